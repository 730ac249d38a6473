/*
 * Shows the stored message history of one chat as a scrolling list, with native ad rows mixed in.
 * onCreate reads either a "member" or a "msg_pkg" extra into waMemberPkg. That record supplies the
 * toolbar title and the member id for the query, and sets isGroup so that rows show sender names.
 * Each onResume starts a worker thread that reads the messages from the database and may
 * interleave ads. The worker then hands the result to the UI thread, which replaces the shared
 * list and refreshes the adapter. The dataRunning flag keeps loads from overlapping.
 */
package app.com.StatusSaver.Ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Collections;

public class MessageListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private CustomAdapter mAdapter;
    private WAMemberPkg waMemberPkg;
    /**
     * True when the chat's group flag is the string "1". Group chats are titled with the group
     * name, and each of their rows shows the sender title.
     */
    private boolean isGroup = false;
    /**
     * Set before the worker thread starts and cleared either when the adapter refresh finishes or
     * when the load throws. While it is true, loadData returns at once, so quick repeated resumes
     * do not start parallel queries.
     */
    boolean dataRunning = false;
    /**
     * Backing list for the adapter, mixing message rows and ad rows. It is cleared and refilled
     * only on the UI thread.
     */
    private ArrayList<WAMsgPkg> list = new ArrayList<>();
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        WhatsDeleteApplication.increaseRatingCounter();
        changeStatusBarColor();
        Common.updateWindow(this);
        final Bundle bundle = getIntent().getExtras();
        // A chat can be opened from a member record or from a single message. With neither extra,
        // waMemberPkg stays null and no toolbar title is set.
        if (bundle != null && bundle.containsKey("member")) {
            waMemberPkg = (WAMemberPkg) bundle.getSerializable("member");
            if (!Common.isEmpty(waMemberPkg.isMember_is_grp()) && waMemberPkg.isMember_is_grp().equals("1")) {
                isGroup = true;
                setupToolbar(waMemberPkg.getGrp_name());
            } else {
                setupToolbar(waMemberPkg.getMember_title());
            }
        } else if (bundle != null && bundle.containsKey("msg_pkg")) {
            final WAMsgPkg msgPkg = (WAMsgPkg) bundle.getSerializable("msg_pkg");
            // Builds a member record from the message's fields, so the rest of the screen works
            // the same for both entry paths.
            waMemberPkg = new WAMemberPkg(msgPkg.getMember_id(), msgPkg.getGrp_name(), msgPkg.getMsg_title(), msgPkg.getMsg_text(), msgPkg.getMsg_pkg_name(), msgPkg.getMsg_date_time(), msgPkg.getMsg_is_grp());
            if (!Common.isEmpty(waMemberPkg.isMember_is_grp()) && waMemberPkg.isMember_is_grp().equals("1")) {
                isGroup = true;
                setupToolbar(waMemberPkg.getGrp_name());
            } else {
                setupToolbar(waMemberPkg.getMember_title());
            }
        }
        loadBanner(this);
        // Runs after setContentView because init looks up rvConversion in the inflated layout.
        init();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.rvConversion);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CustomAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages stored while the screen was in the
        // background.
        loadData();
    }

    private void updateCustomAdapter() {
        // A refresh that arrives after the activity started finishing is dropped.
        if (isFinishing()) {
            return;
        }
        if (null != mAdapter) mAdapter.notifyDataSetChanged();
        // Keeps the last row of the list in view after each reload.
        mRecyclerView.scrollToPosition(list.size() - 1);
        dataRunning = false;
    }

    private void loadData() {
        if (dataRunning) {
            return;
        }
        dataRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The database query runs on this worker thread, keyed by the chat's member
                    // id.
                    ArrayList<WAMsgPkg> messages = new DatabaseHelper(MessageListActivity.this).getMsgList(waMemberPkg.getMember_id());
                    final ArrayList<WAMsgPkg> result = new ArrayList<>();
                    // Native ads are inserted every 8 messages, counted from the newest one
                    if (messages.size() >= 8) {
                        // Reversing before the ads are inserted makes the insertion count from the
                        // newest message. Reversing the result afterwards restores the database
                        // order. For example, m1..m10 becomes m10..m1, the ads are placed by
                        // AD_MSG_DISPLAY_FREQUENCY from m10, and the flip back leaves their
                        // positions counted from the end.
                        Collections.reverse(messages);
                        ArrayList<WAMsgPkg> withAds = CustomNativeAdsManager.addNativeAdsInMessageList(AppConstant.AD_MSG_DISPLAY_FREQUENCY, MessageListActivity.this, messages);
                        // The result keeps its own copy, so clearing withAds afterwards does not
                        // empty it.
                        result.addAll(new ArrayList<>(withAds));
                        withAds.clear();
                        Collections.reverse(result);
                    } else {
                        // Chats with fewer than 8 messages are shown without any ad rows.
                        result.addAll(new ArrayList<>(messages));
                    }
                    // Skips handing data to a screen that is already closing.
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared list is replaced only after the new data, with ads, is
                            // fully built, and on the UI thread that the adapter reads it on.
                            list.clear();
                            list.addAll(result);
                            updateCustomAdapter();
                        }
                    });
                } catch (Exception e) {
                    // Clearing the flag lets the next onResume try the load again.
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
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            Log.i("onBackPressed", "BackStack Count:" + getSupportFragmentManager().getBackStackEntryCount());
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Once any rows are shown, leaving goes through the exit ad helper instead of the default
        // back handling.
        if (list != null && (list.size() > 0)) {
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
    }

    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type for message rows. It is told apart from the three ad view types in
         * onCreateViewHolder, so it must not equal any of them.
         */
        private int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            // Ad rows map their stored adsType to an ad view type through NativeAdHelper.
            if (list.get(position).isAds) {
                return NativeAdHelper.getItemViewType(list.get(position).adsType);
            }
            return TYPE_LIST;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The three ad view types get holders from NativeAdHelper. Every other type gets an
            // item_msg bubble.
            if (viewType == NativeAdHelper.TYPE_FB_ADS || viewType == NativeAdHelper.TYPE_ADMOB_ADS || viewType == NativeAdHelper.TYPE_ADS_OTHER) {
                return NativeAdHelper.onCreateViewHolder(parent, viewType);
            }
            View view = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.item_msg, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            try {
                final WAMsgPkg msgPkg = list.get(position);
                // Only message holders are filled here. Any other holder is an ad row, and
                // NativeAdHelper binds it.
                if (holder instanceof ViewHolder) {
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    String title = msgPkg.getMsg_title();
                    String msg = msgPkg.getMsg_text();
                    // The sender name appears only in group chats. Otherwise the view is removed
                    // from the layout.
                    if (isGroup) {
                        viewHolder.tvName.setText(title);
                        viewHolder.tvName.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvName.setVisibility(View.GONE);
                    }
                    viewHolder.tvMessage.setText(msg);
                    viewHolder.tvTime.setText(Common.getConvertedDateTimeFromLong(msgPkg.getMsg_date_time()));
                    viewHolder.llItem.setTag("" + position);
                    String isDeleted = msgPkg.getMsg_is_deleted();
                    // A deleted flag of "1" shows the deleted label and background. The else
                    // branch resets both, because recycled holders keep the state of their
                    // previous row.
                    if (!Common.isEmpty(isDeleted) && isDeleted.equals("1")) {
                        viewHolder.tvDeleted.setVisibility(View.VISIBLE);
                        viewHolder.llItem.setBackgroundResource(R.drawable.bg_deleted_msg);
                    } else {
                        viewHolder.tvDeleted.setVisibility(View.GONE);
                        viewHolder.llItem.setBackgroundResource(R.drawable.bg_normal_msg);
                    }

                } else {
                    NativeAdHelper.onBindViewHolder(holder, msgPkg, MessageListActivity.this);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvName, tvDeleted, tvTime, tvMessage;
            LinearLayout llItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvName);
                tvDeleted = itemView.findViewById(R.id.tvDeleted);
                llItem = itemView.findViewById(R.id.llItem);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvMessage = itemView.findViewById(R.id.tvMessage);
            }
        }
    }
}
