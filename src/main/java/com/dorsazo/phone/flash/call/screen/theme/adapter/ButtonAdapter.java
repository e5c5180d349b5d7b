/*
 * Lists a fixed number of caller-button styles, each previewed with accept and reject animations,
 * and reports taps to an RVClickListener. The selected style is read from SP under "CALLER_BUTTON"
 * on every bind, so the highlight follows the stored value rather than a field here. changeButton
 * redraws the given row and the row that was selected at the last bind, so the stored value has to
 * be updated first for the highlight to move. The "swap" preference, read once at construction,
 * exchanges which side gets the accept and reject assets.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.main.RVClickListener;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AcceptRejectAssetsHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.LottieHelper;
import com.dorsazo.phone.flash.call.screen.theme.utils.OnSingleClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;

import java.util.ArrayList;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.MyViewHolder> {
    private Context mContext;
    private int buttons;
    private RVClickListener clickListener;
    /**
     * Set from the stored selection on each bind, so changeButton can also redraw the row that was
     * highlighted before.
     */
    private int previous_button = 0;
    /**
     * Read once; a later change to the "swap" preference has no effect on this adapter.
     */
    private boolean swap_left;
    private SP sp;

    public ButtonAdapter(Context context, int no_buttons, RVClickListener listener) {
        mContext = context;
        buttons = no_buttons;
        clickListener = listener;
        sp = new SP(context);
        swap_left = SharedPrefs.getBoolean(context, "swap", false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_buttons, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView);
        // OnSingleClickListener guards the tap; the listener receives the holder's current
        // position, so a holder now bound to another row reports that row.
        itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clickListener.onItemClick(myViewHolder.getPosition());

            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        int caller_button = sp.get("CALLER_BUTTON", 0);
        Log.i("ANIMATION", "onBindViewHolder: " + caller_button);
        // Only the row equal to the stored index is marked; with the default 0, the first row is
        // highlighted when nothing has been saved.
        if (caller_button == position) {
            holder.ivSelected.setSelected(true);
        } else {
            holder.ivSelected.setSelected(false);
        }
        // Labels are 1-based: position 0 shows "Caller 1".
        holder.tvShape.setText("Caller " + (position + 1));

        // As the loads below use them, entries 0 and 1 are animation asset names for accept and
        // reject, and entries 2 and 3 are image paths under the assets folder.
        ArrayList<String> accept_reject = AcceptRejectAssetsHelper.getAcceptReject(mContext, position);

        if (!swap_left) {

            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + accept_reject.get(2))).into(holder.ivAccept);
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + accept_reject.get(3))).into(holder.ivReject);

            LottieHelper.getInstance().loadFromAssets(mContext, holder.lavAccept, accept_reject.get(0));
            LottieHelper.getInstance().loadFromAssets(mContext, holder.lavReject, accept_reject.get(1));

        } else {
            // With swap on, each pair is crossed: the reject image and animation go to the accept
            // views and the accept ones to the reject views.
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + accept_reject.get(3))).into(holder.ivAccept);
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + accept_reject.get(2))).into(holder.ivReject);

            LottieHelper.getInstance().loadFromAssets(mContext, holder.lavAccept, accept_reject.get(1));
            LottieHelper.getInstance().loadFromAssets(mContext, holder.lavReject, accept_reject.get(0));

        }


        // The animation previews are always shown and the thumbnail row hidden, whatever was
        // loaded above.
        holder.linearAnimation.setVisibility(View.VISIBLE);
        holder.linearThumb.setVisibility(View.GONE);
        previous_button = caller_button;

    }

    @Override
    public int getItemCount() {
        return buttons;
    }

    /**
     * For example, with 2 previously stored and 4 now stored, changeButton(4) rebinds row 4, which
     * lights up, and row 2, which clears; if both are the same, only one row changes.
     */
    public void changeButton(int position) {
        notifyItemChanged(position);
        notifyItemChanged(previous_button);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linear_main;
        private LinearLayout linearAnimation;
        private LottieAnimationView lavReject;
        private LottieAnimationView lavAccept;
        private LinearLayout linearThumb;
        private ImageView ivReject;
        private ImageView ivAccept;
        private TextView tvReject;
        private TextView tvAccept;
        private LinearLayout linearBottom;
        private TextView tvShape;
        private ImageView ivSelected;

        public MyViewHolder(View itemView) {
            super(itemView);
            linear_main = (LinearLayout) itemView.findViewById(R.id.linear_main);
            linearAnimation = (LinearLayout) itemView.findViewById(R.id.linear_animation);
            lavReject = (LottieAnimationView) itemView.findViewById(R.id.lav_reject);
            lavAccept = (LottieAnimationView) itemView.findViewById(R.id.lav_accept);
            linearThumb = (LinearLayout) itemView.findViewById(R.id.linear_thumb);
            ivReject = (ImageView) itemView.findViewById(R.id.iv_reject);
            ivAccept = (ImageView) itemView.findViewById(R.id.iv_accept);
            tvReject = (TextView) itemView.findViewById(R.id.tv_reject);
            tvAccept = (TextView) itemView.findViewById(R.id.tv_accept);
            linearBottom = (LinearLayout) itemView.findViewById(R.id.linear_bottom);
            tvShape = (TextView) itemView.findViewById(R.id.tv_shape);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
