/*
 * Static helpers used by the screens: connectivity and input checks, an OK-only alert that can
 * finish its screen, the category list read back from preferences as JSON, date re-formatting and
 * hiding the soft keyboard. None of them keeps state between calls.
 */
package com.evtaza.grouplink.comman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.model.CategoryItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AppUtils {

    /**
     * Path part of the web service's pages, such as the privacy policy.
     */
    public static final String servicePath = "/mobile/";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and this then gives false
        // rather than throwing.
        return info != null && info.isConnected();
    }

    public static boolean isNotEmpty(String value) {
        // Text of only whitespace counts as empty: " " gives false, while " a " gives true.
        return value != null && value.trim().length() > 0;
    }

    public static boolean isValidEmail(String email) {
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * An alert with an OK button; when closeScreen is true, OK also finishes the activity.
     */
    public static void showAlert(String message, final Context context, final boolean closeScreen) {
        // setCancelable(false) means only OK closes the dialog. With closeScreen true the context
        // is cast to Activity, so a caller passing any other context must pass false.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (closeScreen) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    /**
     * The categories stored as JSON under "categoriesList".
     */
    public static ArrayList<CategoryItem> getCategoryList(Activity activity) {
        String json = ((KetanApplication) activity.getApplicationContext()).getAppPreferences().getString("categoriesList", "[]");
        // The default "[]" gives an empty list when nothing is stored; the anonymous TypeToken
        // subclass carries the list's element type to Gson.
        return new Gson().fromJson(json, new TypeToken<ArrayList<CategoryItem>>() {
        }.getType());
    }

    /**
     * The date re-written from one pattern to another; a date that does not parse is kept as it is.
     */
    public static String convertDateFormat(String fromFormat, String toFormat, String date) {
        try {
            // For example, "dd/MM/yyyy", "yyyy-MM-dd" and "05/03/2000" give "2000-03-05", while
            // text that does not parse, such as "soon", comes back unchanged.
            return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so the method does nothing.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
