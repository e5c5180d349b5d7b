/*
 * Lists contacts as tappable rows showing a name, a number and a colored first-letter badge, with
 * fast-scroll sections and text search. A tap on a row passes that contact's name and number to
 * the onItemclick callback given to setOnclick. getSections builds letter sections from
 * mDataArray. getFilter returns a ContactFilter bound to the list passed to the constructor; its
 * results replace the shown list and switch between the list and the empty-state views held
 * statically by ContactListActivityForSetRigtone. updateList replaces the shown list directly.
 */
package com.dorsazo.phone.flash.call.screen.theme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.ContactListActivityForSetRigtone;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements SectionIndexer,Filterable {
    /**
     * pos, id and contactModel hold whichever row was bound last; each bind overwrites them.
     */
    int pos;
    String id;
    ArrayList<ContactModel> contactModelArrayList;
    Context context;
    /**
     * Strings whose first letters form the fast-scroll sections; section positions are indexes
     * into this list.
     */
    private List<String> mDataArray;
    private ArrayList<Integer> mSectionPositions;
    onItemclick onItemclickListner;
    ContactModel contactModel;
    private ContactFilter contactFilter;

    ArrayList<Integer> colorArrayNew;
    int[] colorArray;

    public RecyclerViewAdapter(Context context, ArrayList<Integer> colorArrayNew, int[] colorArray,List<String> mDataArray,ArrayList<ContactModel> contactModelArrayList) {
        this.context = context;
        this.mDataArray = mDataArray;
        this.contactModelArrayList = contactModelArrayList;
        // Creates the filter now, so it keeps the initial list as the base for every later search,
        // even after the shown list is replaced.
        getFilter();
        this.colorArrayNew = colorArrayNew;
        this.colorArray = colorArray;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public void setOnclick(onItemclick onItemclickListner) {
        this.onItemclickListner = onItemclickListner;
    }


    @Override
    public int getItemCount() {
        if (contactModelArrayList == null)
            return 0;
        return contactModelArrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contat_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int pos) {
        holder.setIsRecyclable(false);
        // An exception such as an empty name or a missing color index is printed, and the row
        // stays partly filled instead of crashing the list.
        try {
            this.pos = pos;
            contactModel = contactModelArrayList.get(pos);
            holder.mTextView.setText(contactModel.getName());
            holder.number.setText(contactModel.getNumber());
            holder.tv_contact_first_letter.setText(""+Character.toUpperCase(contactModel.getName().charAt(0)));
            id = contactModel.getId();

            // Picks the badge background by position through the two color arrays, as in the
            // contact adapter.
            holder.ll_image.setImageResource(colorArray[colorArrayNew.get(pos)]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object[] getSections() {

        // Walks mDataArray once and opens a section at the first entry with each new uppercase
        // initial: ["adam","Amy","bob"] gives sections A and B at positions 0 and 2. It also
        // rebuilds mSectionPositions, so it must run before getPositionForSection.
        List<String> sections = new ArrayList<String>(26);
        mSectionPositions = new ArrayList<Integer>(26);
        for (int i = 0, size = mDataArray.size(); i < size; i++) {
            String section = String.valueOf(mDataArray.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Maps a section index to the first list index that starts with that letter.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView, number, tv_contact_first_letter;
        ImageView contactimage,ll_image;
        LinearLayout layout;
        LinearLayout rl_main;

        public ViewHolder(final View v) {
            super(v);
            mTextView = v.findViewById(R.id.name);
            number = v.findViewById(R.id.number);
            layout = v.findViewById(R.id.layoutcontact);
            ll_image = v.findViewById(R.id.ll_image);
            tv_contact_first_letter = v.findViewById(R.id.tv_contact_first_letter);
            rl_main = v.findViewById(R.id.rl_main);
            // getAdapterPosition is read at tap time, so the contact matches the list currently
            // shown, including a filtered one.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemclickListner.onItemclick(contactModelArrayList.get(getAdapterPosition()).getName(),contactModelArrayList.get(getAdapterPosition()).getNumber());
                }
            });
        }
    }

    /**
     * Searches the list captured when the filter was created, matching on the name or the number.
     */
    private class ContactFilter extends Filter {
        RecyclerViewAdapter adpater;
        ArrayList<ContactModel> filterList;

        public ContactFilter(RecyclerViewAdapter adapter, ArrayList<ContactModel> filterList) {
            this.adpater = adapter;
            this.filterList = filterList;

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // The query, names and numbers are all uppercased, so "an" matches "Jane". A number is
            // checked only when the name does not match, so each contact is added at most once. A
            // null or empty query returns the whole base list.
            if (constraint != null && constraint.length() > 0) {

                constraint = constraint.toString().toUpperCase();
                ArrayList<ContactModel> filteredUnitlist = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {

                    if (filterList.get(i).getName().toUpperCase().contains(constraint)) {
                        filteredUnitlist.add(filterList.get(i));
                    }else if (filterList.get(i).getNumber().toUpperCase().contains(constraint)){
                        filteredUnitlist.add(filterList.get(i));
                    }
                }
                // The adapter's list is replaced only in publishResults, on the main thread.
                filterResults.count = filteredUnitlist.size();
                Log.e("TAG", "performFiltering: "+filterResults.count );
                filterResults.values = filteredUnitlist;

            } else {
                filterResults.count = filterList.size();
                filterResults.values = filterList;

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and toggles the static list and empty-state views of
            // ContactListActivityForSetRigtone, which must exist when results arrive.
            adpater.contactModelArrayList = (ArrayList<ContactModel>) results.values;
            Log.e("TASG", "publishResults: adpater.mUnitConverterModels ::"+adpater.contactModelArrayList );
            if (adpater.contactModelArrayList.size() == 0) {
                ContactListActivityForSetRigtone.mRecyclerView.setVisibility(View.GONE);
                ContactListActivityForSetRigtone.layoutnocontacts.setVisibility(View.VISIBLE);
            } else {
                ContactListActivityForSetRigtone.mRecyclerView.setVisibility(View.VISIBLE);
                ContactListActivityForSetRigtone.layoutnocontacts.setVisibility(View.GONE);

            }
            adpater.notifyDataSetChanged();
        }
    }

    public interface onItemclick {
        void onItemclick(String name,String number);
    }

    @Override
    public Filter getFilter() {
        // Created only once; later calls return the same filter with its original base list.
        if(contactFilter == null) {
            contactFilter = new ContactFilter(this, contactModelArrayList);
        }
        return contactFilter;
    }

    /**
     * Searches the list currently shown rather than a saved base list, so each query narrows the
     * previous result; it lowercases the query, the names and the numbers.
     */
    private class ValueFilter extends  Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final ArrayList<ContactModel> list = contactModelArrayList;

            int count = list.size();
            final ArrayList<ContactModel> nlist = new ArrayList<ContactModel>(count);
            String filterableString ;
            String number;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                number = list.get(i).getNumber();
                if (filterableString.toLowerCase().contains(filterString)|| number.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

                if (results.count==0){
                    Log.e("setflag", "performFiltering: "+nlist.size());

                    ContactListActivityForSetRigtone.mRecyclerView.setVisibility(View.GONE);
                    ContactListActivityForSetRigtone.layoutnocontacts.setVisibility(View.VISIBLE);
                }else {
                    ContactListActivityForSetRigtone.mRecyclerView.setVisibility(View.VISIBLE);
                    ContactListActivityForSetRigtone.layoutnocontacts.setVisibility(View.GONE);

                }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            contactModelArrayList = (ArrayList<ContactModel>) results.values;
            Log.e("data", "publishResults: "+contactModelArrayList );
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the shown list and redraws; ContactFilter keeps its own saved list, so the next
     * search does not look in this new list.
     */
    public void updateList(ArrayList<ContactModel> newlist) {
        contactModelArrayList = newlist;        //new list containing data that need t display

        if (contactModelArrayList != null && contactModelArrayList.size() > 0) {
            Log.e("updateList", "===>" + contactModelArrayList.size());
        }

        notifyDataSetChanged();
    }
}
