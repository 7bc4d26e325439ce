/*
 * Fills a grid with category tiles: setItems replaces the list and triggers a redraw, and getView
 * builds each tile from the CategoryItem at its position, sizing it from the screen dimensions
 * read once in the constructor. Tapping a tile passes its title and category id to the hosting
 * MainActivity's openGroupList.
 */
package com.evtaza.grouplink.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.MainActivity;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.model.CategoryItem;

import java.util.ArrayList;

/*
 This class will used to display main categories
 */
public class GridAdapter extends BaseAdapter {

    private Context context;
    private KetanApplication app;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;
    public static String addPrefix = "add_";
    public static String secondPrefix = "jordan_";
    public static String userPrefix = "user";

    private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();

    public GridAdapter(Context context) {
        this.context = context;
        // The application context is cast to KetanApplication, so the app must declare that class
        // as its Application.
        app = (KetanApplication) this.context.getApplicationContext();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Screen size is read once here, and every tile built later is sized from these stored
        // pixel values.
        DisplayMetrics displaymetrics = this.context.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
    }

    /**
     * set items to display in grid layout.
     */
    public void setItems(ArrayList<CategoryItem> items) {
        // The given list itself is kept rather than copied, and notifyDataSetChanged makes the
        // grid call getView again for the new contents.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        GridViewHolder holder = new GridViewHolder();

        // A new row is inflated on every call instead of reusing the view passed in.
        view = inflater.inflate(R.layout.grid_row, null);

        holder.frame = (FrameLayout) view.findViewById(R.id.frameLayout);
        holder.icon = (ImageView) view.findViewById(R.id.gridView_row_imgview);
        holder.title = (TextView) view.findViewById(R.id.gridView_row_tv_title);


        // Each tile is half the screen wide and a fifth of it high, minus 10 px each way; on a
        // 1080x1920 screen that is 530x374.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth / 2 - 10, screenHeight / 5 - 10);

        holder.frame.setLayoutParams(param);

        holder.title.setText(items.get(position).getTitle());
        Glide.with(context).load(items.get(position).getImage())
                .into(holder.icon);

        view.setTag(holder);

        // The listener reads the item at click time, and the cast requires the adapter's context
        // to be a MainActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openGroupList(items.get(position).getTitle(), items.get(position).getCategoryId());
            }
        });
        return view;
    }

    static class GridViewHolder {
        ImageView icon;
        TextView title;
        FrameLayout frame;
    }
}
