/*
 * Shows the phone's contacts from a local database cache and filters them as the user types a
 * search. On create, AllContactDatabaseHandler is checked first. If the cache is empty, the
 * getContacts task copies every phone row from the contacts provider into it and then builds the
 * list. If not, the cached rows feed AllContactAdapter directly. The refresh button runs the same
 * task again to rebuild the cache. The search bar replaces the toolbar while it is open, and
 * dragging the list hides the keyboard. Leaving the screen always sets RESULT_OK.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.AllContactAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.AllContactModel;
import com.dorsazo.phone.flash.call.screen.theme.utils.AllContactDatabaseHandler;

import java.util.ArrayList;
import java.util.Random;

public class ContactsForBlockActivity extends AppCompatActivity {

    private RecyclerView rv_contacts;
    private ProgressDialog mProgressDialog;
    private String str_pd_title;
    private ArrayList<AllContactModel> contactModelArrayList = new ArrayList<>();

    private AllContactDatabaseHandler allContactDatabaseHandler;

    EditText et_search;
    ImageView ibtn_back2, iv_close;
    LinearLayout ll_search, layoutnocontacts;
    LinearLayout ll_searchbar;
    LinearLayout ll_main;
    RelativeLayout toolbar;

    LinearLayout back;
    LinearLayout ll_refresh;

    /**
     * Palette that the per-contact indexes in colorArrayNew point into; the adapter gets both.
     */
    int[] colorArray = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6};
    ArrayList<Integer> colorArrayNew = new ArrayList<Integer>();
    AllContactAdapter allContactAdapter;
    Random random;
    int randomColorIndex;


    /**
     * True from the moment the list is dragged until it comes to rest; the scroll listener below
     * keeps it current.
     */
    private boolean isScrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_contact);

        allContactDatabaseHandler = new AllContactDatabaseHandler(this);

        rv_contacts = (RecyclerView) findViewById(R.id.rv_contacts);
        layoutnocontacts = (LinearLayout) findViewById(R.id.layoutnocontacts);


        back = (LinearLayout) findViewById(R.id.back);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ibtn_back2 = (ImageView) findViewById(R.id.ibtn_back2);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_searchbar = (LinearLayout) findViewById(R.id.ll_searchbar);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        // Goes through onBackPressed, so the RESULT_OK result is set here too.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.GONE);
                ll_searchbar.setVisibility(View.VISIBLE);
            }
        });
        ibtn_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs filter with an empty query, which matches every contact
                // with a non-null name or number. This restores the full list before the bar is
                // hidden.
                et_search.setText("");
                ll_searchbar.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                hideKeyboard(ContactsForBlockActivity.this);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        // A tap on the search field while the list is still moving stops the scroll.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScrolling) {
                    rv_contacts.stopScroll();
                }
            }
        });

        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is disabled while a load runs. onPostExecute enables it again, or the
                // catch below does if the load fails to start.
                ll_refresh.setEnabled(false);
                try {
                    rv_contacts.stopScroll();
                    allContactDatabaseHandler = new AllContactDatabaseHandler(ContactsForBlockActivity.this);
                    allContactAdapter.notifyDataSetChanged();
                    new getContacts().execute();
                } catch (Exception e) {
                    // The load did not start: its dialog goes and refresh works again.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    ll_refresh.setEnabled(true);
                    e.printStackTrace();
                }
            }
        });

        // An empty cache means a first run or a cleared database, so the contacts are read from
        // the provider. Otherwise the cached rows are used directly.
        if (allContactDatabaseHandler.getAllContacts().size() == 0) {
            new getContacts().execute();
        } else {
            contactModelArrayList.addAll(allContactDatabaseHandler.getAllContacts());

            for (int i = 0; i < contactModelArrayList.size(); i++) {
                random = new Random();
                // nextInt(5) gives 0 to 4, so each contact gets one of the first five colors in
                // colorArray.
                randomColorIndex = random.nextInt(5);
                colorArrayNew.add(randomColorIndex);
            }

            rv_contacts.setLayoutManager(new LinearLayoutManager(this));
            allContactAdapter = new AllContactAdapter(this, colorArrayNew, colorArray, contactModelArrayList);
            rv_contacts.setAdapter(allContactAdapter);
            rv_contacts.setNestedScrollingEnabled(false);
            rv_contacts.setHasFixedSize(false);

            if (contactModelArrayList != null && contactModelArrayList.size() > 0) {
                layoutnocontacts.setVisibility(View.GONE);
                rv_contacts.setVisibility(View.VISIBLE);
            } else {
                layoutnocontacts.setVisibility(View.VISIBLE);
                rv_contacts.setVisibility(View.GONE);
            }
        }


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text to clear.
                if (et_search.getText().toString().isEmpty()) {
                    iv_close.setVisibility(View.GONE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
        rv_contacts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging hides the keyboard. SETTLING leaves the flag unchanged, so a fling that
                // follows a drag still counts as scrolling until IDLE.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        hideKeyboard(ContactsForBlockActivity.this);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Hides the soft keyboard using the focused view's window token; when no view has focus,
     * nothing is hidden.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        view = activity.getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The focused view supplies the window token for hiding the keyboard
                if (activity.getCurrentFocus() == null) {
                    Log.e("View", "View is null inside loop");
                } else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                Log.e("View", "View is null outside loop");
            }
        }


    }

    /**
     * Matches ignoring case, checking the name first and then the number. Dashes and spaces are
     * removed from both the stored value and the query. So "555-1234" matches "5551234" and
     * "John Smith" matches "johnsmith". A name match skips the number check, so each contact is
     * added at most once.
     * When nothing matches, the adapter keeps its previous list and the "no contacts" layout is
     * shown.
     */
    public void filter(String charText) {
        charText = charText.replace("-", "").replace(" ", "");
        ArrayList<AllContactModel> arraylist = new ArrayList<>();
        // Always searches the full contactModelArrayList rather than the adapter's current rows.
        // So removing characters from the query widens the results again.
        for (AllContactModel wp : contactModelArrayList) {
            if ((wp.getName() != null)
                    && (wp.getName().toLowerCase().replace("-", "").replace(" ", "").contains(charText.toLowerCase()))) {
                arraylist.add(wp);
            } else if ((wp.getNumber() != null)
                    && (wp.getNumber().toLowerCase().replace("-", "").replace(" ", "").contains(charText.toLowerCase()))) {
                arraylist.add(wp);
            }
        }
        if (arraylist.size() > 0) {
            allContactAdapter.updateList(arraylist);
        }

        if (arraylist.size() == 0) {
            layoutnocontacts.setVisibility(View.VISIBLE);
        } else {
            layoutnocontacts.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Rebuilds the contact cache with a progress dialog. onPreExecute runs on the UI thread: it
     * clears the database and counts the provider rows to set the dialog's maximum. doInBackground
     * inserts each row and publishes the running count. onPostExecute reads the cache back and
     * builds a new adapter.
     */
    private class getContacts extends AsyncTask<String, Integer, String> {

        /**
         * Number of rows inserted so far; each value is sent to publishProgress.
         */
        int totalvalue = 0;
        int i = 0;
        int total;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created once and reused by later refreshes.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(ContactsForBlockActivity.this);
                mProgressDialog.setMessage(str_pd_title);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
            }

            // Clears the old rows first so a refresh does not add duplicates.
            if (allContactDatabaseHandler.getAllContacts().size() > 0) {
                allContactDatabaseHandler.deleteallrecords();
            }
            // This query only supplies the row count for the dialog; doInBackground queries again
            // to read the data.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            total = phones.getCount();
            mProgressDialog.setMax(total);
            phones.close();

            if (mProgressDialog != null && !mProgressDialog.isShowing())
                mProgressDialog.show();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate to a real bar. For example,
            // the 250th inserted row of 1000 shows 250 of 1000.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... strings) {

            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            total = phones.getCount();
            // Each Phone row is one phone number, so a contact with two numbers is stored as two
            // entries with the same name.
            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String mobNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                allContactDatabaseHandler.addContact(name, mobNumber);

                totalvalue++;
                publishProgress(totalvalue);
            }

            phones.close();
            return null;
        }

        @Override
        protected void onPostExecute(String strings) {
            super.onPostExecute(strings);


            Log.e("CONTACT", "TOTAL CONTACTS: " + allContactDatabaseHandler.getAllContacts().size());
            // A new list object replaces the old one. The new adapter is built on it, and filter
            // reads this field, so later searches see the refreshed data.
            contactModelArrayList = new ArrayList<>();
            contactModelArrayList.addAll(allContactDatabaseHandler.getAllContacts());
            ll_refresh.setEnabled(true);

            // Adds one new random index for each reloaded contact.
            for (int i = 0; i < contactModelArrayList.size(); i++) {
                random = new Random();
                randomColorIndex = random.nextInt(5);
                colorArrayNew.add(randomColorIndex);
            }

            rv_contacts.setLayoutManager(new LinearLayoutManager(ContactsForBlockActivity.this));
            allContactAdapter = new AllContactAdapter(ContactsForBlockActivity.this, colorArrayNew, colorArray, contactModelArrayList);
            rv_contacts.setAdapter(allContactAdapter);
            rv_contacts.setNestedScrollingEnabled(false);
            rv_contacts.setHasFixedSize(false);

            if (contactModelArrayList != null && contactModelArrayList.size() > 0) {
                layoutnocontacts.setVisibility(View.GONE);
                rv_contacts.setVisibility(View.VISIBLE);
            } else {
                layoutnocontacts.setVisibility(View.VISIBLE);
                rv_contacts.setVisibility(View.GONE);
            }
            // Dismissed only after the adapter and the empty-state views are set.
            mProgressDialog.dismiss();
        }
    }
}
