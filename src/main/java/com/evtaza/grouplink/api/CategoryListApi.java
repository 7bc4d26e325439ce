/*
 * Fetches the category list from the server and turns it into CategoryItem objects.
 * fetchCategories builds the request with buildCategoryListJson and posts it through HttpPoster.
 * parseResponse then fills the categories list and returns 1 on success or 0 otherwise, and
 * getCategories exposes that list afterwards. Unlike AddGroupApi, the reply is parsed without
 * URL-decoding.
 */
package com.evtaza.grouplink.api;

import android.content.Context;

import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListApi {

    private KetanApplication application;
    private Context context;
    /**
     * Null until the first reply that is neither null nor "123". Each such reply replaces it with
     * a new list, so a reply that fails to parse leaves it empty or holding only the entries read
     * before the error.
     */
    private ArrayList<CategoryItem> categories;
    private int resultCode;
    private String message = "";

    public CategoryListApi(Context context) {
        this.context = context;
        application = (KetanApplication) context.getApplicationContext();

    }

    private int parseResponse(String result) {

        if (result != null && !result.equals("123")) {

            categories = new ArrayList<CategoryItem>();
            try {
                JSONObject json = new JSONObject(result);
                Boolean status = Boolean.valueOf(json.optString(context.getResources().getString(R.string.status)));
                message = json.optString(context.getResources().getString(R.string.message));
                if (status.equals(true)) {

                    // The data value is read as a string and parsed again as an array. getString
                    // throws when the key is missing, so a true status with no data still returns
                    // 0.
                    JSONArray data = new JSONArray(json.getString(context.getResources().getString(R.string.data)));
                    // getJSONObject throws if an element is not an object, which ends the loop
                    // with resultCode 0 and keeps the categories added so far.
                    for (int count = 0; count < data.length(); count++) {

                        CategoryItem category = new CategoryItem();
                        category.setCategoryId(data.getJSONObject(count).optString(context.getResources().getString(R.string.category_id)));
                        category.setImage(data.getJSONObject(count).optString(context.getResources().getString(R.string.category_image)));
                        // Only "&amp;" is decoded. Other entities stay as sent.
                        category.setTitle(data.getJSONObject(count).optString(context.getResources().getString(R.string.category_title)).replace("&amp;","&"));
                        category.setCount(data.getJSONObject(count).optString(context.getResources().getString(R.string.count)));
                        categories.add(category);

                    }
                    resultCode = 1;
                } else {
                    resultCode = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 0;
            }


        } else {
            if ("123".equals(result)) {
                resultCode = 0;

            } else {

                resultCode = 0;
            }
        }
        return resultCode;
    }

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    /**
     * Blocks until HttpPoster returns. A result of 1 means getCategories holds the freshly parsed
     * list.
     */
    public int fetchCategories() {
        String jsonData = buildCategoryListJson();
        HttpPoster poster = new HttpPoster();
        String url = application.getBaseUrl() + ".php";
        String result = poster.post(jsonData, url);
        return parseResponse(result);
    }

    public String buildCategoryListJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(context.getResources().getString(R.string.appKey), application.getAppKey());
            jsonObject.put(context.getResources().getString(R.string.method), context.getResources().getString(R.string.category) + context.getResources().getString(R.string.list) + context.getResources().getString(R.string.new_my));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }
}
