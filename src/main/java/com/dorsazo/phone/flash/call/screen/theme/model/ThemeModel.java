package com.dorsazo.phone.flash.call.screen.theme.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme list as HomeActivity reads it: the themes of every category of the server's answer,
 * in order.
 */
public class ThemeModel {

    private final List<CatagotyVideoListModel> data = new ArrayList<>();

    public ThemeModel(CatagoryResponseModel response) {
        if (response.getData() != null) {
            for (CatagoryModel category : response.getData()) {
                if (category.getVideoList() != null) {
                    data.addAll(category.getVideoList());
                }
            }
        }
    }

    public List<CatagotyVideoListModel> getData() {
        return data;
    }
}
