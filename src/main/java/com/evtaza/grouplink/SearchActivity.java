/*
 * Search screen: the text typed in the search field goes to SearchGroupsApi on a background
 * AsyncTask, and the groups found fill a RecyclerView through GroupListAdapter. A successful
 * search also stores the list in the groups field. onItemClick later indexes that field by
 * position to send the chosen group's details to GroupJoinActivity. Returning from that screen
 * with request code 100 shows an interstitial ad if one has loaded, and closing the ad loads the
 * next one.
 */
package com.evtaza.grouplink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evtaza.grouplink.adapters.GroupListAdapter;
import com.evtaza.grouplink.api.SearchGroupsApi;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.model.GroupItem;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements GroupListAdapter.OnItemClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GroupListAdapter groupAdapter;
    private ArrayList<GroupItem> groups;
    private EditText searchView;
    private ImageView clearButton;
    private InterstitialAd interstitialAd;
    private SearchGroupTask searchTask;

    /**
     * Inner class so it can update the activity's groups field and adapter. onPreExecute shows a
     * progress dialog that does not dim the screen behind it; the back key can cancel the dialog,
     * but a touch outside cannot.
     */
    public class SearchGroupTask extends AsyncTask<Void, Void, Integer> {

        private String query;
        private ProgressDialog progressDialog = null;
        private Activity activity;
        private SearchGroupsApi groupSearcher;

        public SearchGroupTask(Activity activity, String query) {
            this.activity = activity;
            this.query = query;
        }

        /**
         * Runs on the worker thread. The API object is kept in groupSearcher so that showResults
         * can read its groups or message afterwards. showResults treats a return of 1 as success
         * and any other value as failure.
         */
        protected Integer loadGroups(Void... params) {
            groupSearcher = new SearchGroupsApi(activity);
            return groupSearcher.searchGroups(query);
        }

        /**
         * Runs on the UI thread. The dialog is always created in onPreExecute, so it is non-null
         * here. A task cancelled in onDestroy does not get here.
         */
        protected void showResults(Integer result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success the same list goes to both the field and the adapter, so a list position
            // matches the index in groups. On failure the visible list is emptied and the API's
            // message is shown as a toast.
            if (result == 1) {
                groups = groupSearcher.getGroups();

                groupAdapter.setItems(groupSearcher.getGroups());
            } else {
                groupAdapter.setItems(new ArrayList<GroupItem>());
                Toast.makeText(activity, groupSearcher.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadGroups(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, null, "Please Wait..", true, true);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Hides the keyboard first. The empty-query check takes precedence: with no network and an
     * empty query, the empty-query message is the one shown. A new task is built for each search
     * because an AsyncTask can run only once; searchTask keeps the latest one for onDestroy.
     */
    private void searchGroups(String query) {
        AppUtils.hideKeyboard(this);
        if (AppUtils.isNetworkAvailable(this) && AppUtils.isNotEmpty(query)) {
            searchTask = new SearchGroupTask(this, query);
            searchTask.execute();
        } else if (!AppUtils.isNotEmpty(query)) {
            Toast.makeText(SearchActivity.this,"Enter Search group name.",Toast.LENGTH_SHORT ).show();
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * position comes from the adapter and indexes groups, the list last handed to the adapter by a
     * successful search. The extra keys are read from string resources. Request code 100 is the
     * one matched in onActivityResult.
     */
    @Override
    public void onItemClick(View v, int position) {
        Intent i = new Intent(SearchActivity.this, GroupJoinActivity.class);
        i.putExtra(getResources().getString(R.string.categoriesName), groups.get(position).getCategoryName());
        i.putExtra(getResources().getString(R.string.groupIcon), groups.get(position).getImageUrl());
        i.putExtra(getResources().getString(R.string.groupLink), groups.get(position).getUrl());
        i.putExtra(getResources().getString(R.string.groupName), groups.get(position).getName());
        i.putExtra(getResources().getString(R.string.groupkey), groups.get(position).getGroupKey());
        startActivityForResult(i,100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored, so any return from the join screen counts.
        // isLoaded prevents showing the ad before it has arrived.
        if (requestCode == 100 ) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitleTextColor(Color.WHITE);

        searchView = (EditText) findViewById(R.id.searchView);
        clearButton = (ImageView) findViewById(R.id.iv_cleare);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new GroupListAdapter(this);
        recyclerView.setAdapter(groupAdapter);
        // Item clicks in the list are routed to onItemClick of this activity.
        groupAdapter.setListener(this);

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a search. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGroups(searchView.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the soft keyboard when the field gains focus and hides it when focus
                // leaves.
                if (v == searchView) {
                    if (hasFocus) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
                    } else {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the typed text and the results shown.
                searchView.setText("");
                groupAdapter.setItems(new ArrayList<GroupItem>());
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_ad_join_screen));
        // One ad is loaded up front. onAdClosed requests a fresh one because an interstitial that
        // has been shown cannot be shown again.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
           @Override
           public void onAdClosed(){
               interstitialAd.loadAd(new AdRequest.Builder().build());
           }
        });
    }

    @Override
    protected void onDestroy() {
        // A running task is cancelled and its dialog closed while the window is attached.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask.progressDialog.dismiss();
        }
        super.onDestroy();
        AppUtils.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flg = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flg = true;
                break;
            default:
                flg = super.onOptionsItemSelected(item);
                break;
        }
        return flg;
    }
}
