package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetsHelper {

    /**
     * The entries of an assets folder as asset paths ("folder/name"), sorted by name so that an
     * index saved for a choice keeps pointing at the same entry. Sub-folders count once, also
     * where the asset manager lists their files ("name/file").
     */
    public static ArrayList<String> listOfFiles(Context context, String folder) {
        ArrayList<String> files = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    String entry = folder + "/" + (name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
                    if (!files.contains(entry)) {
                        files.add(entry);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    public static int listSize(Context context, String folder) {
        return listOfFiles(context, folder).size();
    }
}
