/*
 * Fetches one page of groups for a category and turns the reply into a list ready for display.
 * fetchGroups builds the request with buildGroupsJson and posts it through HttpPoster.
 * parseResponse reads the paging fields and converts each data entry with a non-blank group key
 * into a GroupItem, adding a filler item after every fifth. Results stay on the instance and are
 * read afterwards through getGroups, getTotalPages and getTotalRecords.
 */
package com.evtaza.grouplink.api;

import android.content.Context;

import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.model.GroupItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsByCategoryApi {
    private Context context;
    private KetanApplication application;
    private ArrayList<GroupItem> groups;
    private int resultCode;
    private String message = "";
    private String totalRecords = "";
    private String currentPage;
    /**
     * Starts null, unlike totalRecords which starts empty, so getTotalPages returns null until a
     * reply parses as JSON.
     */
    private String totalPages;


    public GroupsByCategoryApi(Context context) {
        this.context = context;
        application = (KetanApplication) context.getApplicationContext();

    }

    private int parseResponse(String result) {

        if (result != null && !result.equals("123")) {

            // A fresh list is made for every reply except null or "123", which leave the previous
            // list in place. A parse error leaves the new list empty or only partly filled.
            groups = new ArrayList<GroupItem>();
            try {
                JSONObject json = new JSONObject(result);
                Boolean status = Boolean.valueOf(json.optString(context.getResources().getString(R.string.status)));
                message = json.optString(context.getResources().getString(R.string.message));
                // The paging values are read before the status check, so a reply with a false
                // status still updates them.
                totalRecords = json.optString(context.getResources().getString(R.string.total_records));
                currentPage = json.optString(context.getResources().getString(R.string.current_page));
                totalPages = json.optString(context.getResources().getString(R.string.total_pages));

                if (status.equals(true)) {

                    JSONArray data = new JSONArray(json.getString(context.getResources().getString(R.string.data)));
                    // count tracks kept groups since the last filler. Entries whose group key is
                    // blank after trimming are skipped and do not advance it.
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
                            // Example: 12 kept entries give groups 1 to 5, a filler, groups 6 to
                            // 10, a filler, then groups 11 and 12, a list of 14 items.
                            if (count == 5) {
                                groups.add(group);
                                count = 0;
                                // type 2: empty entry inserted after every fifth group
                                GroupItem item = new GroupItem();
                                item.setType(2);
                                groups.add(item);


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
     * Blocks until the post returns. The page number is passed through unchanged, so the caller
     * chooses which page to load.
     */
    public int fetchGroups(String categoryId, int currentPage) {
        String jsonData = buildGroupsJson(categoryId, currentPage);
        HttpPoster poster = new HttpPoster();
        String url = application.getBaseUrl() + ".php";
        String result = poster.post(jsonData, url);
        return parseResponse(result);
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public String buildGroupsJson(String categoryId, int currentPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(context.getResources().getString(R.string.appKey), application.getAppKey());
            // The method name is four string resources joined, followed by the literal "2".
            jsonObject.put(context.getResources().getString(R.string.method), context.getResources().getString(R.string.category) + context.getResources().getString(R.string.wise) + context.getResources().getString(R.string.groups) + context.getResources().getString(R.string.list) + "2");
            jsonObject.put(context.getResources().getString(R.string.category_id), categoryId);
            // The page number is sent as a string; for example, page 3 becomes "3".
            jsonObject.put(context.getResources().getString(R.string.page), "" + currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    public ArrayList<GroupItem> getGroups() {
        return groups;
    }
}
