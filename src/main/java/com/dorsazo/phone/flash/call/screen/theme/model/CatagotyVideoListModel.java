package com.dorsazo.phone.flash.call.screen.theme.model;

import java.io.Serializable;

/**
 * A theme of a category, as the theme server sends it and the favourites list stores it.
 */
public class CatagotyVideoListModel implements Serializable {

    private String title;
    private String image;
    private String video;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

}
