/*
 * Keeps blocked numbers in the block_contacts table of block_contacts.db on top of
 * NameNumberTable. Rows go in through the inherited addContact, come out one at a time by id, and
 * are read back as BlockContactItem objects in id order.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;
import android.database.Cursor;

import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;

import java.util.ArrayList;

/**
 * The blocked numbers.
 */
public class BlockDatabaseHandler extends NameNumberTable {

    public BlockDatabaseHandler(Context context) {
        super(context, "block_contacts.db", "block_contacts");
    }

    public void deleteContact(String id) {
        // The id is bound as a parameter; an id with no row deletes nothing.
        delete("id = ?", new String[]{id});
    }

    public ArrayList<BlockContactItem> getAllContacts() {
        ArrayList<BlockContactItem> items = new ArrayList<>();
        // Columns arrive as id, name, number, which fixes the 0, 1 and 2 indexes below; the
        // AUTOINCREMENT id makes id order the order of insertion.
        Cursor cursor = rows("id");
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
