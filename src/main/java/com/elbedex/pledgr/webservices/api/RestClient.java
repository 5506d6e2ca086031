package com.elbedex.pledgr.webservices.api;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * singleton Rest client class
 */

public class RestClient {

    private static Api REST_CLIENT;

    /**
     * retrieve the instance of the rest client
     */
    public static Api get() {
        return REST_CLIENT;
    }

    static {
        setupRestClient();
    }

    /**
     * initialize the rest client class
     */
    private static void setupRestClient() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebConstants.ACTION_BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        REST_CLIENT = retrofit.create(Api.class);
    }

    /**
     * wrap the string in a plain text RequestBody object
     */
    public static RequestBody StringToRequestBody(String string) {
        return RequestBody.create(MediaType.parse("text/plain"), string);
    }

    /**
     * get the RequestBody object of the file for upload
     */
    public static RequestBody ImageToRequestBody(File image_url) {
        return RequestBody.create(MediaType.parse("image/*"), image_url);
    }

    /**
     * get the RequestBody object of the file for upload
     */
    public static RequestBody VideoToRequestBody(File file_url) {
        return RequestBody.create(MediaType.parse("video/*"), file_url);
    }

    /**
     * get the RequestBody object of the file for upload
     */
    public static RequestBody DocumentToRequestBody(File file_url) {
        return RequestBody.create(MediaType.parse("file/*"), file_url);
    }


}
