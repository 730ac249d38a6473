/*
 * Shows a list of conversation members read from the local database, newest first, with native ad
 * rows mixed in, plus a switch that stores the restore-service flag in shared preferences.
 * loadData reads and sorts on a background thread, asks CustomNativeAdsManager for a list with
 * ads, then posts to the UI thread to refill `list` and call updateStatusAdapter, which clears the
 * `dataRunning` guard. When native ads finish loading later, the listener registered in init
 * rebuilds the same list from a snapshot. StatusAdapter reads `list` directly, so it is only
 * cleared and refilled on the UI thread. The listener is registered in init and removed in
 * onDestroy.
 */
package app.com.StatusSaver.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.Database.DatabaseHelper;
import app.com.StatusSaver.Models.WAMemberPkg;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import app.interstitial.winsofttech.NativeAds.NativeAdHelper;

import com.facebook.ads.NativeAdsManager;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MemberListActivity extends BaseActivity {

    private TextView tvNoMessage;
    private StatusAdapter mAdapter;
    /**
     * Backing rows for StatusAdapter, holding member rows and ad rows together; it is never
     * reassigned, only cleared and refilled on the UI thread.
     */
    private ArrayList<WAMemberPkg> list = new ArrayList<>();
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener;
    /**
     * Stops loadData from starting a second database read while one is in flight;
     * updateStatusAdapter or the load's catch block sets it back to false.
     */
    boolean dataRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        WhatsDeleteApplication.increaseRatingCounter();
        changeStatusBarColor();
        setupToolbar("View Deleted Messages");
        Common.updateWindow(this);
        // init must run before loadData, because the load's UI-thread step uses mAdapter and
        // tvNoMessage, which init assigns.
        init();
        loadData();
    }

    private void init() {
        tvNoMessage = findViewById(R.id.tvNoMessage);
        // Stays hidden until updateStatusAdapter decides from the list size whether the empty
        // message is needed.
        tvNoMessage.setVisibility(View.GONE);
        RecyclerView rvConversion = findViewById(R.id.rvConversion);
        rvConversion.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StatusAdapter();
        rvConversion.setAdapter(mAdapter);

        CustomNativeAdsManager.loadNativeAd();

        CustomNativeAdsManager.addListener(nativeAdsListener = new CustomNativeAdsManager.NativeAdsListener() {
            @Override
            public void nativeAdsLoaded(NativeAdsManager nativeAdsManager, int adsCount) {

                // Pro users never get ad rows inserted, so the list stays as loadData built it.
                if (Common.isProUser(MemberListActivity.this))
                    return;

                if (isFinishing())
                    return;

                // Ads are only merged when rows are already shown; an empty list is left to
                // loadData, which inserts ads itself when its read completes.
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    // The background thread works on this copy so it never reads `list` while the
                    // UI thread may be changing it.
                    final ArrayList<WAMemberPkg> current = new ArrayList<>(list);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<WAMemberPkg> result = CustomNativeAdsManager.addNativeAdsInMemberList(AppConstant.AD_MSG_DISPLAY_FREQUENCY, MemberListActivity.this, current);
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // list is refilled on the UI thread that the adapter reads
                                    // it on. It gets a fresh copy of result, so the following
                                    // result.clear() does not empty list.
                                    list.clear();
                                    list.addAll(new ArrayList<>(result));
                                    result.clear();
                                    updateStatusAdapter();
                                }
                            });
                        }
                    }).start();
                }
            }

            @Override
            public void nativeAdsFail() {

            }
        });

        // When opened with a "msg_pkg" extra, the screen shows a cancelable loading dialog and
        // after 1000 ms opens MessageListActivity for that message, so the member list stays
        // beneath it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("msg_pkg")) {
                WAMsgPkg waMsgPkg = (WAMsgPkg) extras.getSerializable("msg_pkg");
                if (waMsgPkg != null) {
                    showCancelableLoading("Please wait..");
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            dismissLoading();
                            Intent intent = new Intent(MemberListActivity.this, MessageListActivity.class);
                            intent.putExtra("msg_pkg", waMsgPkg);
                            startActivity(intent);
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceOnOff();
    }

    /**
     * Reads "restore_service_enable"; an empty value is treated as enabled and saved as "1", and
     * any stored value other than "1" shows the switch off. It runs from onResume so the switch
     * matches the stored value each time the screen returns.
     */
    private void serviceOnOff() {
        SwitchButton sbServiceOnOff = findViewById(R.id.sbServiceOnOff);
        String enable = sharedPreference.getFromSharedPreference("restore_service_enable");
        if (Common.isEmpty(enable)) {
            sharedPreference.setInSharedPreference("restore_service_enable", "1");
            enable = "1";
        }

        if (enable.equals("1")) {
            sbServiceOnOff.setChecked(true);
        } else {
            sbServiceOnOff.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference back; only user toggles store "1" or "0".
        sbServiceOnOff.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                sharedPreference.setInSharedPreference("restore_service_enable", (isChecked) ? "1" : "0");
            }
        });

    }

    /**
     * Runs on the UI thread after `list` is refilled: it redraws all rows, toggles the empty
     * message and clears the load guard.
     */
    private void updateStatusAdapter() {
        if (isFinishing())
            return;

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // The size counts ad rows too, so the empty message appears only when there are neither
        // member nor ad rows.
        if (list == null || list.size() == 0) {
            tvNoMessage.setVisibility(View.VISIBLE);
        } else {
            tvNoMessage.setVisibility(View.GONE);
        }

        dataRunning = false;
    }

    /**
     * Does nothing while a load is running; otherwise sets the guard and starts one background
     * read.
     */
    private void loadData() {

        if (dataRunning)
            return;

        dataRunning = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    ArrayList<WAMemberPkg> tmpList = new DatabaseHelper(MemberListActivity.this).getMemberList();
                    // Sorts by member_date_time descending: for times 100 and 200, compare(100,
                    // 200) returns 200.compareTo(100) = 1, so the 200 row comes first.
                    Collections.sort(tmpList, new Comparator<WAMemberPkg>() {
                        @Override
                        public int compare(WAMemberPkg waMemberPkg, WAMemberPkg t1) {
                            return Long.valueOf(t1.getMember_date_time()).compareTo(Long.valueOf(waMemberPkg.getMember_date_time()));
                        }
                    });

                    ArrayList<WAMemberPkg> result = CustomNativeAdsManager.addNativeAdsInMemberList(AppConstant.AD_MSG_DISPLAY_FREQUENCY, MemberListActivity.this, tmpList);
                    // If the activity is finishing by the time the read completes, the result is
                    // dropped and the UI is not touched.
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.clear();
                                list.addAll(new ArrayList<>(result));
                                result.clear();
                                updateStatusAdapter();
                            }
                        });
                    }
                } catch (Exception e) {
                    // On any failure the guard is reset so a later call can retry; the shown list
                    // and empty message stay as they were.
                    dataRunning = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.no_menu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar home arrow goes through onBackPressed so the same exit-ad rule applies to
        // it.
        if (id == android.R.id.home) {
            Log.i("onBackPressed", "BackStack Count:" + getSupportFragmentManager().getBackStackEntryCount());
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With rows on screen, back handling is handed to showAdsOnExit instead of the default
        // finish; an empty list finishes directly.
        if (list != null && list.size() > 0) {
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the ads manager from calling into this destroyed activity and its
        // list.
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
    }

    /**
     * Renders two kinds of rows from `list`: ad rows, whose creation and binding are delegated to
     * NativeAdHelper, and member rows built from item_member.
     */
    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type for member rows; it must differ from the NativeAdHelper ad types checked in
         * onCreateViewHolder, or member rows would get ad holders.
         */
        private int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            // Ad rows take their view type from their adsType through NativeAdHelper; every other
            // row uses TYPE_LIST.
            if (list.get(position).isAds) {
                return NativeAdHelper.getItemViewType(list.get(position).adsType);
            }
            return TYPE_LIST;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Only the three ad types get ad holders; any other view type inflates a member row.
            if (viewType == NativeAdHelper.TYPE_FB_ADS
                    || viewType == NativeAdHelper.TYPE_ADMOB_ADS
                    || viewType == NativeAdHelper.TYPE_ADS_OTHER) {
                return NativeAdHelper.onCreateViewHolder(viewGroup, viewType);
            }


            View v = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.item_member, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final WAMemberPkg filePkg = list.get(position);
            // Which binding runs depends on the holder's class, so an ad holder always gets
            // NativeAdHelper binding whatever the row holds.
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;

                String groupTitle = filePkg.getGrp_name();
                String latestMsg = filePkg.getMember_latest_text();

                // For a group row the group name is the title and the sender is put before the
                // text, e.g. group "G", member "M", text "hi" gives title "G" and message "M: hi";
                // without a group name the member title is the heading and the text is unchanged.
                if (!Common.isEmpty(groupTitle)) {
                    latestMsg = filePkg.getMember_title() + ": " + latestMsg;
                } else {
                    groupTitle = filePkg.getMember_title();
                }

                holder.tvName.setText(groupTitle);
                holder.tvMessage.setText(latestMsg);
                holder.tvTime.setText(Common.getConvertedTimeFromLong(filePkg.getMember_date_time()));
                holder.llItem.setTag("" + position);
                holder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MemberListActivity.this, MessageListActivity.class);
                        // The tapped member is passed whole as the "member" extra for
                        // MessageListActivity to read.
                        intent.putExtra("member", filePkg);
                        redirectToActivity(intent, 1000, true, false);
                    }
                });
            } else {
                NativeAdHelper.onBindViewHolder(viewHolder, filePkg, MemberListActivity.this);
            }
        }

        @Override
        public int getItemCount() {
            // Includes ad rows, so positions here match indexes in `list`.
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivMember;
            LinearLayout llItem;
            TextView tvName;
            TextView tvTime;
            TextView tvMessage;

            public ViewHolder(View itemView) {
                super(itemView);
                ivMember = itemView.findViewById(R.id.ivMember);
                llItem = itemView.findViewById(R.id.llItem);
                tvName = itemView.findViewById(R.id.tvName);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvMessage = itemView.findViewById(R.id.tvMessage);
            }
        }
    }

}
