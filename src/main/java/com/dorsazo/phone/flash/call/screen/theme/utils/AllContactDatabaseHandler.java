package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsazo.phone.flash.call.screen.theme.model.AllContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache of the device's contact numbers, in SQLite, for the block-from-contacts list.
 */
public class AllContactDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "all_contacts.db";
    private static final String TABLE = "all_contacts";

    public AllContactDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteallrecords() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public List<AllContactModel> getAllContacts() {
        List<AllContactModel> contacts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "name", "number"}, null, null, null, null, "name COLLATE NOCASE");
        while (cursor.moveToNext()) {
            AllContactModel contact = new AllContactModel();
            contact.setId(cursor.getString(0));
            contact.setName(cursor.getString(1));
            contact.setNumber(cursor.getString(2));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
