/*
 * Shows the screen that follows a finished or missed call. It reads the number, the name and the
 * call timestamps from the launching intent. It then fills in the status, a 12-hour start time and
 * the seconds of talk or ringing, looking the name up in the contacts provider when the intent
 * gave none. Three controls open an SMS to the number, place a call back, or send the user to the
 * home screen and end the process. Other helpers query contacts for names, a PhoneInfo record or a
 * photo. callInitData writes to the views found in findViews and uses the activity field set in
 * initViews, so both must have run before initData.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.main.BasePresenterImpl;
import com.dorsazo.phone.flash.call.screen.theme.model.PhoneInfo;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.view.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class CallEndActivity extends BaseActivity<CallEndActivity, BasePresenterImpl> implements View.OnClickListener {

    private Bitmap photo;
    private ImageView iv_close;
    private String TAG = "TAG CallEndActivity";
    TextView  tv_call_status,tv_mo_number,tv_name,tv_time,tv_details,tv_duration;
    /**
     * The three timestamps are epoch milliseconds taken from the intent. A missing extra defaults
     * to the current time, so an absent timestamp gives a duration near zero rather than a huge
     * value.
     */
    private long mFirstCallTime;
    private long mAnswerCallTime;
    private long mEndCallTime;
    private String mPhoneNumber;
    private String mName;
    /**
     * Chooses the answered branch or the missed branch in callInitData, which decides both the
     * status text and which start time the duration is measured from.
     */
    private boolean isAcceptCall;
    ImageView iv_image;
    CircleImageView circleview;
    LinearLayout ll_msg, ll_call;
    Activity activity;
    /**
     * getPhoneInfo reads these columns by position (0 is the contact id, 1 the number, 2 the
     * display name), so reordering this array changes what it reads.
     */
    private final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    };
    private Dialog mDialog;
    /**
     * Starts true and is overwritten by checkFlag. A second call to checkFlag without extras would
     * start from the previous result.
     */
    boolean direct = true;

    @Override
    protected int setLayout() {
        return R.layout.activity_call_end;
    }

    @Override
    protected boolean checkFlag() {

        // An extras bundle without a "direct" key yields false here, which the next branch turns
        // into true.
        if (getIntent().getExtras() != null) {
            direct = getIntent().getExtras().getBoolean("direct", false);
        }

        // An explicit false from the caller always comes out as true. Otherwise the result depends
        // on preferences: with COLOR_PHONE_ENABLE off it follows CALL_ASSISTANT (default true),
        // and with it on it is false.
        if (direct == false) {
            direct = true;
        } else {
            if (!SharedPrefs.getBoolean(this, SharedPrefs.COLOR_PHONE_ENABLE, false)) {
                direct = SharedPrefs.getBoolean(this, SharedPrefs.CALL_ASSISTANT, true);
            } else {
                direct = false;
            }
        }

        Log.e(TAG, "checkFlag: direct >> " + direct);
        // The decision is handed back to the base activity, which decides what it means for
        // showing this screen.
        return  direct;

    }

    private String call_status = "call ended";
    @Override
    protected void findViews() {

        tv_call_status=findViewById(R.id.tv_call_status);
        tv_mo_number=findViewById(R.id.tv_mo_number);
        tv_name=findViewById(R.id.tv_name);
        tv_time=findViewById(R.id.tv_time);
        tv_details=findViewById(R.id.tv_details);
        tv_duration=findViewById(R.id.tv_duration);
        iv_close=findViewById(R.id.iv_close);
        ll_msg=findViewById(R.id.ll_msg);
        ll_call=findViewById(R.id.ll_call);

    }


    @Override
    protected void initViews() {
// Kept as the Context passed to getNameByNumber, the permission toast and closeApp.
activity=this;


        iv_close.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        ll_msg.setOnClickListener(this);

    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        callInitData();
    }

    private void callInitData() {
        Intent intent = getIntent();
        // The extras keys must match those written by whoever starts this activity; a missing
        // "isAcceptCall" is treated as a missed call.
        isAcceptCall = intent.getBooleanExtra("isAcceptCall", false);
        mFirstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        mAnswerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
        mEndCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());
        mPhoneNumber = intent.getStringExtra("phoneNum");
        mName = intent.getStringExtra("phoneName");
        // The raw number is shown even when it is null or empty; only the name gets a fallback.
        tv_mo_number.setText(mPhoneNumber);
        if (TextUtils.isEmpty(mName)) {
            // A contacts lookup runs only when the intent carried no name; it returns null when
            // nothing matches.
            mName = getNameByNumber(activity, mPhoneNumber);
        }

        // Covers a name that is still empty after the lookup, so the label never ends up blank.
        if (TextUtils.isEmpty(mName)) {
            tv_name.setText("Unknown Number");
        } else {
            tv_name.setText(mName);
        }

        Object[] objects = null;
        if (isAcceptCall) {
            tv_call_status.setText("Call ended");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mAnswerCallTime);
            // Calendar.HOUR is 0 for twelve, shown as 12. Duration truncates to whole seconds:
            // answered 10:00:00.000 and ended 10:01:30.900 gives 90.
            objects = new Object[]{(calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE), calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (mEndCallTime - mAnswerCallTime) / 1000};
            // The duration lands in slot 3 of the array and is shown as, for example, "Calling 90
            // Sec..".
            tv_duration.setText("Calling "+objects[3]+" Sec..");
        } else {
            tv_call_status.setText("Missed call");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mFirstCallTime);
            // For a missed call the span runs from the first ring to the end, so a first ring at
            // 09:05:00 ending at 09:05:25 shows "Ring 25 Sec..".
            objects = new Object[]{(calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE), calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (mEndCallTime - mFirstCallTime) / 1000};
            tv_duration.setText("Ring "+objects[3]+" Sec..");
        }

        // Slots 0 to 2 are hour, minute and AM/PM, so hour 9, minute 5 and "AM" become "9:05 AM";
        // %02d pads the minute to two digits.
        tv_time.setText(String.format("%d:%02d %s", objects[0], objects[1], objects[2]));
    }

    /**
     * Starts the home screen in a new, cleared task and then calls System.exit(0), ending the app
     * process. If starting the home activity throws, the stack trace is printed and the screen
     * stays open.
     */
    public void closeApp(Context context) {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startMain);
            System.exit(0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the PhoneLookup filter URI for the number and returns the display name of the first
     * row. It returns null when there is no row or when anything is thrown, and the cursor is
     * closed on each of these paths.
     */
    public String getNameByNumber(Context context, String number) {
        Cursor myCursor = null;
        String name = null;
        try {
            // Query the filter URI
            Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(number).build();
            myCursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
            if (myCursor != null && myCursor.moveToFirst()) {
                int nameIndex = myCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                name = myCursor.getString(nameIndex);
            }

            if (myCursor != null) {
                myCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (myCursor != null) {
                myCursor.close();
            }
        } catch (Throwable th) {
            if (myCursor != null) {
                myCursor.close();
            }
        }
        return name;
    }

    /**
     * Scans every phone row in contacts and matches with PhoneNumberUtils.compare, which tolerates
     * formatting differences. It stops at the first match and loads that contact's id, name,
     * number and photo.
     */
    public PhoneInfo getPhoneInfo(Context context, String inphoneNum) {
        boolean result = false;
        PhoneInfo phoneInfo = new PhoneInfo();

        try {
            Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // Marks that the query produced at least one row, not that a number matched.
                    // The method can therefore return a PhoneInfo on which setFind(true) was never
                    // called, and returns null only when no row was read.
                    result = true;
                    String strPhoneNumber = phoneCursor.getString(1);
                    if (!TextUtils.isEmpty(strPhoneNumber)) {
                        if (PhoneNumberUtils.compare(strPhoneNumber, inphoneNum)) {
                            phoneInfo.setFind(true);
                            String strPhoneID = phoneCursor.getString(0);
                            String strPhoneName = phoneCursor.getString(2);
                            phoneInfo.setId(strPhoneID);
                            phoneInfo.setName(strPhoneName);
                            phoneInfo.setPhoneNum(strPhoneNumber);
                            // The contact id column is parsed as a long to build the contact URI.
                            // If no photo is stored, the stream is null and decodeStream yields
                            // null.
                            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(strPhoneID)));
                            phoneInfo.setPhoneIcon(BitmapFactory.decodeStream(in));
                            if (in != null) {
                                in.close();
                            }
                            break;
                        }
                    }

                }
                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            return phoneInfo;
        } else {
            return null;
        }
    }
    /**
     * Never returns an empty string: no match or an empty name gives "Unknown". A null name in the
     * row makes isEmpty throw, which the catch also turns into "Unknown".
     */
    public String getContactName(Context context, String number) {
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

            String name = "";

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }

                cursor.close();
            }

            if (name.isEmpty()) {
                name = "Unknown";
            }

            return name;

        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }
    @Override
    public void onClick(View view) {
        // Both the message and call actions do nothing when the number is empty, so a call with no
        // number leaves them inert.
        switch (view.getId()) {
            case R.id.ll_msg:
                Log.e(TAG, "onClick: ll_msg mPhoneNumber >>> "+mPhoneNumber );
                if (!TextUtils.isEmpty(mPhoneNumber)) {

                    // An "sms" URI with ACTION_VIEW opens a messaging app addressed to the number.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mPhoneNumber, null));
                    startActivity(smsIntent);
                }
                break;

            case R.id.ll_call:
                Log.e(TAG, "onClick: ll_call mPhoneNumber >>> "+mPhoneNumber );

                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission, so
                    // it is checked first; without it the user only sees a toast.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        String call = mPhoneNumber;
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(activity, "Permission Call Phone denied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_close:
               closeApp(activity);
                break;
        }
    }


    /**
     * Builds the content URI of a contact's full-size display photo from its id, without querying
     * the provider.
     */
    private android.net.Uri getImageUri(Context context, long contactId) {
        android.net.Uri contentUri = android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, contactId);
        return android.net.Uri.withAppendedPath(contentUri, android.provider.ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }

    /**
     * Appends the display-photo segment to a PhoneLookup filter URI for the number; it only builds
     * the URI and queries nothing.
     */
    private android.net.Uri getImageUriFromNumber(Context context, String phoneNumber) {
        android.net.Uri uri = android.net.Uri.withAppendedPath(
                android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                android.net.Uri.encode(phoneNumber));
        return android.net.Uri.withAppendedPath(uri, android.provider.ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }

    /**
     * Opens the contact's display photo as a read-only asset file descriptor and decodes it. It
     * returns null when the provider gives no descriptor or an IOException occurs.
     */
    private Bitmap retrieveContactImage(Context context, long contactId) {
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        Bitmap bitmap = null;
        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                bitmap = BitmapFactory.decodeStream(fd.createInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * Finds the contact id through PhoneLookup, then reads the thumbnail blob from the contact's
     * photo directory. It returns that image, or the default profile drawable when no blob exists
     * or any exception is thrown.
     */
    public Bitmap retrieveContactPhoto(Context context, String number) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String contactId = null;
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID};

            Cursor cursor =
                    contentResolver.query(uri, projection, null, null, null);

            if (cursor != null) {
                // The loop keeps overwriting contactId, so with several matching rows the last
                // row's id is used.
                while (cursor.moveToNext()) {
                    contactId =
                            cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }
                cursor.close();
            }

            // Decoded up front so it can be returned as the fallback after the photo query.
            Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_action_profile);

            // When no contact matched, contactId is still null and parseLong throws. The outer
            // catch then returns the default profile image.
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)),
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            cursor = contentResolver.query(photoUri,
                    new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            // A null cursor from the photo query returns null, not the default image, unlike the
            // other failure paths.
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

            // no stored photo: fall back to the default profile image
            return photo;
        }catch(Exception ex) {
            ex.printStackTrace();
            return  BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_profile);
        }
    }

    @Override
    public BasePresenterImpl createPresenter() {
        return new BasePresenterImpl();
    }
    /**
     * Back does not just finish this activity. It goes through closeApp, so it leaves for the home
     * screen and ends the process.
     */
    @Override
    public void onBackPressed() {

        closeApp(activity);
    }
}
