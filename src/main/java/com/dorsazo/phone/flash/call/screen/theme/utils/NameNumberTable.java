package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLite table of names and numbers (id, name, number), the numbers kept as text so that "+"
 * and leading zeros stay.
 */
abstract class NameNumberTable extends SQLiteOpenHelper {

    private final String table;

    NameNumberTable(Context context, String databaseName, String table) {
        super(context, databaseName, null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("name", name == null ? "" : name);
        values.put("number", number);
        getWritableDatabase().insert(table, null, values);
    }

    /** The rows as (id, name, number), in the given order. */
    Cursor rows(String orderBy) {
        return getReadableDatabase().query(table, new String[]{"id", "name", "number"}, null, null, null, null, orderBy);
    }

    void delete(String where, String[] args) {
        getWritableDatabase().delete(table, where, args);
    }
}
