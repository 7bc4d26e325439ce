/*
 * Shows one category's groups a page at a time. onCreate requests page 1 through loadPage, which
 * starts a LoadGroupsTask only when a network is up. Each successful task appends its page to
 * groups, hands the whole list to the adapter, and updates currentPage and totalPages. A scroll
 * listener asks for currentPage + 1 when nothing is loading, pages remain, and the last visible
 * adapter position equals groups.size() - 1. The loading flag is set in onPreExecute and cleared
 * in onPostExecute, which keeps scrolls from starting overlapping loads.
 */
package com.evtaza.grouplink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evtaza.grouplink.adapters.GroupListAdapter;
import com.evtaza.grouplink.api.GroupsByCategoryApi;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.model.GroupItem;

import java.util.ArrayList;

/**
 * The groups of one category, a page at a time: the next page loads when the list is scrolled to
 * its end and pages remain. Tapping a row opens GroupJoinActivity.
 */
public class GroupListActivity extends BaseActivity implements GroupListAdapter.OnItemClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GroupListAdapter groupAdapter;
    private ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
    private String categoryId;
    /**
     * Starting at page 0 of 1 lets the first check pass. Only a successful response moves
     * currentPage, so a page that failed is asked for again on a later scroll.
     */
    private int currentPage = 0;
    private int totalPages = 1;
    private boolean loading = false;
    private LoadGroupsTask loadTask;

    public class LoadGroupsTask extends AsyncTask<Void, Void, Integer> {

        private int page;
        private ProgressDialog progressDialog = null;
        private Activity activity;
        private GroupsByCategoryApi groupLoader;

        public LoadGroupsTask(Activity activity, int page) {
            this.activity = activity;
            this.page = page;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            groupLoader = new GroupsByCategoryApi(activity);
            return groupLoader.fetchGroups(categoryId, page);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared before the result is checked, so a failed load does not block later loads
            // started by scrolling.
            loading = false;
            if (result == 1) {
                // Only on success: after page 2 of 3, for example, currentPage is 2 and the next
                // scroll to the end asks for page 3.
                currentPage = page;
                totalPages = Integer.valueOf(groupLoader.getTotalPages());
                // Pages accumulate: addAll appends the new page's groups, and the adapter is given
                // the full list each time.
                groups.addAll(groupLoader.getGroups());
                groupAdapter.setItems(groups);
            } else {
                Toast.makeText(activity, getString(R.string.msg_server_fail_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set synchronously inside execute(), so a scroll event that comes after loadPage but
            // before the response cannot start a second load.
            loading = true;
            progressDialog = ProgressDialog.show(activity, null, "Please Wait..", true, true);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void loadPage(int page) {
        if (AppUtils.isNetworkAvailable(this)) {
            loadTask = new LoadGroupsTask(this, page);
            loadTask.execute();
        } else {
            // Without a network no task starts and loading stays false, so the next scroll to the
            // end tries again.
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Each extra is stored under the text of a string resource; GroupJoinActivity reads the
        // name, link, icon and category back under the same keys.
        Intent i = new Intent(GroupListActivity.this, GroupJoinActivity.class);
        i.putExtra(getResources().getString(R.string.categoriesName), groups.get(position).getCategoryName());
        i.putExtra(getResources().getString(R.string.groupIcon), groups.get(position).getImageUrl());
        i.putExtra(getResources().getString(R.string.groupLink), groups.get(position).getUrl());
        i.putExtra(getResources().getString(R.string.groupName), groups.get(position).getName());
        i.putExtra(getResources().getString(R.string.groupkey), groups.get(position).getGroupKey());
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        categoryId = getIntent().getStringExtra(getString(R.string.categoriesId));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getIntent().getStringExtra(getString(R.string.categoriesName)));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new GroupListAdapter(this);
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Example: with 10 groups loaded, on page 1 of 3 and nothing loading, the listener
                // asks for page 2 once findLastVisibleItemPosition returns 9. The listener runs on
                // each scroll, so the loading flag is what prevents repeated requests.
                if (!loading && currentPage < totalPages && layoutManager.findLastVisibleItemPosition() == groups.size() - 1) {
                    loadPage(currentPage + 1);
                }
            }
        });

        loadPage(1);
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
}
