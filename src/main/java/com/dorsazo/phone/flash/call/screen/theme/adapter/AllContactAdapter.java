/*
 * Shows a list of contacts as rows with a coloured avatar, name, number and initial, and lets the
 * user block a contact by tapping its row. Binding reads each row from the contact list and from a
 * parallel list of colour indices. The tap handler asks for confirmation in a dialog, normalizes
 * the number and writes it to the block database unless an equal number is already stored.
 * updateList swaps in a new contact list and redraws every row. The tapped position is resolved
 * when Yes is pressed, so it always refers to the current list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.model.AllContactModel;
import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;

import java.util.ArrayList;

public class AllContactAdapter extends RecyclerView.Adapter<AllContactAdapter.viewHolder> {
    private Context mContext;
    private ArrayList<AllContactModel> mAllContactModelArrayList;
    /**
     * Parallel to the contact list: entry i is an index into mColorArray for row i, so it needs at
     * least as many entries as there are contacts.
     */
    ArrayList<Integer> colorArrayNew;
    private int[] mColorArray;
    /**
     * Like id below, this is overwritten on every bind, so it holds the last row bound, not a row
     * the user picked; the click handler does not read either field.
     */
    private AllContactModel mAllContactModel;


    private BlockDatabaseHandler blockDatabaseHandler;
    private String id;


    public AllContactAdapter(Context mContext, ArrayList<Integer> colorArrayNew, int[] mColorArray, ArrayList<AllContactModel> mAllContactModelArrayList) {
        this.mContext = mContext;
        this.mColorArray = mColorArray;
        this.colorArrayNew = colorArrayNew;
        this.mAllContactModelArrayList = mAllContactModelArrayList;
        // One database handler per adapter, shared by every row's block action.
        blockDatabaseHandler = new BlockDatabaseHandler(mContext);

    }

    @NonNull
    @Override
    public AllContactAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_contat_list_item, parent, false);
        return new AllContactAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllContactAdapter.viewHolder holder, final int position) {
        // Rows are never recycled, so each position gets its own holder and bound views are not
        // reused for another contact.
        holder.setIsRecyclable(false);

        // Any failure, such as a colour index outside mColorArray, is caught and printed; views
        // set before the failure keep their values and later ones stay as inflated.
        try {
            mAllContactModel = mAllContactModelArrayList.get(position);
            holder.mTextView.setText(mAllContactModel.getName());
            holder.number.setText(mAllContactModel.getNumber());
            holder.ll_image.setImageResource(mColorArray[colorArrayNew.get(position)]);
            // The avatar letter is the upper-cased first character of the name. For example,
            // "anna" shows "A"; an empty name throws here, after the colour is set.
            holder.tv_contact_first_letter.setText(""+Character.toUpperCase(mAllContactModel.getName().charAt(0)));
            id = mAllContactModel.getId();
            Log.e("CONTACT", "ID:--> " + id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mAllContactModelArrayList.size();
    }

    /**
     * The new list replaces the old reference and notifyDataSetChanged redraws all rows; the log
     * only fires for a non-empty list.
     */
    public void updateList(ArrayList<AllContactModel> mAllContactModelArrayList) {
        this.mAllContactModelArrayList = mAllContactModelArrayList;
        if (this.mAllContactModelArrayList != null && this.mAllContactModelArrayList.size() > 0) {
            Log.e("updateList", "===>" + this.mAllContactModelArrayList.size());
        }
        notifyDataSetChanged();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView mTextView,number,tv_contact_first_letter;
        ImageView contactimage;
        LinearLayout layout,rl_main;
        ImageView ll_image;


        viewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.name);
            number=(TextView)view.findViewById(R.id.number);
            layout = (LinearLayout) view.findViewById(R.id.layoutcontact);
            ll_image=(ImageView)view.findViewById(R.id.ll_image);
            tv_contact_first_letter=view.findViewById(R.id.tv_contact_first_letter);
            rl_main=view.findViewById(R.id.rl_main);
            // The whole row is the tap target; the Yes handler resolves the contact from
            // getAdapterPosition at the moment it runs, not at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Are you sure want to block this number?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String mnum = mAllContactModelArrayList.get(getAdapterPosition()).getNumber();
                            // Numbers without the "+91" prefix get it prepended to the trimmed
                            // number, then all spaces are removed: " 98765 43210" becomes
                            // "+9198765 43210" and then "+919876543210". A number that already
                            // starts with "+91" is kept as is, spaces included.
                            if (!mnum.startsWith("+91")) {
                                mnum = "+91" + mnum.trim();
                                if (mnum.contains(" ")) {
                                    mnum = mnum.replace(" ", "");
                                }
                            }
                            // With an empty block table no duplicate is possible, so the number is
                            // added directly.
                            if (blockDatabaseHandler.getAllContacts().size() <= 0 ||
                                    blockDatabaseHandler.getAllContacts() == null) {
                                Log.e("TAG", "DATABASE:ELSE " + mnum);
                                blockDatabaseHandler.addContact(mAllContactModelArrayList.get(getAdapterPosition()).getName(), mnum);
                                Toast.makeText(mContext, "Number blocked successfully!!", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else {
                                boolean a=false;
                                // Exact string comparison against each stored number; the first
                                // match reports the number as already blocked and stops the loop.
                                // For example, a stored "+919876543210" matches the value traced
                                // above, but a stored "+91 98765 43210" would not.
                                for (int j = 0; j < blockDatabaseHandler.getAllContacts().size(); j++) {
                                    if (mnum.equals(blockDatabaseHandler.getAllContacts().get(j).getNumber())) {
                                        Log.e("TAG", "BlockonClick:IF " + mnum);
                                        a=true;
                                        Toast.makeText(mContext, "Number is already blocked!!", Toast.LENGTH_SHORT).show();
                                        break;
                                    } else {
                                        a=false;

                                    }
                                }
                                // a is true only when the loop found a match; otherwise the
                                // contact is stored under the current row's name with the
                                // normalized number.
                                if (!a) {
                                    Log.e("TAG", "BlockonClick:ELSE " + mnum);
                                    blockDatabaseHandler.addContact(mAllContactModelArrayList.get(getAdapterPosition()).getName(), mnum);
                                    Toast.makeText(mContext, "Number blocked successfully!!", Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                }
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
    }
}
