/*
 * Mutable record for a downloadable theme, pairing the remote URLs for its small image, big image
 * and video with strings for the downloaded video and image. It also carries lock and new markers
 * and a video-download flag. With no constructor, the strings start as null, the ints at 0 and the
 * flag as false until set.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

import java.io.Serializable;

public class ThemeDownloadModel implements Serializable {
    private String theme_name,small_image_url,big_image_url,video_url,downloaded_video,downloaded_image;
    /**
     * Stored as ints rather than booleans; the shown code gives no meaning to particular values.
     */
    private int is_lock_theme,is_new_theme;
    /**
     * Set independently of downloaded_video; nothing in this class ties the two together.
     */
    private boolean videoDownload;

    public boolean isVideoDownload() {
        return videoDownload;
    }

    public void setVideoDownload(boolean videoDownload) {
        this.videoDownload = videoDownload;
    }

    public int getIs_lock_theme() {
        return is_lock_theme;
    }

    public void setIs_lock_theme(int is_lock_theme) {
        this.is_lock_theme = is_lock_theme;
    }

    public int getIs_new_theme() {
        return is_new_theme;
    }

    public void setIs_new_theme(int is_new_theme) {
        this.is_new_theme = is_new_theme;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }

    public void setSmall_image_url(String small_image_url) {
        this.small_image_url = small_image_url;
    }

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

    public String getDownloaded_video() {
        return downloaded_video;
    }

    public void setDownloaded_video(String downloaded_video) {
        this.downloaded_video = downloaded_video;
    }

    public String getDownloaded_image() {
        return downloaded_image;
    }

    public void setDownloaded_image(String downloaded_image) {
        this.downloaded_image = downloaded_image;
    }
}
