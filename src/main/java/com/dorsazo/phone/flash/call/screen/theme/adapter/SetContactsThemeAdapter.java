/*
 * Renders a contact list as tall rows, each showing the contact's name, number, initial, a colored
 * circle and a preview of the call-screen theme assigned to it, with an optional checkbox for
 * picking contacts. Two flags control the selection mode: showCheckBox controls whether the
 * checkbox is visible, and clickable controls whether taps change the selection. Both are read
 * during binding and inside the click callbacks. Checked state is stored on each
 * ContactsThemeModel, so getContactList hands callers the same list with the user's choices
 * applied. The flags take effect only when rows are bound again.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;

import java.util.ArrayList;

public class SetContactsThemeAdapter extends RecyclerView.Adapter<SetContactsThemeAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ContactsThemeModel> arrayList;
    private boolean showCheckBox = false;
    private boolean clickable = false;
    private int itemHeight;
    private ArrayList<Integer> colorArrayNew;
    private int[] colorArray;

    public SetContactsThemeAdapter(Context context, ArrayList<ContactsThemeModel> arrayList, ArrayList<Integer> colorArrayNew, int[] colorArray) {
        this.context = context;
        this.arrayList = arrayList;
        this.colorArrayNew = colorArrayNew;
        this.colorArray = colorArray;
        // Each row is a fixed fraction of the screen height, so about four rows fit; for example,
        // a 2100 px tall display gives 2100 / 4.2 = 500 px per row.
        itemHeight = (int) (context.getResources().getDisplayMetrics().heightPixels / 4.2);

    }

    @Override
    @NonNull
    public SetContactsThemeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_set_contacts_theme, parent, false);
        // Replaces the inflated layout params so that the computed itemHeight overrides whatever
        // height the layout file declares.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SetContactsThemeAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        holder.checkBox.setId(position);
        holder.tv_name.setId(position);
        holder.ll_main.setId(position);


        holder.tv_name.setText(arrayList.get(position).getName());
        holder.tv_contact.setText(arrayList.get(position).getNumber());
        holder.frame_image.setVisibility(View.VISIBLE);
        // Needs a non-empty name, because charAt(0) is read directly; for example, "anna" shows
        // "A".
        holder.tv_first_letter.setText(""+Character.toUpperCase(arrayList.get(position).getName().charAt(0)));

        // Outside selection mode, every bind clears both the box and the model flag, so no earlier
        // selection survives once taps are disabled.
        if (!clickable) {
            holder.checkBox.setChecked(false);
            arrayList.get(position).setChecked(false);
        }

        if (showCheckBox) {

            holder.checkBox.setVisibility(View.VISIBLE);

        } else {

            holder.checkBox.setVisibility(View.GONE);
        }

        // A non-empty image path is preferred over themePath. Each branch first shows its own
        // placeholder synchronously and then uses the same drawable as Glide's thumbnail, so the
        // row is never blank while the real image loads.
        if (!TextUtils.isEmpty(arrayList.get(position).getThemeImagePath())) {

            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(context.getResources().getDrawable(R.drawable.shape_item));
            holder.iv_theme.setImageResource(R.drawable.shape_item);
            Glide.with(context).load(arrayList.get(position).getThemeImagePath()).thumbnail(thumbnailRequest).into(holder.iv_theme);

        } else {

            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(context.getResources().getDrawable(R.drawable.diy_theme_preview));
            holder.iv_theme.setImageResource(R.drawable.diy_theme_preview);
            Glide.with(context)
                    .load(arrayList.get(position).getThemePath())
                    .thumbnail(thumbnailRequest)
                    .into(holder.iv_theme);

        }

        // The label is hidden for both null and empty theme names; otherwise a name such as "neon"
        // is shown as "(Neon)".
        if (arrayList.get(position).getThemeName() != null) {

            if (arrayList.get(position).getThemeName().isEmpty()) {

                holder.tv_theme_name.setVisibility(View.GONE);
            } else {

                holder.tv_theme_name.setVisibility(View.VISIBLE);
                String themeName = "("+capitalize(arrayList.get(position).getThemeName())+")";
                holder.tv_theme_name.setText(themeName);
            }

        } else {

            holder.tv_theme_name.setVisibility(View.GONE);
        }

        // colorArrayNew maps each position to an index into colorArray, so both must cover every
        // position; for example, colorArrayNew.get(2) == 1 shows colorArray[1].
        holder.circleview.setImageResource(colorArray[colorArrayNew.get(position)]);
        holder.checkBox.setChecked(arrayList.get(position).isChecked());
        holder.checkBox.setTag(arrayList.get(position));

        // This listener is attached after the box is restored from the model, so restoring the
        // state on bind does not go through it. While clickable is false, a state change is not
        // written back to the model.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {

                Log.e("TAG", "onCheckedChanged: clickable >> " + clickable);
                if (clickable) {

                    holder.checkBox.setChecked(isCheck);
                    arrayList.get(position).setChecked(isCheck);
                }
            }
        });

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("TAG", "onClick ll_main: clickable >> " + clickable);

                // A tap anywhere on the row flips the box and the model together. Calling
                // setChecked here also fires the checkbox listener above, which writes the same
                // value again.
                if (clickable) {

                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        arrayList.get(position).setChecked(false);

                    } else {
                        holder.checkBox.setChecked(true);
                        arrayList.get(position).setChecked(true);

                    }
                }
            }
        });
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged. It throws on an empty
     * string, which the caller rules out by checking isEmpty first.
     */
    private String capitalize(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers read the checked flags exactly
     * as taps left them.
     */
    public ArrayList<ContactsThemeModel> getContactList() {

        return arrayList;
    }


    /**
     * Only stores the flag; the checkbox shows or hides on the next bind, so callers must refresh
     * the adapter.
     */
    public void showCheckBox(boolean visibility) {

        showCheckBox = visibility;

    }

    /**
     * Stores the flag that gates both listeners and the bind-time reset. Like showCheckBox, it is
     * not applied to rows that are already bound until they are bound again.
     */
    public void setClickable(boolean clickable) {

        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main, ll_bottom;
        TextView tv_contact, tv_name, tv_theme_name, tv_first_letter;
        ImageView iv_bg_letter, iv_theme, iv_contact_img;
        CheckBox checkBox;
        FrameLayout frame_image;
        CircleImageView circleview;

        ViewHolder(View itemView) {
            super(itemView);

            ll_main = itemView.findViewById(R.id.ll_main);

            tv_contact = itemView.findViewById(R.id.tv_contact);
            iv_bg_letter = itemView.findViewById(R.id.iv_bg_letter);
            iv_contact_img = itemView.findViewById(R.id.iv_contact_img);
            iv_theme = itemView.findViewById(R.id.iv_theme);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_theme_name = itemView.findViewById(R.id.tv_theme_name);
            tv_first_letter = itemView.findViewById(R.id.tv_first_letter);
            checkBox = itemView.findViewById(R.id.chkbox);
            frame_image = itemView.findViewById(R.id.frame_image);
            circleview = itemView.findViewById(R.id.circleview);

            // Holders are never recycled, so each one stays tied to the row whose position its
            // listeners captured.
            setIsRecyclable(false);

        }
    }

}
