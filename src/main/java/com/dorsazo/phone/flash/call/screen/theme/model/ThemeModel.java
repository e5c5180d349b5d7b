package com.dorsazo.phone.flash.call.screen.theme.model;

import java.util.List;

/**
 * The theme list as HomeActivity reads it: the themes of every category, in order.
 */
public class ThemeModel {

    private final List<CatagotyVideoListModel> data;

    public ThemeModel(List<CatagotyVideoListModel> data) {
        this.data = data;
    }

    public List<CatagotyVideoListModel> getData() {
        return data;
    }
}
