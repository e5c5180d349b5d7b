/*
 * Plain mutable record for one theme: its name, its small image, big image and video URL strings,
 * a favourite flag and an in-memory Bitmap. There is no constructor, so each field starts as null
 * or false until its setter runs.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class FavouriteThemesModel implements Serializable {
    private String theme_name,small_image_url,big_image_url,video_url;
    private boolean favourite;
    /**
     * Held beside the URLs as an already decoded image and replaced as a whole by its setter.
     */
    private Bitmap bitmap;


    public String getBig_image_url() {
        return big_image_url;
    }

    public void setBig_image_url(String big_image_url) {
        this.big_image_url = big_image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }

    public void setSmall_image_url(String small_image_url) {
        this.small_image_url = small_image_url;
    }
}
