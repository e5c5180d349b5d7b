/*
 * Lets the user pick device contacts and assign them the theme named in the launching intent,
 * storing all assignments as one JSON list in shared preferences. onCreate reads the theme extras,
 * binds views and starts a background task that reads every contact with a phone number. Each
 * contact is matched against the saved list so it is marked as already themed, and the results
 * feed a RecyclerView adapter along with random colour indices. Typing in the search box filters
 * the loaded list by name or number. Tapping set merges the checked contacts into the saved list,
 * saves it and closes the screen.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.RecyclerContactAdapter;
import com.dorsazo.phone.flash.call.screen.theme.common.CommonActivity;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class ContactActivity extends CommonActivity implements View.OnClickListener {

    Activity activity;
    RecyclerView recyclerView;
    LinearLayout ll_back;
    EditText et_search;

    LinearLayout layoutnocontacts;
    String TAG = "TAG";

    /**
     * Filled from intent extras in onCreate; if the intent has no extras these stay null and are
     * copied as null into every saved entry.
     */
    private String theme_path;
    private String theme_image_path;
    private String theme_name;
    /**
     * Replaced wholesale by the background load, so it only holds contacts after onPostExecute has
     * run; filter reads from it.
     */
    public ArrayList<ContactModel> contactModelList = new ArrayList<>();
    /**
     * Overwritten with the adapter's list each time set is tapped; the initial empty list is never
     * read.
     */
    ArrayList<ContactModel> getList = new ArrayList<>();
    /**
     * Rebuilt from scratch on every set tap, holding only the rows whose checked flag is true.
     */
    ArrayList<ContactModel> checkedList = new ArrayList<>();
    private File fileName;
    RecyclerContactAdapter recyclerContactAdapter;
    LinearLayout ll_searchbar, ll_search;
    RelativeLayout toolbar;
    ImageView iv_back, ibtn_back2, iv_close;
    TextView tv_set;
    private Gson gson = new Gson();

    /**
     * Colour resources handed to the adapter together with colorArrayNew.
     */
    int[] colorArray = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.blue_start, R.color.color_pink, R.color.color_grey, R.color.color_main, R.color.color_red, R.color.yellow1};
    /**
     * Holds one random number per loaded contact, in list order, so position i belongs to contact
     * i.
     */
    ArrayList<Integer> colorArrayNew = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        activity = this;
        if (getIntent().getExtras() != null) {
            theme_path = getIntent().getStringExtra("theme_path");
            theme_name = getIntent().getStringExtra("theme_name");
            theme_image_path = getIntent().getStringExtra("theme_image_path");
            Log.e(TAG, "onCreate: theme_name >>> " + theme_name);
            Log.e(TAG, "onCreate: theme_path >>> " + theme_path);
        }
        // Views must be bound before initViews, which attaches listeners to them, and before the
        // background task's onPostExecute uses recyclerView and layoutnocontacts.
        findViews();
        initViews();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbar = findViewById(R.id.toolbar);
        tv_set = findViewById(R.id.tv_set);
        iv_back = findViewById(R.id.iv_back);
        ibtn_back2 = findViewById(R.id.ibtn_back2);
        iv_close = findViewById(R.id.iv_close);
        ll_back = findViewById(R.id.ll_back);
        ll_searchbar = findViewById(R.id.ll_searchbar);
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        layoutnocontacts = findViewById(R.id.layoutnocontacts);
    }

    private void initViews() {
        if (contactModelList != null && contactModelList.size() > 0) {
            contactModelList.clear();
        }
        // The contact read runs off the UI thread; the adapter only exists once onPostExecute
        // finishes, so search and set depend on that load having completed.
        new getContacts().execute();

        tv_set.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ibtn_back2.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, including when the text is cleared, so an empty query
                // re-matches every contact with a non-null name and restores the full list.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is search text to clear.
                if (et_search.getText().toString().isEmpty()) {
                    iv_close.setVisibility(View.GONE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Matches a contact when its name, or failing that its number, contains the query. The stored
     * value is lowercased and stripped of hyphens and spaces, but the query is only lowercased.
     * For example, "Mary-Ann Lee" becomes "maryannlee", so "annl" matches while "ann l" does not.
     * A number "555-0100" becomes "5550100" and matches "50100".
     */
    public void filter(String charSequence) {
        ArrayList<ContactModel> temp = new ArrayList<>();
        for (ContactModel d : contactModelList) {
            if (d.getName() != null && d.getName().toLowerCase().replace("-", "").replace(" ", "").contains(charSequence.toLowerCase())) {
                temp.add(d);
            } else if (d.getNumber() != null && d.getNumber().toLowerCase().replace("-", "").replace(" ", "").contains(charSequence.toLowerCase())) {
                temp.add(d);
            }
        }
        // The adapter is only given a new list when something matched; on zero matches it keeps
        // its previous rows and only the empty-state layout changes.
        if (temp.size() > 0) {
            recyclerContactAdapter.updateList(temp);
        }

        if (temp.size() == 0) {
            layoutnocontacts.setVisibility(View.VISIBLE);
        } else {
            layoutnocontacts.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clearing the text fires the TextWatcher, which refilters with an empty query and
                // hides this icon.
                et_search.setText("");
                break;

            case R.id.ibtn_back2:
                // Resets the filter before hiding the search bar so the full list is shown again
                // under the toolbar.
                et_search.setText("");
                ll_searchbar.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                hideKeyboard(ContactActivity.this);
                break;

            case R.id.tv_set:
                try {
                    checkedList.clear();
                    // Checked state lives in the adapter's rows, so selection is read back from
                    // the adapter rather than from contactModelList.
                    getList = recyclerContactAdapter.getContactList();
                    if (getList != null && getList.size() > 0) {
                        Log.e(TAG, "onClick: getList size:: >>> " + getList.size());
                        for (int i = 0; i < getList.size(); i++) {
                            if (getList.get(i).isChecked()) {
                                checkedList.add(getList.get(i));
                            }
                        }
                    }
                    Log.e(TAG, "onClick: checkedList size >>> " + checkedList.size());
                    if (checkedList != null && checkedList.size() > 0) {
                        ArrayList<ContactsThemeModel> list = new ArrayList<>();
                        // A missing key returns the literal "null", which the check below treats
                        // the same as an empty string: start from an empty list.
                        String response = SharedPrefs.getString(activity, SharedPrefs.CONTACT_THEME, "null");
                        Type type = new TypeToken<ArrayList<ContactsThemeModel>>() {
                        }.getType();
                        if (!response.isEmpty() && !response.equalsIgnoreCase("null")) {
                            Log.e(TAG, "onClick: response ==> " + response);
                            list = gson.fromJson(response, type);
                        }

                        // Merges each checked contact into the saved list. An entry is replaced in
                        // place when both number and name are equal, and appended otherwise. For
                        // example, if the saved list holds (Bob, 123, theme A) and Bob is checked
                        // for theme B, index 0 is overwritten with theme B. A checked Ann with no
                        // saved entry is added at the end. The contact id is stored but is not
                        // part of the match.
                        for (int i = 0; i < checkedList.size(); i++) {
                            boolean bool = false;
                            int index = 0;
                            ContactsThemeModel model = new ContactsThemeModel();
                            model.setId(checkedList.get(i).getId());
                            model.setName(checkedList.get(i).getName());
                            model.setNumber(checkedList.get(i).getNumber());
                            model.setThemeName(theme_name);
                            Log.e(TAG, "forloop: " + theme_path);
                            model.setThemePath(theme_path);
                            model.setThemeImagePath(theme_image_path);

                            for (int j = 0; j < list.size(); j++) {
                                if (checkedList.get(i).getNumber().equals(list.get(j).getNumber()) && checkedList.get(i).getName().equals(list.get(j).getName())) {
                                    bool = true;
                                    index = j;
                                    break;
                                }
                            }
                            if (bool) {
                                list.set(index, model);
                            } else {
                                list.add(model);
                            }
                        }

                        // Only a non-empty list is written back; since at least one contact was
                        // checked, the merged list always has an entry here.
                        if (list.size() > 0) {
                            String data = gson.toJson(list);
                            Log.e(TAG, "onClick: " + data);
                            SharedPrefs.save(activity, SharedPrefs.CONTACT_THEME, data);
                        }
                        // The screen closes only after a successful merge; with nothing checked
                        // the user stays here and sees a prompt instead.
                        finish();
                        Toast.makeText(activity, "Theme Apply Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Please select contacts!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_search:
                // Swaps the toolbar for the search bar; ibtn_back2 reverses this.
                toolbar.setVisibility(View.GONE);
                ll_searchbar.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus; with
     * no focused view nothing happens.
     */
    public static void hideKeyboard(Activity context) {
        context.findViewById(android.R.id.content);
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (context.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Log.e("View", "View is null inside loop");
                }
            } else {
                Log.e("View", "View is null outside loop");
            }
        }
    }

    /**
     * Loads contacts on a background thread behind a progress dialog, then builds the list UI on
     * the main thread.
     */
    private class getContacts extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(activity, "Please wait.....");
        }

        @Override
        protected Void doInBackground(String... urls) {
            // getContactList can return null if it hits an exception outside the cursor work.
            contactModelList = getContactList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);

            // nextInt(9) gives 0 through 8, producing one index per contact in the same order as
            // contactModelList.
            for (int i = 0; i < contactModelList.size(); i++) {
                int random = new Random().nextInt(9);
                colorArrayNew.add(random);
            }

            if (contactModelList != null && contactModelList.size() > 0) {
                layoutnocontacts.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Log.e(TAG, "initViews: contactModelList >>> " + contactModelList.size());
                // The adapter is only created when contacts were found; otherwise the field keeps
                // any earlier value and the empty-state layout is shown.
                recyclerContactAdapter = new RecyclerContactAdapter(activity, contactModelList, colorArrayNew, colorArray);
            } else {
                recyclerView.setVisibility(View.GONE);
                layoutnocontacts.setVisibility(View.VISIBLE);
            }
            recyclerView.setAdapter(recyclerContactAdapter);
            hideProgressDialog();
        }

    }

    /**
     * Reads contacts sorted by display name, keeping only those whose HAS_PHONE_NUMBER is above
     * zero. For each one it takes just the first phone row, then looks for a saved theme entry
     * whose id and name (case-insensitive) are equal and whose number PhoneNumberUtils.compare
     * treats as the same. A match copies that entry's theme name and path and sets the theme flag;
     * every row starts unchecked.
     */
    public ArrayList<ContactModel> getContactList() {
        try {
            String name;
            ArrayList<ContactModel> list = new ArrayList<>();
            ArrayList<ContactsThemeModel> list_ContactsTheme = new ArrayList<>();
            // The saved assignments are parsed once up front so each contact can be compared
            // against them inside the cursor loop.
            String response = SharedPrefs.getString(activity, SharedPrefs.CONTACT_THEME, "null");
            Type type = new TypeToken<ArrayList<ContactsThemeModel>>() {
            }.getType();
            if (!response.isEmpty() && !response.equalsIgnoreCase("null")) {
                list_ContactsTheme = gson.fromJson(response, type);
            }
            // Errors from the contacts provider are caught here, so the contacts gathered before
            // the failure are still returned.
            try {
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (list.size() > 0) {
                            list.clear();
                        }
                        while (cursor.moveToNext()) {
                            // Stays empty when the contact has no phone row, and that empty string
                            // is what gets compared and stored.
                            String phoneNumber = "";
                            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            if (Integer.parseInt(hasPhone) > 0) {
                                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                                if (phoneCursor != null) {
                                    if (phoneCursor.moveToNext()) {
                                        phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    }
                                    phoneCursor.close();
                                }

                                // 5555555 marks a contact without a saved theme
                                int position = 5555555;
                                if (list_ContactsTheme != null && list_ContactsTheme.size() > 0) {
                                    for (int i = 0; i < list_ContactsTheme.size(); i++) {
                                        boolean numberSave = PhoneNumberUtils.compare(list_ContactsTheme.get(i).getNumber(), phoneNumber);
                                        boolean nameSave = name.equalsIgnoreCase(list_ContactsTheme.get(i).getName());
                                        boolean IDSave = contactId.equalsIgnoreCase(list_ContactsTheme.get(i).getId());
                                        // All three must agree, so a contact whose name was edited
                                        // after its theme was saved no longer shows that theme.
                                        if (nameSave && numberSave && IDSave) {
                                            position = i;
                                            break;
                                        }
                                    }
                                }

                                ContactModel model = new ContactModel();
                                model.setId(contactId);
                                model.setName(name);
                                model.setNumber(phoneNumber);

                                // The theme image path is not copied onto the row; only the theme
                                // name and path are.
                                if (position != 5555555) {
                                    model.setThemeName(list_ContactsTheme.get(position).getThemeName());
                                    model.setThemePath(list_ContactsTheme.get(position).getThemePath());
                                    model.setSetTheme(true);
                                } else {
                                    model.setThemeName("");
                                    model.setThemePath("");
                                    model.setSetTheme(false);
                                }
                                model.setChecked(false);

                                list.add(model);
                            }
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                hideProgressDialog();
            }
            hideProgressDialog();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
        // Reached only when the outer block throws, such as on a malformed saved JSON string.
        return null;
    }

    /**
     * Walks the same contacts as getContactList and logs the first phone number of each one that
     * has a number, without building a list.
     */
    private void getAllContactsInfo() {
        try {
            String phoneNumber;
            ContentResolver contentResolver = ContactActivity.this.getContentResolver();
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (Integer.parseInt(hasPhone) > 0) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        if (phoneCursor != null) {
                            if (phoneCursor.moveToNext()) {
                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e(TAG, "getContactsInfo: phoneNumber >>> " + phoneNumber);
                                phoneCursor.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the contact for a phone number through PhoneLookup, then reads the thumbnail blob from
     * that contact's photo directory. The default profile icon is used when no photo blob exists.
     * If several contacts match, the last id read wins. If none match, the null id makes parseLong
     * throw, and the catch returns the default icon. A null photo cursor returns null.
     */
    public static Bitmap retrieveContactPhoto(Context ctxt, String phoneNumber) {
        try {
            String contactId = null;
            Cursor cursor = ctxt.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }
                cursor.close();
            }

            Bitmap photo = BitmapFactory.decodeResource(ctxt.getResources(), R.drawable.ic_action_profile);
            // The contact id from the lookup is turned into a content URI, with the photo
            // sub-directory appended to it.
            Uri contactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor c = ctxt.getContentResolver().query(contactPhotoUri, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        byte[] data = c.getBlob(0);
                        if (data != null) {
                            // Replaces the default icon only when the stored blob exists; a
                            // contact without a photo keeps the placeholder.
                            photo = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                        }
                    }
                } finally {
                    c.close();
                }
                return photo;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "retrieveContactPhoto: Exception >> " + e);
        }
        return BitmapFactory.decodeResource(ctxt.getResources(), R.drawable.ic_action_profile);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishes directly instead of calling super, so the custom slide animation can be applied;
     * the ll_back button routes here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
