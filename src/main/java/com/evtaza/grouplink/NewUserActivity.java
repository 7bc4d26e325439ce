/*
 * Collects a new user's name, email, mobile number with country code and birth date, validates
 * them, saves them to the app preferences and then registers the user. Submitting runs
 * RegisterUserTask, and its success starts LoadCategoriesTask, which stores the fetched categories
 * as JSON under "categoriesList", opens MainActivity and closes this screen. The date picker puts
 * the formatted date in the birth date field's text and the computed age in its tag, and submit
 * reads that tag to save the age and set the showAdult flag. Both task fields are shared with
 * onDestroy so that running tasks can be cancelled.
 */
package com.evtaza.grouplink;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtaza.grouplink.api.CategoryListApi;
import com.evtaza.grouplink.api.UpdateUserApi;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.comman.DebugLog;
import com.evtaza.grouplink.comman.ResourceReader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView termsText, submitText, countryCodeText;
    private EditText nameEdit, emailEdit, birthDateEdit, mobileEdit;
    private CheckBox termsCheckBox;
    /**
     * Captured when the activity is created; it sets the date picker's starting date and is the
     * cutoff that a picked birth date must come before.
     */
    private Calendar calendar = Calendar.getInstance();
    private ArrayList<String> countryCodes;
    private RegisterUserTask registerTask;
    private LoadCategoriesTask categoriesTask;

    private SharedPreferences prefs;
    private KetanApplication app;

    //preference key
    public static String prefKeyName = "name", prefKeyAge = "age", prefKeyMobile = "mobile", prefKeyEmail = "email", prefKeyBirthdate = "barthdate", prefKeyShowGroupImage = "showGroupImage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        app = (KetanApplication) getApplicationContext();
        prefs = app.getAppPreferences();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Registration");

        termsText = (TextView) findViewById(R.id.registration_tv_termsCondition);
        submitText = (TextView) findViewById(R.id.registration_tv_submit);
        nameEdit = (EditText) findViewById(R.id.registration_ed_your_name);
        emailEdit = (EditText) findViewById(R.id.registration_ed_email);
        mobileEdit = (EditText) findViewById(R.id.registration_ed_mobile);
        birthDateEdit = (EditText) findViewById(R.id.registration_ed_date);
        termsCheckBox = (CheckBox) findViewById(R.id.registration_ch_termsCondition);
        countryCodeText = (TextView) findViewById(R.id.egistration_tv_codeNo);


        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        birthDateEdit.setOnClickListener(this);
        submitText.setOnClickListener(this);
        termsText.setOnClickListener(this);

        // Entries have the form "code name". The entry whose text contains "India" is preselected:
        // the part before the first space goes into the visible text and the rest, leading space
        // included, into the tag. The loop does not stop at a match, so a later match would
        // overwrite an earlier one, and if nothing matches the view keeps its layout text.
        countryCodes = readCountryCodes();
        for (int i=0;i<countryCodes.size();i++){
            if(countryCodes.get(i).contains("India")){
                countryCodeText.setText(countryCodes.get(i).substring(0,countryCodes.get(i).indexOf(" ")));
                countryCodeText.setTag(countryCodes.get(i).substring(countryCodes.get(i).indexOf(" "),countryCodes.get(i).toString().length()));
            }
        }


        countryCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewUserActivity.this);
                builder.setTitle("Country codes");

                // The dialog lists the same "code name" strings, and a choice is split at the
                // first space just as in the preselection; for example, "+1 Sampleland" gives the
                // text "+1" and the tag " Sampleland".
                final String[] codes = new String[countryCodes.size()];
                countryCodes.toArray(codes);
                builder.setItems(codes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countryCodeText.setText(codes[which].substring(0,codes[which].indexOf(" ")));
                        countryCodeText.setTag(codes[which].substring(codes[which].indexOf(" "),codes[which].length()));
                    }

                }).show();
            }
        });

    }

    /**
     * birthMonth is zero-based, as the date picker supplies it. The years are subtracted, and one
     * is taken off if today's month and day come before the birthday's. Example: born 10 June 2000
     * and checked on 1 March 2020 gives 20 - 1 = 19.
     */
    private String calculateAge(int birthYear, int birthMonth, int birthDay) {
        Calendar calendarToday = Calendar.getInstance();
        Calendar birthdayCalendar = Calendar.getInstance();

        birthdayCalendar.set(birthYear, birthMonth, birthDay);

        int todayYear = calendarToday.get(Calendar.YEAR);

        // Month times 100 plus day makes one comparable number, because a day never reaches 100: 1
        // March (month 2) is 201 and 10 June (month 5) is 510.
        int todayMonthDay = calendarToday.get(Calendar.MONTH) * 100 + calendarToday.get(Calendar.DAY_OF_MONTH);

        int age = todayYear - birthdayCalendar.get(Calendar.YEAR);
        int birthMonthDay = birthdayCalendar.get(Calendar.MONTH) * 100 + birthdayCalendar.get(Calendar.DAY_OF_MONTH);
        if (todayMonthDay < birthMonthDay) {
            age = age - 1;
        }

        return String.valueOf(age);
    }


    @Override
    protected void onDestroy() {
        // A running task is cancelled and its dialog closed while the window is attached.
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask.progressDialog.dismiss();
        }
        if (categoriesTask != null) {
            categoriesTask.cancel(true);
            categoriesTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {

        if (v == submitText) {
            if (validateInput()) {

                // The age comes from the birth date field's tag, which dateSetListener sets. The
                // mobile value is saved as the visible country code, a hyphen and the trimmed
                // number.
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString(prefKeyName, nameEdit.getText().toString().trim());
                editor.putString(prefKeyAge, birthDateEdit.getTag().toString().trim());
                editor.putString(prefKeyEmail, emailEdit.getText().toString().trim());
                editor.putString(prefKeyMobile, countryCodeText.getText().toString() + "-" + mobileEdit.getText().toString().trim());
                editor.putString(prefKeyBirthdate, birthDateEdit.getText().toString().trim());
                editor.putBoolean(prefKeyShowGroupImage, true);
                DebugLog.log("USer Age ;----",birthDateEdit.getTag().toString().trim());
                // Under 14, showAdult is saved as false, and otherwise as true; MainActivity also
                // needs the age to be at least 14 before it shows adult categories.
                if(Integer.valueOf(birthDateEdit.getTag().toString().trim()) < 14){
                    editor.putBoolean(getResources().getString(R.string.showAdult), false);

                } else {
                    editor.putBoolean(getResources().getString(R.string.showAdult), true);
                }


                // commit writes synchronously, so the saved values are stored before the
                // registration task is started.
                editor.commit();

                if (AppUtils.isNetworkAvailable(NewUserActivity.this)) {
                    registerTask = new RegisterUserTask(NewUserActivity.this);
                    registerTask.execute();
                } else {
                    AppUtils.showAlert(getResources().getString(R.string.msg_no_internet), NewUserActivity.this, true);
                }
            }

        } else if (termsText == v) {
            // The privacy policy address is built from the web service host resource,
            // AppUtils.servicePath and the page resource, then opened by whatever app handles the
            // URL.
            final String url = "http://" + getResources().getString(R.string.webService)
                    + AppUtils.servicePath
                    + getResources().getString(R.string.mobile_privacyPolicy);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } else if (birthDateEdit == v) {
            // The picker starts at the activity's creation date, which is held in calendar.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dateDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
            Calendar today = Calendar.getInstance();
            Calendar latestDate = Calendar.getInstance();
            // Latest selectable date is yesterday
            latestDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
            // Calendar is lenient, so on the 1st of a month day 0 rolls back to the last day of
            // the previous month; for example, 1 March gives the last day of February.
            dateDialog.getDatePicker().setMaxDate(latestDate.getTimeInMillis());
            dateDialog.show();
        }
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // A picked date is accepted only if it falls before calendar. The text then takes the
            // "dd MMM,yyyy" form, so 5 January 2001 shows as "05 Jan,2001" in an English locale,
            // and the tag takes calculateAge's result. Otherwise both are cleared, so submit sees
            // no birth date.
            Calendar birthCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);


            if (birthCalendar.before(calendar)) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM,yyyy");
                birthDateEdit.setText(formatter.format(birthCalendar.getTime()));
                birthDateEdit.setTag(calculateAge(year, monthOfYear, dayOfMonth));
            }
            else {
                birthDateEdit.setText("");
                birthDateEdit.setTag("");
            }

        }

    };

    /**
     * The checks run in a fixed order and only the first failure is reported: a name of at least 4
     * characters after trimming, a mobile number of at least 10, a valid email format, a chosen
     * birth date, the terms box, then the network. The generic opening alert appears only when all
     * four fields are empty, because its tests are joined with &&. Returns true only when every
     * check passes.
     */
    private boolean validateInput() {
        boolean result = false;
        if (!AppUtils.isNotEmpty(nameEdit.getText().toString()) && !AppUtils.isNotEmpty(birthDateEdit.getText().toString()) && !AppUtils.isNotEmpty(mobileEdit.getText().toString()) && !AppUtils.isNotEmpty(emailEdit.getText().toString())) {
            AppUtils.showAlert("Enter valid information ", NewUserActivity.this, false);
        } else {

            if (!(AppUtils.isNotEmpty(nameEdit.getText().toString()) && nameEdit.getText().toString().trim().length() >= 4)) {
                AppUtils.showAlert("Enter valid user name", NewUserActivity.this, false);
            } else {
                if (!(AppUtils.isNotEmpty(mobileEdit.getText().toString()) && mobileEdit.getText().toString().trim().length() >= 10)) {
                    AppUtils.showAlert("Enter valid mobile no.", NewUserActivity.this, false);
                } else {
                    if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
                        AppUtils.showAlert("Email is not in valid format", NewUserActivity.this, false);

                    } else {
                        if (!AppUtils.isNotEmpty(birthDateEdit.getText().toString())) {
                            AppUtils.showAlert("Select Birthdate.", NewUserActivity.this, false);

                        } else {
                            if (!termsCheckBox.isChecked()) {
                                AppUtils.showAlert("Accept terms and conditions.", NewUserActivity.this, false);
                            }

                            else if(!AppUtils.isNetworkAvailable(NewUserActivity.this)){
                                AppUtils.showAlert("Internet not available.", NewUserActivity.this, false);
                            }


                            else {
                                result = true;
                            }
                        }
                    }
                }
            }
        }


        return result;
    }


    /**
     * Sends the registration through UpdateUserApi.updateUser off the main thread while a
     * please-wait dialog is showing. A result of 1 leads on to LoadCategoriesTask; any other value
     * shows the server failure alert and leaves the user on this screen to try again.
     */
    public class RegisterUserTask extends AsyncTask<Void, String, Integer> {
        private Context context;
        private ProgressDialog progressDialog = null;
        private UpdateUserApi registrar;

        public RegisterUserTask(Context context) {

            this.context = context;
        }


        private Integer registerUser(Void... params) {

            registrar = new UpdateUserApi(context);
            return registrar.updateUser();
        }


        private void handleRegistrationResult(Integer result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result == 1) {
                // The new task is stored in categoriesTask so that onDestroy can cancel it.
                categoriesTask = new LoadCategoriesTask(context);
                categoriesTask.execute();
            } else {

                AppUtils.showAlert(context.getResources().getString(R.string.msg_server_fail_message), context, false);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return registerUser(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleRegistrationResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.msg_please_wait), true, true);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setCanceledOnTouchOutside(false);
        }

    }


    /**
     * Fetches the categories with CategoryListApi off the main thread. On result 1, the list from
     * getCategories is serialized with Gson and committed under "categoriesList"; MainActivity is
     * then started and this activity finished, so back does not return to registration. Any other
     * result only closes the dialog.
     */
    public class LoadCategoriesTask extends AsyncTask<Void, String, Integer> {
        private Context context;
        private ProgressDialog progressDialog = null;
        private CategoryListApi categoryFetcher;

        public LoadCategoriesTask(Context context) {

            this.context = context;
        }


        private Integer fetchCategories(Void... params) {

            // The fetcher is kept in a field because onPostExecute reads its categories after
            // doInBackground has returned.
            categoryFetcher = new CategoryListApi(context);
            return categoryFetcher.fetchCategories();
        }


        private void handleResult(Integer result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == 1) {
                SharedPreferences.Editor editor = prefs.edit();
                Gson gson = new Gson();
                editor.putString("categoriesList", gson.toJson(categoryFetcher.getCategories()));
                editor.commit();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }


        @Override
        protected Integer doInBackground(Void... params) {
            return fetchCategories(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, null, "Load data..", true, true);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Reads the raw countrycodes JSON array and turns each object into "phone-code name", the form
     * that the split at the first space in onCreate expects. On a JSON or read error the stack
     * trace is printed and the entries parsed so far are returned, possibly none, which leaves the
     * country dialog empty.
     */
    public ArrayList<String> readCountryCodes() {
        ArrayList<String> codes = new ArrayList<String>();
        try {
            String jsonTxt = ResourceReader.readRawResource(this,R.raw.countrycodes);
            JSONArray jsonArray = new JSONArray(jsonTxt);
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                codes.add(jsonObject.getString("phone-code")+" "+jsonObject.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return codes;
    }
}
