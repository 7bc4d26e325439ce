/*
 * Posts a JSON string to a URL and returns the reply body as text, blocking the calling thread
 * until it arrives. Each call builds a new OkHttp client with 20-second connect and write timeouts
 * and a 40-second read timeout.
 */
package com.evtaza.grouplink.api;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpPoster {
    public String post(String jsonData, String url) {

        OkHttpClient client;
        String responseStr = "";
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .build();

            RequestBody body = RequestBody.create(MEDIA_TYPE, jsonData);
            Request request = new Request.Builder().url(url).post(body).build();
            responseStr = client.newCall(request).execute().body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException this is still "", which the parsers reject as JSON and report as 0.
        return responseStr;

    }


}
