/*
 * Shows blocked numbers from a list of block records and lets the user unblock one after
 * confirming in a dialog. Unblocking deletes the record from the block database by id and removes
 * it from the in-memory list. It then switches between the empty-state view and the list on
 * CallBlockContactActivity through that activity's static fields. addOnItem only appends to the
 * in-memory list and does not write to the database.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallBlockContactActivity;
import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;

import java.util.ArrayList;

public class CallBlockAdapter extends RecyclerView.Adapter<CallBlockAdapter.viewHolder> {
    private ArrayList<BlockContactItem> mBlockContactItems;
    private Context mContext;
    private BlockDatabaseHandler blockDatabaseHandler;
    /**
     * Overwritten on every bind, so they hold the last row bound; the unblock handler reads its
     * position from the holder instead.
     */
    private String name,number;

    public CallBlockAdapter(Context mContext, ArrayList<BlockContactItem> mBlockContactItems) {
        this.mBlockContactItems = mBlockContactItems;
        this.mContext = mContext;
        blockDatabaseHandler = new BlockDatabaseHandler(mContext);
    }


    @NonNull
    @Override
    public CallBlockAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_contact_item, parent, false);
        return new CallBlockAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CallBlockAdapter.viewHolder holder, int position) {
        name=mBlockContactItems.get(position).getName();
        number=mBlockContactItems.get(position).getNumber();

        // An empty name shows "UNKNOWN"; equals is called on the name, so a null name throws here.
        if(name.equals("")){
            holder.tv_name.setText("UNKNOWN");
        }else {
            holder.tv_name.setText(name);
        }

        holder.tv_number.setText(number);

        // A new listener is set on each bind; it captures the holder, not the bound position, so
        // it acts on wherever the row sits when Yes is pressed.
        holder.tv_unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
                builder.setMessage("Are you sure want to unblock this number?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A row already unblocked from another dialog has no position left.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            dialogInterface.dismiss();
                            return;
                        }
                        // The database row is deleted by the record's id before the list entry at
                        // that position is removed, so both steps refer to the same item.
                        blockDatabaseHandler.deleteContact(mBlockContactItems.get(holder.getAdapterPosition()).getId());
                        mBlockContactItems.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                        // After the removal, an empty list hides the RecyclerView and shows the
                        // no-data view; otherwise the list stays visible. The activity's static
                        // views must be assigned before this runs.
                        if (mBlockContactItems != null && mBlockContactItems.size() > 0) {
                            CallBlockContactActivity.nolistadata.setVisibility(View.GONE);
                            CallBlockContactActivity.mBlockRecycle.setVisibility(View.VISIBLE);
                        } else {
                            Log.e("BLOCK", "NO CONTACT");
                            CallBlockContactActivity.mBlockRecycle.setVisibility(View.GONE);
                            CallBlockContactActivity.nolistadata.setVisibility(View.VISIBLE);
                        }

                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });


    }

    /**
     * Appends a record at the end and redraws all rows; blockDatabaseHandler is not called here,
     * so the record exists only in the in-memory list.
     */
    public void addOnItem(String id,String name,String number) {
        final BlockContactItem item = new BlockContactItem();
        item.setId(id);
        item.setName(name);
        item.setNumber(number);
        mBlockContactItems.add(item);
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return mBlockContactItems.size();
    }


    class viewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_number,tv_unblock;

        private viewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_number=itemView.findViewById(R.id.tv_number);
            tv_unblock=itemView.findViewById(R.id.tv_unblock);

        }
    }
}
