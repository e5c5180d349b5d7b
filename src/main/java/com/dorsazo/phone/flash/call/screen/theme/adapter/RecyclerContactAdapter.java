/*
 * Shows a checkable list of contacts, each row with a name, a number, an uppercase first-letter
 * badge and a background picked through two color arrays. The adapter keeps the model list and a
 * list of checked numbers. onBindViewHolder restores each row's check state from both, and the row
 * click and checkbox listeners write changes back to the model's checked flag and to the numbers
 * list. getContactList hands the models, with their flags, back to the caller, and updateList
 * swaps in a new list and redraws. Static retrieveContactPhoto looks up a phone number in the
 * contacts provider and returns its thumbnail or a default profile image.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactModel;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RecyclerContactAdapter extends RecyclerView.Adapter<RecyclerContactAdapter.ViewHolder> {
    /**
     * Rows currently shown, replaced by updateList; each model's checked flag is what a caller
     * reads back through getContactList.
     */
    private ArrayList<ContactModel> contactList = new ArrayList<>();
    private ArrayList<ContactModel> tempcontactList = new ArrayList<>();
    /**
     * Numbers checked by tapping the row; ticking only the box itself sets the model flag but adds
     * nothing here.
     */
    private ArrayList<String> chkdContactList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * For each position, colorArrayNew holds an index into colorArray, which holds drawable ids:
     * if colorArrayNew.get(3) is 1, row 3 shows colorArray[1]. Both must cover every shown
     * position, or binding throws.
     */
    ArrayList<Integer> colorArrayNew;
    int[] colorArray;

    public RecyclerContactAdapter(Context context, ArrayList<ContactModel> contactList, ArrayList<Integer> colorArrayNew, int[] colorArray) {
        this.context = context;
        // Keeps the caller's list object itself, so the caller and this adapter see the same
        // models and flags.
        this.contactList = contactList;

        this.colorArrayNew = colorArrayNew;
        this.colorArray = colorArray;
        tempcontactList = this.contactList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Replaces the layout ids of these three views with the row position.
        holder.checkBox.setId(position);
        holder.tv_name.setId(position);
        holder.ll_main.setId(position);

        holder.tv_name.setText(contactList.get(position).getName());
        holder.tv_contact.setText(contactList.get(position).getNumber());
        // A number found in chkdContactList forces the row checked and writes that back to the
        // model; other rows keep the model's own flag, which is applied further down.
        if (chkdContactList.size() > 0) {
            if (chkdContactList.contains(contactList.get(position).getNumber())) {
                contactList.get(position).setChecked(true);
                holder.checkBox.setChecked(true);
            }
        }

        // Every row shows the letter badge frame and hides the photo container.
        holder.rl_image.setVisibility(View.GONE);
        holder.frame_image.setVisibility(View.VISIBLE);

        // The badge is the name's first character, uppercased: "anna" shows "A". An empty name
        // throws here.
        String c = String.valueOf(contactList.get(position).getName().charAt(0));
        holder.tv_first_letter.setText("" + Character.toUpperCase(c.charAt(0)));

        // Every branch hides the theme label; a non-empty theme name is still set as its text.
        if (contactList.get(position).getThemeName() != null) {
            if (contactList.get(position).getThemeName().isEmpty()) {
                holder.tv_theme_name.setVisibility(View.GONE);
            } else {
                holder.tv_theme_name.setVisibility(View.GONE);
                holder.tv_theme_name.setText(contactList.get(position).getThemeName());

            }
        } else {
            holder.tv_theme_name.setVisibility(View.GONE);
        }

        holder.circleview2.setImageResource(colorArray[colorArrayNew.get(position)]);

        // Set before the new listener is attached, so this call does not run that listener.
        holder.checkBox.setChecked(contactList.get(position).isChecked());
        holder.checkBox.setTag(contactList.get(position));

        // This listener keeps the bound position and writes to the models. An uncheck also drops
        // the number from chkdContactList, so a later bind does not check the row again.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Setting the state the box already has does not fire this listener again, because
                // CompoundButton notifies only on an actual change.
                holder.checkBox.setChecked(isChecked);
                contactList.get(position).setChecked(isChecked);
                if (!isChecked) {
                    chkdContactList.remove(contactList.get(position).getNumber());
                }
            }
        });

        // A tap anywhere on the row toggles the box, the model flag and the number's place in
        // chkdContactList together; setChecked here also fires the checkbox listener above, which
        // repeats the model write.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    contactList.get(position).setChecked(false);
                    chkdContactList.remove(contactList.get(position).getNumber());

                } else {
                    holder.checkBox.setChecked(true);
                    contactList.get(position).setChecked(true);
                    chkdContactList.add(contactList.get(position).getNumber());
                }
            }
        });
    }

    /**
     * Returns the live list; callers read each model's isChecked to learn the selection.
     */
    public ArrayList<ContactModel> getContactList() {
        return contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        ImageView iv_bg_letter, iv_contact_img;
        LinearLayout ll_bottom;
        TextView tv_name, tv_contact, tv_first_letter, tv_theme_name;
        CheckBox checkBox;

        RelativeLayout rl_image;
        FrameLayout frame_image;
        CircleImageView circleview,circleview2;

        ViewHolder(View itemView) {
            super(itemView);

            ll_main = itemView.findViewById(R.id.ll_main);
            iv_bg_letter = itemView.findViewById(R.id.iv_bg_letter);
            iv_contact_img = itemView.findViewById(R.id.iv_contact_img);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_theme_name = itemView.findViewById(R.id.tv_theme_name);
            tv_first_letter = itemView.findViewById(R.id.tv_first_letter);
            tv_contact = itemView.findViewById(R.id.tv_contact);
            checkBox = itemView.findViewById(R.id.chkbox);

            rl_image = itemView.findViewById(R.id.rl_image);
            frame_image = itemView.findViewById(R.id.frame_image);
            circleview = itemView.findViewById(R.id.circleview);
            circleview2 = itemView.findViewById(R.id.circleview2);

            // Holders are never reused for another position, so the check mark and listeners bound
            // to a row stay with that row.
            setIsRecyclable(false);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Builds the full-size display photo URI for a contact id; nothing is read.
     */
    private Uri getImageUri(Context context, long id) {
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }

    /**
     * Opens the display photo for contact id code and decodes it; returns null when the provider
     * gives no descriptor, the file can't be opened or decoding fails.
     */
    private Bitmap retrieveContactImage(Context context, long code) {
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, code);
        Uri uri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        AssetFileDescriptor fd = null;
        Bitmap bitMap = null;
        try {
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                bitMap = BitmapFactory.decodeStream(fd.createInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitMap;
    }

    /**
     * Finds the contact for a phone number through PhoneLookup, then reads the photo blob from
     * that contact's photo directory.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID
        };

        try {
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);

            if (cursor != null) {
                // When several contacts match, the id from the last row is the one used.
                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                }
                cursor.close();
            }

            // Default image, returned when the contact has no photo row or the blob is null.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_profile);
            // With no match contactId stays null, so parseLong throws and the catch below returns
            // the default image.
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor photoCursor = context.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO,}, null, null, null);
            // A null photo cursor returns null, not the default image.
            if (photoCursor == null)
                return null;
            try {
                if (photoCursor.moveToFirst()) {
                    byte[] data = photoCursor.getBlob(0);
                    if (data != null) {
                        InputStream inputStream = new ByteArrayInputStream(data);
                        bm = BitmapFactory.decodeStream(inputStream);
                    }
                }
            } finally {
                photoCursor.close();
            }

            return bm;
        } catch (Exception E) {
            E.printStackTrace();
            Log.e("TAG", "retrieveContactPhoto: Exception >> " + E);

            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_profile);
        }
    }


    /**
     * Swaps in the new list by reference and redraws every row; chkdContactList is kept, so a
     * number checked earlier comes back checked when its row is bound.
     */
    public void updateList(ArrayList<ContactModel> newlist) {
        contactList = newlist;        //new list containing data that need t display

        if (contactList != null && contactList.size() > 0) {
            Log.e("updateList", "===>" + contactList.size());
        }

        notifyDataSetChanged();
    }
}
