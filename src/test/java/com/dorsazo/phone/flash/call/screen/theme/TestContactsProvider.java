/*
 * Serves the contacts authority from the static CONTACTS list. install() fills the list and
 * registers the provider, query() turns matching rows into a MatrixCursor through the column
 * mapping in valueOf, and update() writes custom ringtones back into the same rows that ringtoneOf
 * reads. Each row is {id, name, has-number flag, ringtone, number}, with ids starting at 1 in
 * install order. Because the list is static, each install replaces the contacts of earlier tests.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts as the host lacks them: contacts with one number each, answering the
 * queries the app makes (contacts, phones of a contact, phone lookup) and ringtone updates.
 */
public class TestContactsProvider extends ContentProvider {

    /**
     * Rows are mutable arrays shared by query, update and ringtoneOf, so a ringtone written by
     * update shows in later queries.
     */
    static final List<String[]> CONTACTS = new ArrayList<>();
    /**
     * Used when the caller passes no projection; any column valueOf does not know comes back null.
     */
    private static final String[] CONTACT_COLUMNS = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.CUSTOM_RINGTONE, "contact_id", "data1", "number",
            "normalized_number", "lookup"};

    /** Registers the provider with the given contacts, each {name, number}. */
    public static void install(String[]... contacts) {
        CONTACTS.clear();
        for (String[] contact : contacts) {
            // Ids come from the list size before adding, so the first contact gets "1" and the
            // second "2"; the ringtone starts null.
            CONTACTS.add(new String[]{String.valueOf(CONTACTS.size() + 1), contact[0], "1", null, contact[1]});
        }
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public static String ringtoneOf(String name) {
        for (String[] contact : CONTACTS) {
            // Matches the exact display name; null is returned both for an unknown name and for a
            // contact without a ringtone.
            if (contact[1].equals(name)) {
                return contact[3];
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Mirrors the platform's permission check, so code that queries contacts without
        // READ_CONTACTS fails with SecurityException.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("READ_CONTACTS not granted");
        }
        String path = uri.getPath();
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : CONTACT_COLUMNS);
        for (String[] contact : CONTACTS) {
            boolean match;
            if (path.startsWith("/phone_lookup")) {
                // Phone lookup compares the Uri's last segment with the stored number through
                // PhoneNumberUtils.compare, so differently formatted numbers can still match.
                match = PhoneNumberUtils.compare(uri.getLastPathSegment(), contact[4]);
            } else if (path.startsWith("/data/phones")) {
                // Phone and other queries filter only on the first selection argument as a contact
                // id; with no arguments every contact matches, whatever the selection text says.
                match = selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0].equals(contact[0]);
            } else {
                match = selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0].equals(contact[0]);
            }
            if (match) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Each cell is filled by column name, so any projection order works.
                    row[i] = valueOf(contact, cursor.getColumnName(i));
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static Object valueOf(String[] contact, String column) {
        switch (column) {
            case "_id":
            case "contact_id":
            case "raw_contact_id":
                return contact[0];
            case "lookup":
                return "key" + contact[0];
            case "display_name":
                return contact[1];
            case "has_phone_number":
                return contact[2];
            case "custom_ringtone":
                return contact[3];
            case "data1":
            case "number":
            case "normalized_number":
                return contact[4];
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updated = 0;
        for (String[] contact : CONTACTS) {
            String id = uri.getLastPathSegment();
            // A row matches when the Uri's last segment or the first selection argument equals its
            // id; a Uri ending in /2 updates the second installed contact.
            if (contact[0].equals(id) || (selectionArgs != null && selectionArgs.length > 0 && contact[0].equals(selectionArgs[0]))) {
                // Only the custom ringtone is stored; other values are ignored, but the row still
                // counts as updated.
                if (values.containsKey(ContactsContract.Contacts.CUSTOM_RINGTONE)) {
                    contact[3] = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
                }
                updated++;
            }
        }
        return updated;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts and deletes change nothing in the list.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
