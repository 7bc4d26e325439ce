/*
 * Start-up screen that runs a chain of steps before handing over. A Firebase listener on the
 * reference named by the mobileApp resource stores the child values as the app config. Once that
 * config is non-empty, UserCheckTask waits three seconds and then routes the user. A user with any
 * of five profile fields empty goes to NewUserActivity. Otherwise, with network, ServerDataTask
 * updates the user unless UserInfoUpdate is set, and CategoriesTask saves the categories as JSON
 * and opens MainActivity. Each step stores itself in runningTask, and the two loading steps share
 * one progress dialog.
 */
package com.evtaza.grouplink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.evtaza.grouplink.api.CategoryListApi;
import com.evtaza.grouplink.api.UpdateUserApi;
import com.evtaza.grouplink.comman.AppUtils;

public class SplashActivity extends BaseActivity {

    private TextView internetMessage;
    private ProgressDialog progressDialog = null;
    private KetanApplication app;
    private SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    private FirebaseDatabase database;
    private DatabaseReference databaseRef;
    /**
     * The step of the start-up chain that runs now; onDestroy cancels it.
     */
    private AsyncTask<Void, Void, Integer> runningTask;

    public class ServerDataTask extends AsyncTask<Void, Void, Integer> {
        private Context context;
        private UpdateUserApi dataLoader;

        /**
         * The context received here is the activity, passed down from UserCheckTask; the progress
         * dialog needs an activity context to attach its window.
         */
        public ServerDataTask(Context applicationContext) {
            this.context = applicationContext;
        }

        protected Integer loadData(Void... params) {
            dataLoader = new UpdateUserApi(context);
            return dataLoader.updateUser();
        }

        protected void showLoadResult(Integer result) {
            super.onPostExecute(result);
            // On success the dialog stays open, because CategoriesTask reuses it and dismisses it
            // when it finishes.
            if (result == 1) {
                runningTask = new CategoriesTask(context).execute();
            } else {
                AppUtils.showAlert(getResources().getString(R.string.msg_server_fail_message), SplashActivity.this, true);
                internetMessage.setVisibility(View.GONE);
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadData(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showLoadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            internetMessage.setVisibility(View.VISIBLE);
            internetMessage.setText("Please Wait Load Data ...");

            // The null check lets the second step reuse the dialog the first step opened instead
            // of stacking another.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, null, "Please Wait..", true, true);
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    public class CategoriesTask extends AsyncTask<Void, Void, Integer> {
        private Context context;
        private CategoryListApi categoryLoader;

        public CategoriesTask(Context applicationContext) {
            this.context = applicationContext;
        }

        protected Integer loadCategories(Void... params) {
            categoryLoader = new CategoryListApi(context);
            return categoryLoader.fetchCategories();
        }

        protected void handleCategories(Integer result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success requires both a result of 1 and at least one category; an empty list takes
            // the alert path.
            if (result == 1 && categoryLoader.getCategories().size() > 0) {
                // The categories are stored under categoriesList as Gson JSON, so they persist
                // beyond this screen.
                SharedPreferences.Editor editor = prefs.edit();
                Gson gson = new Gson();
                String categoryList = gson.toJson(categoryLoader.getCategories());
                editor.putString("categoriesList", categoryList);
                editor.commit();

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            } else {
                AppUtils.showAlert(getResources().getString(R.string.msg_server_fail_message), SplashActivity.this, true);
                internetMessage.setVisibility(View.GONE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadCategories(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleCategories(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            internetMessage.setVisibility(View.VISIBLE);
            internetMessage.setText("Please Wait Load Data ...");

            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, null, "Please Wait..", true, true);
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    private class UserCheckTask extends AsyncTask<Void, Void, Integer> {

        private Context context;

        public UserCheckTask(Context applicationContext) {
            this.context = applicationContext;
        }

        /**
         * The sleep is the splash delay and runs on the worker thread. The return value is always
         * 1, and routeUser does not read it.
         */
        protected Integer pauseSplash(Void... arg0) {
            try {
                // set time of splash
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return 1;
        }

        protected void routeUser(Integer result) {
            super.onPostExecute(result);
            // All five profile fields must be non-empty; if any one is empty, the chain goes to
            // NewUserActivity instead.
            if (AppUtils.isNotEmpty(prefs.getString(NewUserActivity.prefKeyName, "")) &&
                    AppUtils.isNotEmpty(prefs.getString(NewUserActivity.prefKeyAge, "")) &&
                    AppUtils.isNotEmpty(prefs.getString(NewUserActivity.prefKeyEmail, "")) &&
                    AppUtils.isNotEmpty(prefs.getString(NewUserActivity.prefKeyBirthdate, "")) &&
                    AppUtils.isNotEmpty(prefs.getString(NewUserActivity.prefKeyMobile, ""))) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // When UserInfoUpdate is true, the server update is skipped and the chain goes
                    // straight to the categories.
                    if (prefs.getBoolean("UserInfoUpdate", false)) {
                        runningTask = new CategoriesTask(context).execute();
                    } else {
                        runningTask = new ServerDataTask(context).execute();
                    }
                } else {
                    // Without network the chain stops here, with the message both on screen and in
                    // an alert. No progress dialog has been opened yet at this point.
                    internetMessage.setVisibility(View.VISIBLE);
                    internetMessage.setText(getResources().getString(R.string.msg_no_internet));

                    AppUtils.showAlert(getResources().getString(R.string.msg_no_internet), SplashActivity.this, true);
                }
            } else {
                Intent intent = new Intent(SplashActivity.this, NewUserActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return pauseSplash(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            routeUser(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Starts the splash delay.
     */
    private void startUserCheck() {
        // The activity itself is passed as the context, and each later step hands that same
        // context on.
        runningTask = new UserCheckTask(SplashActivity.this).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        app = (KetanApplication) getApplicationContext();
        prefs = app.getAppPreferences();
        internetMessage = (TextView) findViewById(R.id.tv_internet);
        internetMessage.setVisibility(View.GONE);

        analytics = FirebaseAnalytics.getInstance(SplashActivity.this);
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference(getResources().getString(R.string.mobileApp));
        // addValueEventListener delivers the current data first and then every later change while
        // it is registered.
        databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // setConfigValue is called once per child, in the order the snapshot lists them.
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    Log.e("-------------",""  + dataSnapshot.getChildren());
                    app.setConfigValue("" + postSnapshot.getValue());
                }
                // startUserCheck runs only once the config holds a non-empty value.
                if (AppUtils.isNotEmpty(app.getConfigValue())) {
                    startUserCheck();
                } else {
                    Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT).show();
                }
            }

            // A database error shows the server failure alert, whose OK closes the splash.
            @Override
            public void onCancelled(DatabaseError error) {
                AppUtils.showAlert(getResources().getString(R.string.msg_server_fail_message), SplashActivity.this, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A step still running is cancelled, so no later one starts, and the dialog is closed
        // while the window is attached.
        if (runningTask != null) {
            runningTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
