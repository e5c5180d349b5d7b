/*
 * Carries the status flag, message and category list of the catalogue answer. HomeFragment2 reads
 * only the list, treating null or empty as a failed load, and ThemeModel flattens it into one
 * theme list.
 */
package com.dorsazo.phone.flash.call.screen.theme.model;

import java.util.ArrayList;

/**
 * Body of the theme server's catalogue answer.
 */
public class CatagoryResponseModel {

    private boolean status;
    private String message;
    private ArrayList<CatagoryModel> data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<CatagoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<CatagoryModel> data) {
        this.data = data;
    }

}
