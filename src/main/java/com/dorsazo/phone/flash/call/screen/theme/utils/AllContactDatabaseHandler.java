/*
 * Keeps contacts in a table of its own database file through NameNumberTable, and reads them back
 * as contact models sorted by name regardless of case.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;
import android.database.Cursor;

import com.dorsazo.phone.flash.call.screen.theme.model.AllContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache of the device's contact numbers, for the block-from-contacts list.
 */
public class AllContactDatabaseHandler extends NameNumberTable {

    public AllContactDatabaseHandler(Context context) {
        super(context, "all_contacts.db", "all_contacts");
    }

    public void deleteallrecords() {
        delete(null, null);
    }

    public List<AllContactModel> getAllContacts() {
        List<AllContactModel> contacts = new ArrayList<>();
        // Ordered by name with NOCASE collation, so "alice" and "Bob" sort as a, b.
        Cursor cursor = rows("name COLLATE NOCASE");
        while (cursor.moveToNext()) {
            AllContactModel contact = new AllContactModel();
            // Columns are read by position, 0 id, 1 name and 2 number, so rows must return them in
            // that order.
            contact.setId(cursor.getString(0));
            contact.setName(cursor.getString(1));
            contact.setNumber(cursor.getString(2));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
