/*
 * Declares a Retrofit GET on the theme_video_new path whose JSON body is parsed into a
 * CatagoryResponseModel.
 */
package com.dorsazo.phone.flash.call.screen.theme.api;

import com.dorsazo.phone.flash.call.screen.theme.model.CatagoryResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {
    @GET("theme_video_new")
    Call<CatagoryResponseModel> getTheme();
}
