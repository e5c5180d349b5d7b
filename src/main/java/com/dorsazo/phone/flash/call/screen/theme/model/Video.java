/*
 * Builds a video entry from the media store. The constructor reads the id, title, file path, MIME
 * type, size and duration from the current video row, and the thumbnail path from the first
 * thumbnail row if there is one. The thumbnail bitmap is not loaded here; callers set it later.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * A video of the device's media store, built from its row and its thumbnail row.
 */
public class Video {

    private long id;
    private String title;
    private String moviePath;
    private String mimeType;
    private long size;
    private long duration;
    private String thumbPath;
    private Bitmap thumb;

    /**
     * videoRow must already sit on a row holding all six columns, because getColumnIndex gives -1
     * for a missing column and the getter then fails. thumbRow is moved to its first row here, and
     * the context is not used.
     */
    public Video(Cursor videoRow, Cursor thumbRow, Context context) {
        id = videoRow.getLong(videoRow.getColumnIndex(MediaStore.Video.Media._ID));
        title = videoRow.getString(videoRow.getColumnIndex(MediaStore.Video.Media.TITLE));
        moviePath = videoRow.getString(videoRow.getColumnIndex(MediaStore.Video.Media.DATA));
        mimeType = videoRow.getString(videoRow.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        size = videoRow.getLong(videoRow.getColumnIndex(MediaStore.Video.Media.SIZE));
        // In milliseconds, as the media store keeps it.
        duration = videoRow.getLong(videoRow.getColumnIndex(MediaStore.Video.Media.DURATION));
        // A null or empty thumbnail cursor leaves thumbPath null.
        if (thumbRow != null && thumbRow.moveToFirst()) {
            thumbPath = thumbRow.getString(thumbRow.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
    }

    public long getid() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMoviePath() {
        return moviePath;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
