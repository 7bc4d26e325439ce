/*
 * Sends a request to add a group and reports whether the server accepted it. addGroup builds the
 * JSON body with buildAddGroupJson, posts it through HttpPoster to the application's base URL plus
 * ".php", and passes the raw reply to parseResponse. parseResponse returns 1 or 0 and stores the
 * server's message for getMessage. The message stays on the instance between calls, so getMessage
 * reflects the last reply that parsed as JSON.
 */
package com.evtaza.grouplink.api;

import android.content.Context;

import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.model.CategoryItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupApi {

    private KetanApplication application;
    private Context context;
    private ArrayList<CategoryItem> items;
    private int resultCode;
    /**
     * Starts empty and is overwritten only when a reply parses as JSON. A null, "123", empty or
     * malformed reply leaves the previous message in place.
     */
    private String message = "";

    public AddGroupApi(Context context) {
        this.context = context;
        application = (KetanApplication) context.getApplicationContext();

    }

    private int parseResponse(String result) {

        if (result != null && !result.equals("123")) {

            items = new ArrayList<CategoryItem>();
            try {
                // The reply is URL-decoded before parsing, so percent escapes become characters
                // and any literal "+" becomes a space. An empty reply from HttpPoster decodes to
                // "", which makes the JSONObject constructor throw and gives 0.
                JSONObject json = new JSONObject(URLDecoder.decode(result, "UTF-8"));
                // optString returns "" for a missing key, and Boolean.valueOf is true only for
                // "true" in any letter case, so a missing or other status value counts as failure.
                Boolean status = Boolean.valueOf(json.optString(context.getResources().getString(R.string.status)));
                message = json.optString(context.getResources().getString(R.string.message));
                if (status.equals(true)) {
                    resultCode = 1;
                } else {
                    resultCode = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 0;
            } catch (UnsupportedEncodingException e) {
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

    public int addGroup(String groupName, String groupUrl, String categoryId) {
        String jsonData = buildAddGroupJson(groupName, groupUrl, categoryId);
        HttpPoster poster = new HttpPoster();
        String url = application.getBaseUrl() + ".php";
        String result = poster.post(jsonData, url);
        return parseResponse(result);
    }

    public String getMessage() {
        return message;
    }

    public String buildAddGroupJson(String groupName, String groupUrl, String categoryId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(context.getResources().getString(R.string.appKey), application.getAppKey());
            // The method name sent to the server is the concatenation of three string resources.
            jsonObject.put(context.getResources().getString(R.string.method), context.getResources().getString(R.string.add) + context.getResources().getString(R.string.new_my) + context.getResources().getString(R.string.groups_love));
            jsonObject.put(context.getResources().getString(R.string.group_name), groupName);
            jsonObject.put(context.getResources().getString(R.string.group_url), groupUrl);
            jsonObject.put(context.getResources().getString(R.string.category_id), categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }
}
