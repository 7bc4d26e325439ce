/*
 * Displays one group from the launching intent's extras, read under keys taken from string
 * resources. The name becomes the toolbar title and a label, the category goes in a second label,
 * and Glide loads the icon. The join button hands the group's link to whichever app handles
 * ACTION_VIEW for it.
 */
package com.evtaza.grouplink;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows the group passed in the extras; the join button opens the group's link.
 */
public class GroupJoinActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        Intent intent = getIntent();
        String name = intent.getStringExtra(getString(R.string.groupName));
        // Declared final so the join button's anonymous listener below can capture it.
        final String link = intent.getStringExtra(getString(R.string.groupLink));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(name);

        ImageView icon = (ImageView) findViewById(R.id.group_join_iv_groupIcon);
        // Glide loads the icon asynchronously; bg_image shows while it loads and stays in its
        // place if the load fails.
        Glide.with(this).load(intent.getStringExtra(getString(R.string.groupIcon)))
                .placeholder(R.drawable.bg_image)
                .error(R.drawable.bg_image)
                .into(icon);
        ((TextView) findViewById(R.id.group_join_tv_groupName)).setText(name);
        ((TextView) findViewById(R.id.group_join_tv_categoryName)).setText(intent.getStringExtra(getString(R.string.categoriesName)));

        ((Button) findViewById(R.id.group_join_btn_join)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }
}
