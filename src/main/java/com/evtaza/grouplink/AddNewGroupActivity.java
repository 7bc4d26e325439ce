/*
 * Checks the group form on the main thread and, only when name, link and network all pass, starts
 * AddGroupTask to send them through AddGroupApi in the background. The task shows a progress
 * dialog around the call and then shows the API's message. It passes closeScreen true only for
 * result 1, so OK on a success alert finishes the screen, while a failure leaves the form open for
 * another try. onDestroy works on the most recently started task.
 */
package com.evtaza.grouplink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtaza.grouplink.api.AddGroupApi;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.model.CategoryItem;

import java.util.ArrayList;

/**
 * Form to add a group: its name, link and category. The server's answer is shown; on success its
 * alert closes the screen.
 */
public class AddNewGroupActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit, linkEdit;
    private Spinner categorySpinner;
    private TextView submitText;
    private ArrayList<CategoryItem> categories;
    private AddGroupTask addTask;

    public class AddGroupTask extends AsyncTask<Void, Void, Integer> {

        private Activity activity;
        private ProgressDialog progressDialog = null;
        private AddGroupApi groupAdder;
        private String name, link, categoryId;

        public AddGroupTask(Activity activity, String name, String link, String categoryId) {
            this.activity = activity;
            this.name = name;
            this.link = link;
            this.categoryId = categoryId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The API object is kept in a field so that onPostExecute, which AsyncTask runs on the
            // main thread afterwards, can read its message.
            groupAdder = new AddGroupApi(activity);
            return groupAdder.addGroup(name, link, categoryId);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog can be cancelled with the back key, so it may already be gone; only a
            // dialog that is still showing is dismissed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppUtils.showAlert(groupAdder.getMessage(), activity, result == 1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread inside execute(), so the dialog is up before
            // the request starts. The last two arguments make it indeterminate and cancellable by
            // the back key.
            progressDialog = ProgressDialog.show(activity, null, "Please Wait..", true, true);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Add Group");

        nameEdit = (EditText) findViewById(R.id.add_group_ed_name);
        linkEdit = (EditText) findViewById(R.id.add_group_ed_link);
        categorySpinner = (Spinner) findViewById(R.id.add_group_sp_category);
        submitText = (TextView) findViewById(R.id.add_group_tv_submit);

        // The spinner's titles are added in the same order as categories, which is what lets
        // onClick use the selected position as an index into that list.
        categories = AppUtils.getCategoryList(this);
        ArrayList<String> titles = new ArrayList<String>();
        for (CategoryItem category : categories) {
            titles.add(category.getTitle());
        }
        categorySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, titles));
        submitText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // A running task is cancelled and its dialog closed while the window is attached.
        if (addTask != null) {
            addTask.cancel(true);
            addTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so "  Chess  " is sent as "Chess". The checks run name, then
        // link, then network, and the first one to fail shows an alert that leaves the screen
        // open.
        String name = nameEdit.getText().toString().trim();
        String link = linkEdit.getText().toString().trim();
        if (!AppUtils.isNotEmpty(name)) {
            AppUtils.showAlert("Enter group name.", this, false);
        } else if (!AppUtils.isNotEmpty(link)) {
            AppUtils.showAlert("Enter group link.", this, false);
        } else if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showAlert(getString(R.string.msg_no_internet), this, false);
        } else {
            String categoryId = categories.get(categorySpinner.getSelectedItemPosition()).getCategoryId();
            addTask = new AddGroupTask(this, name, link, categoryId);
            addTask.execute();
        }
    }
}
