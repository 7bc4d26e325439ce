/*
 * Sends the locally stored user profile to the server and records when it has been accepted.
 * updateUser builds the body with buildUpdateUserJson from the name, mobile, email and birth date
 * saved under NewUserActivity's preference keys, posts it through HttpPoster, and passes the reply
 * to parseResponse. A true status returns 1 and sets the UserInfoUpdate preference flag to true.
 * Any other outcome returns 0 and leaves the flag untouched.
 */
package com.evtaza.grouplink.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.NewUserActivity;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserApi {

    private KetanApplication application;
    private Context context;
    /**
     * Used for any profile value not stored yet. A missing name, mobile or email is sent as "",
     * and a missing birth date reaches the date converter as "".
     */
    private String defaultValue = "";
    private ArrayList<CategoryItem> items;
    /**
     * These two patterns are passed to AppUtils.convertDateFormat with the stored birth date. For
     * example, a date written "05 Mar,1990" under the first pattern reads "1990-03-05" under the
     * second.
     */
    private String displayDateFormat = "dd MMM,yyyy";
    private String inputDateFormat = "yyyy-MM-dd";
    private int resultCode;
    private String message = "";

    public UpdateUserApi(Context context) {
        this.context = context;
        application = (KetanApplication) context.getApplicationContext();

    }

    private int parseResponse(String result) {

        if (result != null && !result.equals("123")) {

            items = new ArrayList<CategoryItem>();
            try {
                JSONObject json = new JSONObject(result);
                Boolean status = Boolean.valueOf(json.optString(context.getResources().getString(R.string.status)));
                message = json.optString(context.getResources().getString(R.string.message));
                if (status.equals(true)) {
                    resultCode = 1;
                    //commit flag
                    SharedPreferences.Editor editor = application.getAppPreferences().edit();
                    editor.putBoolean(context.getResources().getString(R.string.UserInfoUpdate), true);
                    // commit writes synchronously, so the flag is stored before updateUser
                    // returns.
                    editor.commit();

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
     * Blocks until the post returns. It takes no arguments and sends only what the preferences
     * hold at call time.
     */
    public int updateUser() {
        String jsonData = buildUpdateUserJson();
        HttpPoster poster = new HttpPoster();
        String url = application.getBaseUrl() + ".php";
        String result = poster.post(jsonData, url);
        return parseResponse(result);
    }

    public String buildUpdateUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences preferences = application.getAppPreferences();
            jsonObject.put(context.getResources().getString(R.string.appKey), application.getAppKey());
            // The method name is three string resources joined.
            jsonObject.put(context.getResources().getString(R.string.method), context.getResources().getString(R.string.add) + context.getResources().getString(R.string.new_my) + context.getResources().getString(R.string.user));
            jsonObject.put(context.getResources().getString(R.string.user_name), preferences.getString(NewUserActivity.prefKeyName, defaultValue));
            jsonObject.put(context.getResources().getString(R.string.user_mobile), preferences.getString(NewUserActivity.prefKeyMobile, defaultValue));
            jsonObject.put(context.getResources().getString(R.string.user_email), preferences.getString(NewUserActivity.prefKeyEmail, defaultValue));
            jsonObject.put(context.getResources().getString(R.string.user_birth_date), AppUtils.convertDateFormat(displayDateFormat, inputDateFormat, preferences.getString(NewUserActivity.prefKeyBirthdate, defaultValue)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

}
