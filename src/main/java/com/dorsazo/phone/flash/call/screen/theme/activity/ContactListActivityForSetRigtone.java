/*
 * Lists the device's contacts that have a phone number and lets the user set or clear a ringtone
 * for one contact. onCreate starts a background task that reads contacts from the contacts
 * provider, merges theme data saved as JSON in shared preferences, and gives the list to a
 * RecyclerView adapter along with random colour indexes. The search box filters that list as the
 * user types. Tapping a row calls onItemclick, which stores the row's number and opens a choice
 * dialog. Choosing a ringtone starts the system audio picker; onActivityResult registers the
 * picked file in MediaStore and writes its URI into CUSTOM_RINGTONE for the contacts that match
 * the stored number. Removing writes null into that column instead, so the number field must be
 * set by a tap before either path runs.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.RecyclerViewAdapter;
import com.dorsazo.phone.flash.call.screen.theme.common.CommonActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.TinyDB;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactListModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.FileUtils;
import com.dorsazo.phone.flash.call.screen.theme.utils.SongMetadataReader;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class ContactListActivityForSetRigtone extends CommonActivity implements RecyclerViewAdapter.onItemclick {
    /**
     * These views are held in static fields and are reassigned on every onCreate; filter and the
     * load task read them directly.
     */
    public static RecyclerView mRecyclerView;
    public static LinearLayout layoutnocontacts;
    public static ContactListModel contactModel;
    /**
     * The full, unfiltered list of contacts. doInBackground assigns it, filter scans it, and
     * refresh clears it. It stays null until the first load has finished.
     */
    public ArrayList<ContactModel> contactListModelArrayList;
    /**
     * Holds the content URI returned by the audio picker. The PICK_CONTACT branch writes it into
     * the contact's CUSTOM_RINGTONE as it is.
     */
    Uri selectedUri;
    RecyclerViewAdapter recyclerViewAdapter;
    ImageView iv_close, ibtn_back2;
    EditText et_search;
    public ProgressDialog dialog;
    LinearLayout ll_refresh, ll_searchbar, ll_search;
    RelativeLayout toolbar;
    ProgressDialog mprogressDialog;
    LinearLayout ll_main;
    /**
     * Holds the MediaStore row for the picked audio file. Its string form is what gets written
     * into each matched contact's CUSTOM_RINGTONE.
     */
    Uri newUri;
    /**
     * Holds the phone number of the row tapped last. Both the set path and the remove path query
     * PhoneLookup with it, so onItemclick must assign it first.
     */
    String number;
    AdView adView;
    TinyDB tinyDB;
    /**
     * Request codes that tell onActivityResult which kind of result has arrived; pickFromStorage
     * starts its activity with REQUEST_AUDIO_CUTTER.
     */
    private static final int PICK_CONTACT = 3;
    private static final int REQUEST_AUDIO_CUTTER = 2;
    boolean SETORNOT = false;
    /**
     * firstTimeSet limits the "set successfully" toast to the first assignment, even when one
     * number updates several contacts or the user assigns again later.
     */
    private boolean firstTimeRemove = false, firstTimeSet = false;
    /**
     * Becomes true when a drag starts and false only at idle, so it stays true while a fling
     * settles; tapping the search box uses it to stop that motion.
     */
    private boolean isScrolling;
    private String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CONTACTTABLE ( Contact_name VARCHAR2,Contact_number INTEGER );";
    private String DELETE_TABLE = "TRUNCATE TABLE IF EXISTS CONTACTTABLE;";
    /**
     * Passed to the adapter together with the contact list and cleared on refresh.
     */
    private ArrayList<String> mDataArray = new ArrayList<String>();
    /**
     * Six colour resources for the adapter. The indexes drawn in onPostExecute range from 0 to 4,
     * so they select among the first five entries.
     */
    int[] colorArray = new int[]{R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6};
    Random r;
    /**
     * Holds one random index into colorArray for each loaded contact, in list order; it is handed
     * to the adapter together with colorArray.
     */
    ArrayList<Integer> colorArrayNew = new ArrayList<>();
    int colorIndex;
    /**
     * The dialog id that onCreateDialog answers with a horizontal progress dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Set only by onCreateDialog. Both the refresh failure path and onDestroy dismiss it when it
     * is showing.
     */
    private ProgressDialog mProgressDialog;
    String id, contactID, str_pd_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        tinyDB = new TinyDB(this);
        layoutnocontacts = findViewById(R.id.layoutnocontacts);
        LinearLayout back = findViewById(R.id.back);
        mRecyclerView = findViewById(R.id.recyclerView);
        ll_refresh = findViewById(R.id.ll_refresh);
        ibtn_back2 = findViewById(R.id.ibtn_back2);
        toolbar = findViewById(R.id.toolbar);
        et_search = findViewById(R.id.et_search);
        iv_close = findViewById(R.id.iv_close);
        ll_searchbar = findViewById(R.id.ll_searchbar);
        ll_search = findViewById(R.id.ll_search);
        ll_main = findViewById(R.id.ll_main);


        // The custom back control behaves the same as the system back button.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opening search swaps the toolbar for the search bar; ibtn_back2 reverses the swap.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.GONE);
                ll_searchbar.setVisibility(View.VISIBLE);
            }
        });

        // Clearing the text first fires the watcher, which calls filter with an empty query. An
        // empty string is contained in every name, so the full list comes back before the search
        // bar is hidden.
        ibtn_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                ll_searchbar.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                hideKeyboard(ContactListActivityForSetRigtone.this);
            }
        });

        // Clearing the text here also goes through the watcher, so the list returns to its
        // unfiltered state while the search bar stays open.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        // A tap on the search field while the list is still moving stops the scroll, so the list
        // does not keep sliding under the keyboard.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScrolling) {
                    mRecyclerView.stopScroll();
                }
            }
        });

        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh stays disabled until onPostExecute or the catch below enables it again,
                // so repeated taps cannot start overlapping loads that write the same list.
                ll_refresh.setEnabled(false);
                try {
                    // The old list and adapter are emptied before the reload, so the screen never
                    // shows stale rows next to the new ones.
                    contactListModelArrayList.clear();
                    mDataArray.clear();
                    recyclerViewAdapter.notifyDataSetChanged();
                    mRecyclerView.stopScroll();
                    // Each load needs a new task object, because an AsyncTask instance can be
                    // executed only once.
                    new getContacts().execute();

                } catch (Exception e) {
                    // The load did not start: its dialog goes and refresh works again.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    ll_refresh.setEnabled(true);
                    e.printStackTrace();
                }

            }
        });

        // The first load runs off the main thread. Until its onPostExecute runs,
        // contactListModelArrayList and recyclerViewAdapter have not been set.
        new getContacts().execute();

        // Every keystroke reruns filter on the full list. afterTextChanged shows the clear icon
        // only while the field holds text.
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
                if (et_search.getText().toString().isEmpty()) {
                    iv_close.setVisibility(View.GONE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });

        // Starting a drag hides the keyboard so the user can see more rows. The isScrolling flag
        // follows the scroll state for the search field's click handler.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        hideKeyboard(ContactListActivityForSetRigtone.this);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        break;
                }
            }
        });
    }

    /**
     * Shows a two-item dialog for the contact whose number onItemclick stored. The choice is found
     * by comparing the label with the same array, so a label must be changed in both places at
     * once. Removing asks for confirmation before removeRingtone runs.
     */
    private void setringtone() {
        final CharSequence[] items = {"Choose Ringtone", "Remove Ringtone From this contact"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ContactListActivityForSetRigtone.this);
        builder.setTitle("Set Rintone on contact");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // "Choose Ringtone" goes on to the audio picker; the ringtone is applied later, in
                // onActivityResult.
                if (items[item].equals("Choose Ringtone")) {
                    pickFromStorage();
                } else if (items[item].equals("Remove Ringtone From this contact")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ContactListActivityForSetRigtone.this);
                    builder.setMessage("Are You Sure Want To Remove Ringtone ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            removeRingtone();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.show();
    }

    /**
     * Clears the custom ringtone of every contact that PhoneLookup matches with the stored number.
     * Clearing it makes the contact fall back to the device's default ringtone.
     */
    private void removeRingtone() {
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(ContactListActivityForSetRigtone.this, RingtoneManager.TYPE_RINGTONE);
        Log.e("TAG", "removeRingtone: " + ringtoneUri.toString());
        String s = ringtoneUri.toString();
        String outPath = new File(s).toString();
        File outFile = new File(outPath);
        long filesize = outFile.length();

        String artist = "" + getResources().getText(R.string.app_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, "" + getResources().getText(R.string.app_name));
        values.put(MediaStore.MediaColumns.SIZE, filesize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        Log.e("done", "onActivityResult: uri  " + uri + " ====> \n" + values);
        Log.e("done", "onActivityResult: newUri " + newUri);
        SETORNOT = true;

        // PhoneLookup matches on the phone number instead of comparing the text exactly, so one
        // number can return several contacts; the loop below updates each of them.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
        String[] proj = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY
        };

        Cursor cursor = this.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
        Log.e("data2", "onActivityResult: " + cursor.getCount());
        // For each match, a lookup URI is built from its _ID and LOOKUP_KEY, and CUSTOM_RINGTONE
        // is set to null through that URI.
        while (cursor.moveToNext()) {
            try {
                Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)), cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY)));
                if (lookupUri != null) {
                    ContentValues ringtoneValues = new ContentValues(1);
                    ringtoneValues.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
                    this.getContentResolver().update(lookupUri, ringtoneValues, null, null);
                    Log.e("REMOVE", "Remove Ringtone success: ");
                    // firstTimeRemove is never set back to false, so the success toast appears
                    // only for the first removal in this activity's lifetime.
                    // resetToDefaultRingtone uses the same flag.
                    if (!firstTimeRemove) {
                        firstTimeRemove = true;
                        Toast.makeText(this, "Remove Ringtone Successfully", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                Log.e("TAG", "getMessage: " + e.getMessage());
            }
        }
        cursor.close();

    }

    /**
     * Writes the current default ringtone URI into CUSTOM_RINGTONE for each contact matching the
     * stored number, instead of clearing the column. It shares firstTimeRemove with
     * removeRingtone, so between them only one toast appears.
     */
    private void resetToDefaultRingtone() {
        Cursor cursor = this.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
        // The null check is in the loop condition, so a null cursor skips the loop altogether.
        while (cursor != null && cursor.moveToNext()) {
            try {
                Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)), cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY)));
                Environment.getExternalStorageDirectory().getPath();
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(ContactListActivityForSetRigtone.this, RingtoneManager.TYPE_RINGTONE);
                Log.e("TAG", "resetToDefaultRingtone: " + ringtoneUri.toString());
                ContentValues ringtoneValues = new ContentValues(1);
                ringtoneValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
                // Marks the static contactModel as having a ringtone before the provider update is
                // made.
                contactModel.setRingtone(true);
                this.getContentResolver().update(lookupUri, ringtoneValues, null, null);
                if (!firstTimeRemove) {
                    firstTimeRemove = true;
                    Toast.makeText(this, "Remove Ringtone Successfully", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
        cursor.close();
    }


    /**
     * Opens the system picker for any audio type. CATEGORY_OPENABLE limits results to URIs that
     * can be opened as streams. The result comes back to onActivityResult under
     * REQUEST_AUDIO_CUTTER.
     */
    private void pickFromStorage() {
        try {
            Intent photoPickerIntent = new Intent();
            // setTypeAndNormalize lower-cases the MIME type before setting it on the intent.
            photoPickerIntent.setTypeAndNormalize("audio/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.label_select_audio)), REQUEST_AUDIO_CUTTER);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the chooser intent.
            Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Hides the soft keyboard using the window token of whichever view has focus. With no focused
     * view, it does nothing. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with
     * SHOW_FORCED.
     */
    public static void hideKeyboard(Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (activity.getCurrentFocus() != null) {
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
     * Rebuilds the visible list from the full list with a case-insensitive substring match. Names
     * are checked first and numbers second, so each contact is added at most once. For example,
     * the query "555 12" becomes "55512", and the number "555-1234" becomes "5551234", which
     * contains it.
     */
    public void filter(String text) {
        // The query loses dashes and spaces as the names and numbers do.
        text = text.replace("-", "").replace(" ", "");
        ArrayList<ContactModel> templist = new ArrayList<>();
        for (ContactModel contact : contactListModelArrayList) {
            //if the existing elements contains the search input

            if ((contact.getName().toLowerCase().replace("-", "").replace(" ", "").contains(text.toLowerCase()))) {
                if (contact.getName() != null)
                    //adding the element to filtered list
                {

                    templist.add(contact);
                }
            } else if ((contact.getNumber().toLowerCase().replace("-", "").replace(" ", "").contains(text.toLowerCase()))) {

                if (contact.getNumber() != null)
                    //adding the element to filtered list
                {
                    templist.add(contact);
                }
            }
        }
        // With no matches, the adapter keeps the list it last showed and only the empty-state
        // layout changes.
        if (templist.size() > 0) {
            recyclerViewAdapter.updateList(templist);
        }

        if (templist.size() == 0) {
            layoutnocontacts.setVisibility(View.VISIBLE);
        } else {
            layoutnocontacts.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v("onActivityResult",
                "EditActivity onActivityResult");
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                try {
                    // The picked contact's _ID and display name come from the first row of the
                    // returned URI; the update goes to Contacts.CONTENT_URI with that _ID
                    // appended.
                    Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Uri uri_lookup = ContactsContract.Contacts.CONTENT_URI;

                        Uri uri = Uri.withAppendedPath(uri_lookup, id);

                        ContentValues conValues = new ContentValues();
                        conValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, selectedUri.toString());

                        getContentResolver().update(uri, conValues, null, null);
                        Toast.makeText(this, "" + getResources().getText(R.string.success_assign_contact_ringtone) + " " + name, Toast.LENGTH_SHORT).show();

                        Log.e("ringd", "onActivityResult:1 " + name);
                        Log.e("ringd", "onActivityResult:2 " + id);
                        Log.e("ringd", "onActivityResult:3 " + uri);

                    }
                } catch (Exception e) {
                    // Any failure while assigning the ringtone shows an error and closes this
                    // activity.
                    Toast.makeText(this, getString(R.string.error_assign_contact_ringtone), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (requestCode == REQUEST_AUDIO_CUTTER) {
            if (resultCode == RESULT_OK) {
                try {
                    // The steps below need a real file-system path to read the size and duration;
                    // FileUtils.getPath resolves the picked content URI into one.
                    selectedUri = intent.getData();
                    String mSelectedAudioPath = FileUtils.getPath(this, selectedUri);
                    File mFile = new File(mSelectedAudioPath);
                    Log.e("done", "onActivityResult: mFile  " + mFile);
                    SongMetadataReader mMetadataReader = new SongMetadataReader(this, mSelectedAudioPath);
                    String mOutputFormat = getExtensionFromFilename(mSelectedAudioPath);
                    String outPath = mFile.toString();
                    Log.e("done", "onActivityResult: outPath " + outPath);
                    File outFile = new File(outPath);
                    Log.e("TAG", "onActivityResult: outFile " + outFile);
                    long filesize = outFile.length();
                    Log.e("TAG", "onActivityResult: filesize" + filesize);


                    String artist = "" + getResources().getText(R.string.app_name);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getApplicationContext(), Uri.fromFile(outFile));
                    // The duration comes back as a string of milliseconds; for example, "215000"
                    // parses to 215000, which is 3 min 35 s. If the retriever returns null,
                    // parseLong throws, and the outer catch shows the file-open error instead.
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInmillisec = Long.parseLong(duration);
                    Log.e("done", "onActivityResult: duration " + timeInmillisec);
                    // This describes the row to insert: it is marked as a ringtone only, and it
                    // uses the app name as both title and artist.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, outPath);
                    values.put(MediaStore.MediaColumns.TITLE, "" + getResources().getText(R.string.app_name));
                    values.put(MediaStore.MediaColumns.SIZE, filesize);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                    values.put(MediaStore.Audio.Media.DURATION, timeInmillisec);
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    // getContentUriForPath chooses the external audio table for paths under
                    // external storage and the internal table for anything else. Both the lookup
                    // and the insert use that table.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
                    Log.e("done", "onActivityResult: uri  " + uri + " ====> \n" + values);


                    // An existing MediaStore row for the file, such as the user's own song, is used
                    // as it is; only a file without one gets a new row.
                    Cursor existing = this.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()}, null);
                    if (existing != null && existing.moveToFirst()) {
                        // This builds the row URI from the id that was found; for example, id 42
                        // becomes the table URI followed by "/42".
                        newUri = ContentUris.withAppendedId(uri, existing.getLong(0));
                    } else {
                        newUri = this.getContentResolver().insert(uri, values);
                    }
                    if (existing != null) {
                        existing.close();
                    }
                    Log.e("done", "onActivityResult: newUri " + newUri);

                    // The MediaStore URI is reported to the caller when this activity finishes,
                    // whether or not any contact was updated.
                    this.setResult(RESULT_OK, new Intent().setData(newUri));
                    // A null newUri means the insert returned no row, so no contact is changed and
                    // the user is told the audio could not be used.
                    if (newUri != null) {
                        SETORNOT = true;
                        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
                        String[] proj = new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.LOOKUP_KEY
                        };
                        Cursor cursor = this.getContentResolver().query(
                                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number),
                                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
                        Log.e("data2", "onActivityResult: " + cursor.getCount());
                        while (cursor.moveToNext()) {
                            try {
                                Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)), cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY)));
                                if (lookupUri != null) {
                                    String path = Environment.getExternalStorageDirectory().getPath();
                                    File file1 = new File(path + "/AudioRecorder", "hello.mp4");
                                    Log.e("TAG", "selectedUri=======>: " + selectedUri);
                                    String ringtoneUri = selectedUri.toString();
                                    ContentValues ringtoneValues = new ContentValues(1);

                                    // The MediaStore row URI is stored here rather than the
                                    // picker's URI, so the contact points at the registered
                                    // ringtone row.
                                    ringtoneValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());

                                    ContentResolver conR = this.getContentResolver();
                                    // The inner try keeps a failed update on one contact from
                                    // skipping the contacts that follow it.
                                    try {
                                        conR.update(lookupUri, ringtoneValues, null, null);
                                        Log.e("SET", "Ringtone success: ");
                                        if (!firstTimeSet) {
                                            firstTimeSet = true;
                                            Toast.makeText(this, " Ringtone set successfully...", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        Log.e("TAG", "getMessage: " + e.getMessage());
                                    }
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                Log.e("TAG", "getMessage: " + e.getMessage());
                            }
                        }
                        cursor.close();
                    } else {
                        // Reached only when the MediaStore insert returned no row.
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_audio, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("TAg", "onActivityResult: log " + e.getMessage());
                    Toast.makeText(getApplicationContext(), getString(R.string.file_open_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns the text from the last dot to the end, with the dot included; for example,
     * "/music/song.mp3" gives ".mp3". A dot in a folder name counts as well, so "/a.b/song" gives
     * ".b/song". A path with no dot makes lastIndexOf return -1, and substring then throws.
     */
    private String getExtensionFromFilename(String filename) {
        return filename.substring(filename.lastIndexOf('.'), filename.length());
    } // end getExtensionFromFilename

    /**
     * Returns true only when a TelephonyManager is available and the SIM reports the READY state.
     */
    private boolean isTelephonyEnabled() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("waiting 5 minutes..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }


    /**
     * Finds a contact id for a phone number through PhoneLookup. The number is URI-encoded so
     * characters such as '+' or '#' survive as a path segment; for example, "+1 555" becomes
     * "%2B1%20555". The result starts as a random int and is replaced by the _ID of each matching
     * row, so the last match wins. With no match, the random value is returned as a string.
     */
    public static String getContactIDFromNumber(String contactNumber, Context mContext) {
        Log.e("TAG", "getContactIDFromNumber: " + contactNumber);
        contactNumber = Uri.encode(contactNumber);
        long phoneContactID = new Random().nextInt();
        Cursor contactLookupCursor = null;
        if (contactNumber != "null") {
            contactLookupCursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        }

        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }

        contactLookupCursor.close();

        return String.valueOf(phoneContactID);
    }

    /**
     * Reads the thumbnail blob from the contact's photo subdirectory and decodes it. It returns
     * null when there is no cursor, no row, or a null blob. Once the cursor exists, the finally
     * block closes it on every path.
     */
    public Bitmap openPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onItemclick(String name, String number) {
        Log.e("onItemclick", "onItemclick: " + name);
        Log.e("onItemclick", "onItemclick: " + number);
        this.number = number;
        setringtone();
    }

    /**
     * Loads contacts off the main thread. onPreExecute shows the wait dialog, and doInBackground
     * fills the list on a worker thread. onPostExecute then builds the adapter and enables refresh
     * again on the main thread.
     */
    private class getContacts extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(ContactListActivityForSetRigtone.this, "Please wait.....");
        }

        @Override
        protected Void doInBackground(String... params) {
            contactListModelArrayList = getContactList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ll_refresh.setEnabled(true);

            // Adds one random colour index per contact; nextInt(5) returns a value from 0 to 4.
            for (int i = 0; i < contactListModelArrayList.size(); i++) {
                r = new Random();
                colorIndex = r.nextInt(5); // from 0 to 4
                colorArrayNew.add(colorIndex);
            }

            mRecyclerView.setLayoutManager(new LinearLayoutManager(ContactListActivityForSetRigtone.this));
            // The adapter is created only when there are contacts. Otherwise the empty-state
            // layout is shown, and recyclerViewAdapter keeps its earlier value, which is null on
            // the first load.
            if (null != contactListModelArrayList && contactListModelArrayList.size() > 0) {
                layoutnocontacts.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                recyclerViewAdapter = new RecyclerViewAdapter(ContactListActivityForSetRigtone.this, colorArrayNew, colorArray, mDataArray, contactListModelArrayList);
            } else {
                layoutnocontacts.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            if (recyclerViewAdapter != null) {
                // Registers this activity as the row-click listener, which routes taps to
                // onItemclick.
                recyclerViewAdapter.setOnclick((ContactListActivityForSetRigtone.this));
            }
            mRecyclerView.setAdapter(recyclerViewAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(false);
            hideProgressDialog();
        }
    }

    /**
     * Reads saved themes from shared preferences as a JSON list, where the default "null" means
     * nothing is saved. It then walks all contacts in ascending display-name order, keeps only
     * those with a phone number, and takes the first number of each. A saved theme is attached
     * only when its id, name and number all match the contact. The method returns an empty list
     * when the provider returns no rows, and null if the preference parsing fails.
     */
    public ArrayList<ContactModel> getContactList() {
        Gson gson = new Gson();
        try {
            ArrayList<ContactModel> contactsList = new ArrayList<>();
            ArrayList<ContactsThemeModel> contactsModel = new ArrayList<>();
            String jsonString = SharedPrefs.getString(ContactListActivityForSetRigtone.this, SharedPrefs.CONTACT_THEME, "null");
            Type listType = new TypeToken<ArrayList<ContactsThemeModel>>() {
            }.getType();
            // An empty string or "null" leaves contactsModel as an empty list, so no contact gets
            // a theme.
            if (!jsonString.isEmpty() && !jsonString.equalsIgnoreCase("null")) {
                contactsModel = gson.fromJson(jsonString, listType);
            }
            try {
                ContentResolver cr = getContentResolver(); //Activity/Application android.content.Context

                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    if (contactsList.size() > 0) {
                        contactsList.clear();
                    }

                    while (cursor.moveToNext()) {
                        String phoneNo = "";
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // HAS_PHONE_NUMBER is stored as text such as "0" or "1"; contacts with 0
                        // are left out of the list entirely.
                        int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            Cursor mnumberlist = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                            // Only the first phone row is read, so a contact with several numbers
                            // is shown and matched by just one of them.
                            if (mnumberlist != null && mnumberlist.moveToNext()) {
                                phoneNo = mnumberlist.getString(mnumberlist.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                mnumberlist.close();
                            }
                            // 5555555 means that no saved theme matched. It is compared again
                            // below to choose between the theme values and the empty defaults.
                            int pos = 5555555;
                            if (contactsModel != null && contactsModel.size() > 0) {
                                for (int i = 0; i < contactsModel.size(); i++) {
                                    // PhoneNumberUtils.compare ignores formatting differences, so
                                    // "555-1234" and "5551234" count as the same number.
                                    boolean numberFlag = PhoneNumberUtils.compare(contactsModel.get(i).getNumber(), phoneNo);
                                    boolean nameFlag = name.equalsIgnoreCase(contactsModel.get(i).getName());
                                    boolean idFlag = id.equalsIgnoreCase(contactsModel.get(i).getId());
                                    if (nameFlag && numberFlag && idFlag) {
                                        pos = i;
                                        break;
                                    }
                                }
                            }

                            ContactModel model = new ContactModel();
                            model.setId(id);
                            model.setName(name);
                            model.setNumber(phoneNo);
                            if (pos != 5555555) {
                                model.setThemeName(contactsModel.get(pos).getThemeName());
                                model.setThemePath(contactsModel.get(pos).getThemePath());
                                model.setSetTheme(true);
                            } else {
                                model.setThemeName("");
                                model.setThemePath("");
                                model.setSetTheme(false);
                            }
                            model.setChecked(false);
                            contactsList.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
            }

            hideProgressDialog();
            return contactsList;
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            return null;
        }

    }

    @Override
    protected void onDestroy() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        super.onDestroy();
    }

}
