/*
 * Shows a list of caller-icon shapes, each with its name and thumbnail, and marks the one whose
 * 1-based index is stored under "CALLER_ICON_STYLE" in SP. Tapping a row saves that row's position
 * plus one, passes the 0-based position to the RVClickListener, and rebinds every row so the
 * selection marker moves. With nothing stored, the default value 1 marks the first shape.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.main.RVClickListener;
import com.dorsazo.phone.flash.call.screen.theme.model.Icon;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;
import com.dorsazo.phone.flash.call.screen.theme.widgets.SquareLayout;

import java.util.ArrayList;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.MyViewHolder> {

    private ArrayList<Icon> shapeList;
    private Context mContext;
    private SP sp;
    private RVClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearBottom;
        private ImageView iv_selected;
        private TextView tvShape;
        private ImageView thumbnail;
        private SquareLayout relativeContainer;

        public MyViewHolder(View view) {
            super(view);
            relativeContainer = view.findViewById(R.id.relative_container);
            thumbnail = view.findViewById(R.id.thumbnail);
            linearBottom = view.findViewById(R.id.linear_bottom);
            iv_selected = view.findViewById(R.id.iv_selected);
            tvShape = view.findViewById(R.id.tv_shape);
        }
    }

    public ShapeAdapter(Context mContext, ArrayList<Icon> shapeList, RVClickListener clickListener) {
        this.mContext = mContext;
        this.shapeList = shapeList;
        this.clickListener = clickListener;

        sp = new SP(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_shapes, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        // The listener is attached once per holder and reads the holder's position when the click
        // happens, so it stays correct even if the holder is later bound to a different row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styles are stored 1-based
                sp.save("CALLER_ICON_STYLE", myViewHolder.getPosition() + 1);
                clickListener.onItemClick(myViewHolder.getPosition());
                // Rebinds all rows so the previous selection clears and only the new one is
                // marked; without it, two rows could show as selected.
                notifyDataSetChanged();
            }
        });
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {

        holder.setIsRecyclable(false);

        Glide.with(mContext).load(shapeList.get(i).getShape()).into(holder.thumbnail);
        holder.tvShape.setText(shapeList.get(i).getName());

        // Compares the stored 1-based style with this row's index; for example, tapping the third
        // shape (position 2) saves 3, which matches only when i == 2.
        if (sp.get("CALLER_ICON_STYLE", 1) == i + 1) {
            holder.iv_selected.setSelected(true);
        } else {
            holder.iv_selected.setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        return shapeList.size();
    }
}
