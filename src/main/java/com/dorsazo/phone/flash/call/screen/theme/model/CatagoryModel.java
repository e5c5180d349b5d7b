/*
 * Holds a category's name, tile image string and list of themes. It is Serializable so it can
 * travel in a Bundle or Intent, which requires the theme entries to be Serializable as well.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A theme category: its name, tile image and themes.
 */
public class CatagoryModel implements Serializable {

    private String name;
    private String image;
    private ArrayList<CatagotyVideoListModel> videoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<CatagotyVideoListModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<CatagotyVideoListModel> videoList) {
        this.videoList = videoList;
    }

}
