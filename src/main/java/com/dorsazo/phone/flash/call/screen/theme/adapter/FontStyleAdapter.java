/*
 * Shows a list of font asset paths as a selectable preview list, each row drawn in its own
 * typeface with fixed sample text. A tap passes the row index to sp.save under
 * "CALLER_FONT_STYLE", reports it to the click listener, then rebinds every row. Binding reads
 * that index back with sp.get and paints the matching row white with a selected container, and
 * every other row black.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.main.RVClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.OnSingleClickListener;
import com.dorsazo.phone.flash.call.screen.theme.utils.SP;

import java.io.File;
import java.util.List;

public class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> fontList;
    private RVClickListener clickListener;
    private SP sp;

    /**
     * Entries in fontList are used as asset paths, not file-system paths, because binding loads
     * them through the AssetManager.
     */
    public FontStyleAdapter(Context mContext, List<String> fontList, RVClickListener clickListener) {
        this.mContext = mContext;
        this.fontList = fontList;
        this.clickListener = clickListener;
        sp = new SP(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_font_style, parent, false);
        final FontStyleAdapter.MyViewHolder holder = new FontStyleAdapter.MyViewHolder(view);
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The index is saved before notifyDataSetChanged so that the rebind reads the new
                // value when choosing which row to highlight.
                sp.save("CALLER_FONT_STYLE", holder.getPosition());
                clickListener.onItemClick(holder.getPosition());
                notifyDataSetChanged();
            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String fName = new File(fontList.get(position)).getName();

        try {
            String path = fontList.get(position);
            Log.i("ERRORRRR", position + "  onBindViewHolder: " + path);

            // createFromAsset throws if the path is missing or not a readable font. The catch
            // below logs it and leaves that row's earlier styling as it was.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), path);
            holder.tv_font.setTypeface(typeface);

            if (fName.indexOf(".") > 0) {
                fName.substring(0, fName.lastIndexOf("."));
            }
            // Fixed sample text to preview the typeface
            holder.tv_font.setText("AAAA");

            // The stored index defaults to 0, so with nothing saved the first row shows as
            // selected.
            if (position == sp.get("CALLER_FONT_STYLE", 0)) {
                holder.tv_font.setTextColor(Color.WHITE);
                holder.linear_container.setSelected(true);
            } else {
                holder.tv_font.setTextColor(Color.BLACK);
                holder.linear_container.setSelected(false);
            }
        } catch (Exception e) {
            Log.i("ERRORRRR", position + "  onBindViewHolder: " + e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_font;
        LinearLayout linear_container;


        MyViewHolder(View view) {
            super(view);

            // findViewById returns null for an id absent from rv_font_style. Binding would then
            // throw, and the catch would log the error.
            tv_font = (TextView) view.findViewById(R.id.tv_template);
            linear_container = (LinearLayout) view.findViewById(R.id.linear_container);
        }

    }

}
