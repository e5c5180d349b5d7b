/*
 * Holds one caller's lookup result: a found flag, contact id, name, number and photo, each set
 * separately and null or false until set.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * The caller of the current call, as the call screens show it.
 */
public class PhoneInfo {

    /**
     * False until set, so a caller never matched reads as not found.
     */
    private boolean find;
    private String id;
    private String name;
    private String phoneNum;
    /**
     * Keeps the decoded photo in memory; null when none was set.
     */
    private android.graphics.Bitmap phoneIcon;

    public boolean isFind() {
        return find;
    }

    public void setFind(boolean find) {
        this.find = find;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public android.graphics.Bitmap getPhoneIcon() {
        return phoneIcon;
    }

    public void setPhoneIcon(android.graphics.Bitmap phoneIcon) {
        this.phoneIcon = phoneIcon;
    }

}
