package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;

import java.util.ArrayList;

/**
 * The blocked numbers, in SQLite. Numbers are kept as text, so "+" and leading zeros stay.
 */
public class BlockDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "block_contacts.db";
    private static final String TABLE = "block_contacts";

    public BlockDatabaseHandler(Context context) {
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
        values.put("name", name == null ? "" : name);
        values.put("number", number);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteContact(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public ArrayList<BlockContactItem> getAllContacts() {
        ArrayList<BlockContactItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "name", "number"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            BlockContactItem item = new BlockContactItem();
            item.setId(cursor.getString(0));
            item.setName(cursor.getString(1));
            item.setNumber(cursor.getString(2));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
