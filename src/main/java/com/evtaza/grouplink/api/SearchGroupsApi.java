/*
 * Searches groups by keyword and converts the reply into a display list. searchGroups builds the
 * request with buildSearchJson, which also uses stored preferences to decide whether adult results
 * are asked for, and posts it through HttpPoster. parseResponse turns each entry with a non-blank
 * group key into a GroupItem and adds a filler item after every sixth. The list and the server
 * message are kept on the instance for getGroups and getMessage.
 */
package com.evtaza.grouplink.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.model.GroupItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupsApi {

    private KetanApplication application;
    private Context context;
    private ArrayList<GroupItem> groups;
    private int resultCode;
    private String message = "";
    private String totalRecords = "";
    /**
     * Taken once from the application in the constructor and read again on every buildSearchJson
     * call, so changes to age or showAdult apply to the next search.
     */
    private SharedPreferences preferences;

    public SearchGroupsApi(Context context) {
        this.context = context;
        application = (KetanApplication) context.getApplicationContext();
        preferences = application.getAppPreferences();
    }

    private int parseResponse(String result) {

        if (result != null && !result.equals("123")) {

            // Replaced for every reply except null or "123", which keep the previous list. A reply
            // that fails to parse leaves this new list empty or only partly filled.
            groups = new ArrayList<GroupItem>();
            try {
                JSONObject json = new JSONObject(result);
                Boolean status = Boolean.valueOf(json.optString(context.getResources().getString(R.string.status)));
                message = json.optString(context.getResources().getString(R.string.message));
                // message and totalRecords are set before the status check, so a false status
                // still updates them.
                totalRecords = json.optString(context.getResources().getString(R.string.total_records));

                if (status.equals(true)) {

                    JSONArray data = new JSONArray(json.getString(context.getResources().getString(R.string.data)));
                    // count is the number of kept groups since the last filler. Entries whose
                    // group key is blank after trimming are dropped without advancing it.
                    int count = 0;
                    for (int i = 0; data.length() > i; i++) {
                        if (data.getJSONObject(i).optString(context.getResources().getString(R.string.group_key)).trim().length() > 0) {
                            count++;
                            GroupItem group = new GroupItem();
                            group.setGroupKey("" + data.getJSONObject(i).optString(context.getResources().getString(R.string.group_key)));
                            group.setName("" + data.getJSONObject(i).optString(context.getResources().getString(R.string.group_name)).replace("&amp;","&"));
                            group.setUrl("" + data.getJSONObject(i).optString(context.getResources().getString(R.string.group_url)));
                            group.setImageUrl("" + data.getJSONObject(i).optString(context.getResources().getString(R.string.group_image_url)));
                            group.setCategoryName("" + data.getJSONObject(i).optString(context.getResources().getString(R.string.group_category_name)).replace("&amp;","&"));
                            // type 1: regular group entry
                            group.setType(1);
                            // Example: 13 kept entries give groups 1 to 6, a filler, groups 7 to
                            // 12, a filler, then group 13, a list of 15 items.
                            if (count == 6) {
                                groups.add(group);
                                // type 2: empty entry inserted after every sixth group
                                GroupItem item = new GroupItem();
                                item.setType(2);
                                groups.add(item);
                                count = 0;

                            } else {
                                groups.add(group);

                            }
                        }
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

    /**
     * Blocks until the post returns. A result of 1 means getGroups holds the new list.
     */
    public int searchGroups(String keyword) {

        String jsonData = buildSearchJson(keyword);
        HttpPoster poster = new HttpPoster();
        String url = application.getBaseUrl() + ".php";
        String result = poster.post(jsonData, url);

        return parseResponse(result);

    }

    public ArrayList<GroupItem> getGroups() {
        return groups;
    }

    public String getMessage() {
        return message;
    }

    public String buildSearchJson(String keyword) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(context.getResources().getString(R.string.appKey), application.getAppKey());
            // The method name is two string resources joined.
            jsonObject.put(context.getResources().getString(R.string.method), context.getResources().getString(R.string.search) + context.getResources().getString(R.string.groups_love) );
            // The keyword is sent as given under the group resource key. The age check that
            // follows parses the stored string with Integer.valueOf, so a value that is not an
            // integer throws NumberFormatException, which the JSONException handler does not
            // catch.
            jsonObject.put(context.getResources().getString(R.string.group), keyword);
            // Adult results are requested only when the stored "age" is 14 or more and the
            // showAdult preference is true; an age not stored yet counts as 0. Otherwise the no
            // value is sent.
            if (Integer.valueOf(preferences.getString("age","0")) >= 14 && preferences.getBoolean(context.getResources().getString(R.string.showAdult), false) ){
                jsonObject.put(context.getResources().getString(R.string.search_adult), context.getResources().getString(R.string.yes));
            }else {
                jsonObject.put(context.getResources().getString(R.string.search_adult), context.getResources().getString(R.string.no));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
