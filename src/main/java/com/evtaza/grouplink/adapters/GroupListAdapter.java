/*
 * Shows a mixed list of group rows and ad rows, choosing the row layout from each GroupItem's
 * type. setItems swaps in a new list; binding a group row fills its icon, name and category,
 * loading the image only when the stored showGroupImage preference allows it. Binding an ad row
 * hides all twenty banner views, picks one slot at random, redrawing once if it matches the
 * previous ad bind, then loads a fresh ad request into that slot and shows it. Group row taps are
 * forwarded with their adapter position to the listener set through setListener.
 */
package com.evtaza.grouplink.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evtaza.grouplink.KetanApplication;
import com.evtaza.grouplink.R;
import com.evtaza.grouplink.comman.AppUtils;
import com.evtaza.grouplink.comman.DebugLog;
import com.evtaza.grouplink.model.GroupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
 This class will display the details of group
 */
public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so the adapter reports zero rows until setItems is called; setItems
     * keeps the caller's list rather than a copy.
     */
    private List<GroupItem> items;
    private Context context;
    private OnItemClickListener listener;
    private KetanApplication app;
    private SharedPreferences prefs;
    /**
     * Slot index of the last ad bind, which the next bind compares its draw against; a draw equal
     * to it is drawn again, once.
     */
    public int lastRandom = 0;

    /**
     * Create instance of {@link GroupListAdapter}.
     */
    public GroupListAdapter(Context context) {
        this.context = context;
        app = (KetanApplication) context.getApplicationContext();
        // The preferences object is fetched once, but the showGroupImage value is read on every
        // bind, so a change applies to rows bound afterwards.
        prefs = app.getAppPreferences();
        this.items = new ArrayList<GroupItem>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in the item becomes the RecyclerView view type, so items must carry 1 or
        // 2 to match onCreateViewHolder.
        return items.get(position).getType();
    }

    // View type 1 is a group row, view type 2 is an ad row.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // A view type other than 1 or 2 leaves this null and it is returned as is.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case 1:
                // Inflating with the parent but attachToRoot false gives the row layout params
                // from the RecyclerView without adding it to the parent here.
                View group = inflater.inflate(R.layout.group_list_row, viewGroup, false);
                holder = new GroupViewHolder(group);
                break;

            case 2:
                View ad = inflater.inflate(R.layout.new_add_view, viewGroup, false);
                // Ad rows use new_add_view, which holds all twenty banner slots in one row;
                // AdRowHolder looks each of them up once.
                holder = new AdRowHolder(ad);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own view type picks the branch, matching the type onCreateViewHolder used
        // when it built that holder.
        switch (viewHolder.getItemViewType()) {
            case 1:
                GroupItem lineItem = items.get(position);
                GroupViewHolder groupHolder = (GroupViewHolder) viewHolder;
                // Group images load only when showGroupImage is true (false when the preference
                // was never stored) and the group has an image; otherwise the placeholder replaces
                // whatever the reused view showed.
                if (prefs.getBoolean("showGroupImage", false) && AppUtils.isNotEmpty(lineItem.getImageUrl())) {
                    Glide.with(context).load(lineItem.getImageUrl())
                            .into(groupHolder.icon);
                } else {
                    Glide.with(context).load("")
                            .placeholder(R.drawable.bg_image)
                            .error(R.drawable.bg_image)
                            .into(groupHolder.icon);
                }

                // An empty name or category clears the text the reused view already showed.
                if (AppUtils.isNotEmpty(lineItem.getName()))
                    groupHolder.name.setText(lineItem.getName());
                else
                    groupHolder.name.setText("");

                if (AppUtils.isNotEmpty(lineItem.getCategoryName()))
                    groupHolder.category.setText(lineItem.getCategoryName());
                else
                    groupHolder.category.setText("");
                break;
            case 2:

                // Pick one of the ad slots at random
                AdRowHolder adHolder = (AdRowHolder) viewHolder;
                // maxRandom - minRandom + 1 is 21, so nextInt(21) plus 0 gives a slot from 0 to 20
                // inclusive.
                int slot = adHolder.random.nextInt((adHolder.maxRandom - adHolder.minRandom) + 1) + adHolder.minRandom;

                // lastRandom lives on the adapter while each holder has its own Random, so the
                // repeat check spans all ad rows; the second draw can still match, for example
                // last 7, draw 7, redraw 7 keeps 7.
                if (lastRandom == slot) {
                    slot = adHolder.random.nextInt((adHolder.maxRandom - adHolder.minRandom) + 1) + adHolder.minRandom;
                }
                // The final slot, whether from the first or the second draw, is stored for the
                // next ad bind to compare against.
                lastRandom = slot;

                // Every slot is hidden first because a recycled holder may still show the banner
                // chosen in an earlier bind; only the one picked below is made visible again.
                adHolder.adView1.setVisibility(View.GONE);
                adHolder.adView2.setVisibility(View.GONE);
                adHolder.adView3.setVisibility(View.GONE);
                adHolder.adView4.setVisibility(View.GONE);
                adHolder.adView5.setVisibility(View.GONE);
                adHolder.adView6.setVisibility(View.GONE);
                adHolder.adView7.setVisibility(View.GONE);
                adHolder.adView8.setVisibility(View.GONE);
                adHolder.adView9.setVisibility(View.GONE);
                adHolder.adView10.setVisibility(View.GONE);
                adHolder.adView11.setVisibility(View.GONE);
                adHolder.adView12.setVisibility(View.GONE);
                adHolder.adView13.setVisibility(View.GONE);
                adHolder.adView14.setVisibility(View.GONE);
                adHolder.adView15.setVisibility(View.GONE);
                adHolder.adView16.setVisibility(View.GONE);
                adHolder.adView17.setVisibility(View.GONE);
                adHolder.adView18.setVisibility(View.GONE);
                adHolder.adView19.setVisibility(View.GONE);
                adHolder.adView20.setVisibility(View.GONE);

                DebugLog.log("-----Random :- ", slot + "   --- ");

                // Slots 0 to 18 map to adView1 through adView19; slots 19 and 20 both reach the
                // final else, so adView20 is chosen by two of the 21 possible values.
                if (slot == 0) {

                    // Each bind builds a new AdRequest and loads it into the chosen view, so an ad
                    // row that is bound again sends a new request.
                    adHolder.adView1.loadAd(new AdRequest.Builder().build());
                    adHolder.adView1.setVisibility(View.VISIBLE);

                } else if (slot == 1) {

                    adHolder.adView2.loadAd(new AdRequest.Builder().build());
                    adHolder.adView2.setVisibility(View.VISIBLE);

                } else if (slot == 2) {

                    adHolder.adView3.loadAd(new AdRequest.Builder().build());
                    adHolder.adView3.setVisibility(View.VISIBLE);

                } else if (slot == 3) {

                    adHolder.adView4.loadAd(new AdRequest.Builder().build());
                    adHolder.adView4.setVisibility(View.VISIBLE);

                } else if (slot == 4) {

                    adHolder.adView5.loadAd(new AdRequest.Builder().build());
                    adHolder.adView5.setVisibility(View.VISIBLE);

                } else if (slot == 5) {

                    adHolder.adView6.loadAd(new AdRequest.Builder().build());
                    adHolder.adView6.setVisibility(View.VISIBLE);

                } else if (slot == 6) {

                    adHolder.adView7.loadAd(new AdRequest.Builder().build());
                    adHolder.adView7.setVisibility(View.VISIBLE);

                } else if (slot == 7) {

                    adHolder.adView8.loadAd(new AdRequest.Builder().build());
                    adHolder.adView8.setVisibility(View.VISIBLE);

                } else if (slot == 8) {

                    adHolder.adView9.loadAd(new AdRequest.Builder().build());
                    adHolder.adView9.setVisibility(View.VISIBLE);

                } else if (slot == 9) {

                    adHolder.adView10.loadAd(new AdRequest.Builder().build());
                    adHolder.adView10.setVisibility(View.VISIBLE);

                } else if (slot == 10) {

                    adHolder.adView11.loadAd(new AdRequest.Builder().build());
                    adHolder.adView11.setVisibility(View.VISIBLE);

                } else if (slot == 11) {

                    adHolder.adView12.loadAd(new AdRequest.Builder().build());
                    adHolder.adView12.setVisibility(View.VISIBLE);

                } else if (slot == 12) {

                    adHolder.adView13.loadAd(new AdRequest.Builder().build());
                    adHolder.adView13.setVisibility(View.VISIBLE);

                } else if (slot == 13) {

                    adHolder.adView14.loadAd(new AdRequest.Builder().build());
                    adHolder.adView14.setVisibility(View.VISIBLE);

                } else if (slot == 14) {

                    adHolder.adView15.loadAd(new AdRequest.Builder().build());
                    adHolder.adView15.setVisibility(View.VISIBLE);

                } else if (slot == 15) {

                    adHolder.adView16.loadAd(new AdRequest.Builder().build());
                    adHolder.adView16.setVisibility(View.VISIBLE);

                } else if (slot == 16) {

                    adHolder.adView17.loadAd(new AdRequest.Builder().build());
                    adHolder.adView17.setVisibility(View.VISIBLE);

                } else if (slot == 17) {

                    adHolder.adView18.loadAd(new AdRequest.Builder().build());
                    adHolder.adView18.setVisibility(View.VISIBLE);

                } else if (slot == 18) {

                    adHolder.adView19.loadAd(new AdRequest.Builder().build());
                    adHolder.adView19.setVisibility(View.VISIBLE);

                } else {

                    adHolder.adView20.loadAd(new AdRequest.Builder().build());
                    adHolder.adView20.setVisibility(View.VISIBLE);

                }
                break;
        }
    }


    /**
     * set {@link OnItemClickListener} for row item clicks.
     */
    public void setListener(OnItemClickListener listener) {
        // Until a listener is set, taps on group rows do nothing; passing null turns them off
        // again.
        this.listener = listener;

    }

    /**
     * set group items .
     */
    public void setItems(ArrayList<GroupItem> items) {

        this.items = items;
        // notifyDataSetChanged rebinds every visible row, so ad rows also draw new slots and send
        // new requests.
        notifyDataSetChanged();
    }

    /**
     * this is group View holder
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * These views are public so onBindViewHolder in the outer class can set them directly on
         * each bind.
         */
        public ImageView icon;
        public TextView name;
        public TextView category;

        public GroupViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.group_list_row_iv_groupIcon);
            name = (TextView) view.findViewById(R.id.group_list_row_tv_groupName);
            category = (TextView) view.findViewById(R.id.group_list_row_tv_categoryName);
            // The holder itself handles clicks on the whole row view, registered once when the
            // holder is created.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so it reflects changes since binding; it
            // can be RecyclerView.NO_POSITION while an update is pending.
            if (listener != null)
                listener.onItemClick(view, getAdapterPosition());

        }
    }


    /**
     * This is adview holder class
     */

    public class AdRowHolder extends RecyclerView.ViewHolder {

        /**
         * The draw range from minRandom to maxRandom is inclusive at both ends, and each ad holder
         * owns its own Random instance.
         */
        int minRandom = 0;
        int maxRandom = 20;
        Random random = new Random();
        public AdView adView1;
        public AdView adView2;
        public AdView adView3;
        public AdView adView4;
        public AdView adView5;
        public AdView adView6;
        public AdView adView7;
        public AdView adView8;
        public AdView adView9;
        public AdView adView10;
        public AdView adView11;
        public AdView adView12;
        public AdView adView13;
        public AdView adView14;
        public AdView adView15;
        public AdView adView16;
        public AdView adView17;
        public AdView adView18;
        public AdView adView19;
        public AdView adView20;


        public AdRowHolder(View view) {
            super(view);


            // debugCounter is read from the enclosing adapter instance, which this non-static
            // inner class can reach.
            DebugLog.log("-----Random :- ", debugCounter + "   --- ");
            // Each of the twenty ids must exist in new_add_view, because binding calls
            // setVisibility on every one of these fields.
            adView1 = (AdView) view.findViewById(R.id.adView_groupList1);
            adView2 = (AdView) view.findViewById(R.id.adView_groupList2);
            adView3 = (AdView) view.findViewById(R.id.adView_groupList3);
            adView4 = (AdView) view.findViewById(R.id.adView_groupList4);
            adView5 = (AdView) view.findViewById(R.id.adView_groupList5);
            adView6 = (AdView) view.findViewById(R.id.adView_groupList6);
            adView7 = (AdView) view.findViewById(R.id.adView_groupList7);
            adView8 = (AdView) view.findViewById(R.id.adView_groupList8);
            adView9 = (AdView) view.findViewById(R.id.adView_groupList9);
            adView10 = (AdView) view.findViewById(R.id.adView_groupList10);
            adView11 = (AdView) view.findViewById(R.id.adView_groupList11);
            adView12 = (AdView) view.findViewById(R.id.adView_groupList12);
            adView13 = (AdView) view.findViewById(R.id.adView_groupList13);
            adView14 = (AdView) view.findViewById(R.id.adView_groupList14);
            adView15 = (AdView) view.findViewById(R.id.adView_groupList15);
            adView16 = (AdView) view.findViewById(R.id.adView_groupList16);
            adView17 = (AdView) view.findViewById(R.id.adView_groupList17);
            adView18 = (AdView) view.findViewById(R.id.adView_groupList18);
            adView19 = (AdView) view.findViewById(R.id.adView_groupList19);
            adView20 = (AdView) view.findViewById(R.id.adView_groupList20);

        }
    }

    /**
     * Receives the clicked row view and its adapter position, which indexes the list last passed
     * to setItems.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Starts at 0 and nothing in this class changes it, so each ad holder logs 0 when it is
     * created.
     */
    int debugCounter = 0;

}
