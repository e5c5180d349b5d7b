/*
 * Reads an audio file's title and artist tags once, in the constructor, into public fields. A
 * missing title falls back to the file name and a missing artist to an empty string. A file the
 * retriever cannot open leaves the file name as the title and the artist empty.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

/**
 * The title and artist of an audio file.
 */
public class SongMetadataReader {

    public String mTitle = "";
    public String mArtist = "";

    public SongMetadataReader(Activity activity, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable path throws IllegalArgumentException here, which is a RuntimeException
            // and is caught below.
            retriever.setDataSource(path);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            mTitle = title != null ? title : new java.io.File(path).getName();
            mArtist = artist != null ? artist : "";
        } catch (RuntimeException e) {
            mTitle = new java.io.File(path).getName();
        } finally {
            // Wrapped so that an exception thrown while releasing cannot escape the constructor
            // after the fields are set.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
