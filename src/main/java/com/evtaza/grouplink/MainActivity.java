/*
 * Shows the home screen: a grid of categories, a button for adding a group, an options menu and an
 * interstitial ad. On creation, and again after settings returns (request 100), a
 * LoadCategoriesTask shows a progress dialog and then fills the grid from
 * AppUtils.getCategoryList, filtered by the stored age and adult-content flag. Returning from the
 * group list or the add-group screen (request 200) may show the interstitial, which requests a
 * fresh ad after each close. The loadTask field is shared with onDestroy so that a running load
 * can be cancelled.
 */
package com.evtaza.grouplink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evtaza.grouplink.adapters.GridAdapter;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity {
    private Toolbar toolbar;
    private Button addGroupButton;
    private GridView gridView;
    private GridAdapter gridAdapter;
    private KetanApplication app;
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private boolean backPressedOnce = false;
    private LoadCategoriesTask loadTask;

    /**
     * Opens the group list for one category, passing its name and id under keys read from string
     * resources; request code 200 makes onActivityResult consider showing an ad when that screen
     * returns.
     */
    public void openGroupList(String name, String id) {
        Intent intent = new Intent(MainActivity.this, GroupListActivity.class);
        intent.putExtra(getResources().getString(R.string.categoriesName), name);
        intent.putExtra(getResources().getString(R.string.categoriesId), id);
        startActivityForResult(intent, 200);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request 100 comes from the settings menu item. The grid is rebuilt only when a network
        // is available; otherwise only a toast is shown and the grid keeps its current items.
        if (requestCode == 100) {

            if (AppUtils.isNetworkAvailable(this)) {

                loadTask = new LoadCategoriesTask(this);
                loadTask.execute();
            } else {

                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 200) {
            // About one return in four shows the ad: nextInt(4) yields 0 to 3 and only 2
            // qualifies, and even then the ad shows only if it has finished loading.
            Random generator = new Random();
            int i = generator.nextInt(4);
            if (i == 2) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // A second back press within 3000 ms finishes the activity. The first press shows a toast
        // and sets the flag, and the delayed runnable on the main thread clears the flag again.
        if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.action_back_message), Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);

        }
    }

    @Override
    protected void onDestroy() {
        // A running task is cancelled and its dialog closed while the window is attached.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application object supplies the shared preferences that LoadCategoriesTask later
        // reads for the age and the adult setting.
        app = (KetanApplication) getApplicationContext();
        prefs = app.getAppPreferences();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        gridView = (GridView) findViewById(R.id.gridView);
        addGroupButton = (Button) findViewById(R.id.main_btn_addGroup);

        gridAdapter = new GridAdapter(this);
        gridView.setAdapter(gridAdapter);
        LaunchTracker.onLaunch(this);
        LaunchTracker.afterLaunch(this);


        // Categories load only with a network; without one, no task is started and a toast is
        // shown.
        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            loadTask = new LoadCategoriesTask(MainActivity.this);
            loadTask.execute();
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }

        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.full_ad_add_screen));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The first ad is requested here. The listener below requests a new one after each close,
        // so isLoaded can be true again the next time request 200 returns.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        });

        // The add-group screen also uses request code 200, so returning from it takes the same ad
        // path as the group list.
        addGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddNewGroupActivity.class);
                startActivityForResult(intent, 200);
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        Intent intent;

        // Each handled item returns true at once; only unknown ids fall through to the superclass
        // result.
        switch (item.getItemId()) {
            case R.id.action_setting:
                intent = new Intent(this, SettingActivity.class);
                // Request code 100 makes onActivityResult reload the categories when settings
                // closes.
                startActivityForResult(intent, 100);
                return true;
            case R.id.action_appSearch:

                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_appRating:
                final String appPackageName = getPackageName();
                // The store app's market URI is tried first; if no activity handles it, the same
                // details page opens as a web URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return true;

            case R.id.action_appShare:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Free Android App download to\n\nGroup Join Online \n\nApp: http://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nWeb: www.linkdirectory.example");

                startActivity(Intent.createChooser(share, "Share via"));
                return true;
            case R.id.action_moreApp:
                String name = null;
                Random generator = new Random();

                // nextInt(3) + 1 yields 1, 2 or 3, which picks one of three developer ids with
                // equal chance; the page then opens in the store app or, failing that, on the web.
                int i = generator.nextInt(3) + 1;

                if (i == 1) {
                    name = "Alpha+Studio";
                } else if (i == 2) {
                    name = "Beta+Works";
                } else {
                    name = "Gamma+Labs";
                }

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + name)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + name)));
                }
                return true;
            case R.id.action_howToWork:
                // The video opens in the YouTube app through its vnd.youtube scheme and falls back
                // to the web watch page when no app handles that scheme.
                Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "GzchQP4n9wA"));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + "GzchQP4n9wA"));
                try {
                    startActivity(videoIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(webIntent);
                }

                return true;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    /**
     * Does no real work off the main thread, because doInBackground always returns 1; the grid is
     * filled in onPostExecute from AppUtils.getCategoryList, and the progress dialog stays up in
     * between.
     */
    public class LoadCategoriesTask extends AsyncTask<Void, String, Integer> {
        private Activity activity;
        private ProgressDialog progressDialog = null;

        public LoadCategoriesTask(Activity activity) {

            this.activity = activity;
        }


        private Integer doWork(Void... params) {

            return 1;
        }


        private void showResult(Integer result) {

            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing, since the user may already have
            // cancelled it with back.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == 1) {


                // Adult categories are shown only when the stored age parses to 14 or more and the
                // showAdult flag is true. A missing age defaults to "0", so a user with no saved
                // age gets the filtered list.
                if (Integer.valueOf(prefs.getString(NewUserActivity.prefKeyAge,"0")) >= 14 &&prefs.getBoolean(getResources().getString(R.string.showAdult), false)) {


                    gridAdapter.setItems(AppUtils.getCategoryList(activity));

                } else {
                    ArrayList<CategoryItem> newList = new ArrayList<CategoryItem>();

                    // Hide adult categories
                    for (int i = 0; i < AppUtils.getCategoryList(activity).size(); i++) {
                        // Any category whose title contains the text "18" is left out, so a title
                        // such as "Friends 18+" is dropped and the rest keep their order.
                        if (!AppUtils.getCategoryList(activity).get(i).getTitle().contains("18")) {
                            newList.add(AppUtils.getCategoryList(activity).get(i));
                        }

                    }
                    gridAdapter.setItems(newList);
                }


            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return doWork(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog cancelable with back, while
            // setCanceledOnTouchOutside(false) stops taps outside it from closing it; clearing
            // FLAG_DIM_BEHIND leaves the screen behind undarkened.
            progressDialog = ProgressDialog.show(activity, null, "Please Wait..", true, true);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setCanceledOnTouchOutside(false);
        }

    }
}
