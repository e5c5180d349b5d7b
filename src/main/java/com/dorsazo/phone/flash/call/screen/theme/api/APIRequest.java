/*
 * Fetches the theme list over HTTP and hands the parsed result to a ResponseCallback. The
 * constructor builds an OkHttp client with full body logging and timeouts, a lenient Gson
 * converter and a Retrofit proxy of APIInterface. getThemes then enqueues that call
 * asynchronously, so it returns at once and the callback fires later from Retrofit's callback
 * executor.
 */
package com.dorsazo.phone.flash.call.screen.theme.api;

import android.util.Log;

import com.dorsazo.phone.flash.call.screen.theme.model.CatagoryResponseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIRequest {

    /**
     * Read only when the constructor runs, so changing it affects only APIRequest instances
     * created afterwards; Retrofit requires it to end with a slash.
     */
    public static String baseURL = "http://www.api-host.example/artwork_translator/api/";

    private Retrofit retrofit;
    private APIInterface apiInterface;

    private String TAG = "TAG";

    public APIRequest() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = client.newBuilder();
        httpClient.addInterceptor(logging);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);

        // Lenient mode lets Gson accept slightly malformed JSON instead of failing the conversion.
        Gson gson = new GsonBuilder().setLenient().create();
        client = httpClient.build();
        retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create(gson)).client(client).build();
        apiInterface = retrofit.create(APIInterface.class);
    }

    public void getThemes(final ResponseCallback callback) {
        try {
            Call<CatagoryResponseModel> call = apiInterface.getTheme();
            call.enqueue(new Callback<CatagoryResponseModel>() {
                @Override
                public void onResponse(Call<CatagoryResponseModel> call, Response<CatagoryResponseModel> response) {
                    Log.e(TAG, "onResponse: SUCCEESS getThemes >>>>>>>>>>");
                    // Retrofit also delivers HTTP error statuses here, and for a non-2xx status
                    // body() is null, so the callback can receive null.
                    callback.ResponseSuccessCallBack(response.body());
                }

                @Override
                public void onFailure(Call<CatagoryResponseModel> call, Throwable t) {
                    Log.e(TAG, "onFailure: getThemes >>>>>>>>>>>>>>>>");
                    // Network and conversion errors arrive here; only the message text is passed
                    // on, not the Throwable itself.
                    callback.ResponseFailCallBack(t.getMessage());
                }
            });
        } catch (Exception e) {
            // Only covers exceptions thrown while creating or enqueueing the call; failures during
            // the request go to onFailure instead.
            Log.e(TAG, "getThemes: Exception >> " + e);
            e.printStackTrace();
        }
    }
}
