/*
 * Lists the members of one category, read through DatabaseHelper and sorted newest first, in a
 * RecyclerView with native ad rows mixed in by CustomNativeAdsManager. The "catPkg" argument
 * selects the category and the empty-list message. Only the page with "pos" 0 loads by itself;
 * other pages wait for loadDataIfRequire. Each load reads and builds the list on a worker thread,
 * then replaces list and notifies the adapter on the main thread. dataRunning blocks overlapping
 * loads until updateStatusAdapter runs. When the category name is "all", each row also shows the
 * icon of the app named in its package name.
 */
package app.com.StatusSaver.Ui.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.Database.DatabaseHelper;
import app.com.StatusSaver.Models.CatForMemberList;
import app.com.StatusSaver.Models.WAMemberPkg;
import app.com.StatusSaver.Ui.MemberListNewActivity;
import app.com.StatusSaver.Ui.MessageListActivity;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import app.interstitial.winsofttech.NativeAds.NativeAdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentMemberListNew extends Fragment {
    private TextView tvNoMessage;
    /**
     * The one list the adapter reads; it is refilled in place with clear and addAll, so the
     * adapter keeps the same reference.
     */
    private ArrayList<WAMemberPkg> list = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy; isFinishing treats null as finishing, so worker
     * threads stop once the fragment is destroyed.
     */
    private Activity activity;
    private CatForMemberList catPkg;
    private StatusAdapter mAdapter;
    /**
     * True only when the category name equals "all" ignoring case; it controls the ivTag icon in
     * ViewHolder and onBindViewHolder.
     */
    private boolean needToShowTag = false;
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener = null;
    /**
     * Page index from the arguments; in init, only 0 starts a load.
     */
    private int pos = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the view exists; the adapter, the database helper and the main-thread
        // posts all use it.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_member_list_new, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Uses getView, so it must run after onCreateView has returned, which is why onViewCreated
     * calls it.
     */
    private void init() {
        tvNoMessage = getView().findViewById(R.id.tvNoMessage);
        tvNoMessage.setVisibility(View.GONE);
        RecyclerView rvConversion = getView().findViewById(R.id.rvConversion);
        rvConversion.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is attached before any data arrives, so the list starts empty with zero
        // rows.
        rvConversion.setAdapter(mAdapter = new StatusAdapter());

        Bundle b = getArguments();
        if(b != null && b.containsKey("catPkg")) {
            catPkg = (CatForMemberList) b.getSerializable("catPkg");
            // If the name check throws, for example on a null name, needToShowTag stays false.
            try {
                if(catPkg.getCat_pkg_name().equalsIgnoreCase("all")){
                    needToShowTag = true;
                }
            }catch (Exception e){}

            String noDataMessage = catPkg.getNo_data_msg();
            // With no message, the text from the layout stays.
            if(!Common.isEmpty(noDataMessage)) {
                tvNoMessage.setText(noDataMessage);
            }
        }

        if(b != null && b.containsKey("pos")){
            pos = b.getInt("pos", 0);
            // For other positions, loading waits until loadDataIfRequire is called.
            if(pos == 0) {
                loadDataIfRequire();
            }
        }


    }

    /**
     * Runs ad insertion again over a snapshot of the current rows; it does nothing when the
     * adapter has no rows or the activity is finishing.
     */
    public void refreshDataAfterAdsLoaded() {
        if (isFinishing()) {
            return;
        }
        if(mAdapter != null && mAdapter.getItemCount() > 0) {
            // Kept for the worker, since onDestroy may set activity to null while it runs.
            final Activity host = activity;
            // The worker gets a copy, so the main thread can change list while the worker runs.
            final ArrayList<WAMemberPkg> current = new ArrayList<>(list);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<WAMemberPkg> listWithAds = CustomNativeAdsManager.addNativeAdsInMemberList(AppConstant.AD_MSG_DISPLAY_FREQUENCY, host, current);
                    // The adapter reads list on the main thread, so it is only read and changed there.
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            // The elements are copied into list before listWithAds is cleared, so
                            // clearing it leaves list intact.
                            list.addAll(new ArrayList<>(listWithAds));
                            listWithAds.clear();
                            updateStatusAdapter();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Public entry for loading; loadData ignores the call while a load is already in flight.
     */
    public void loadDataIfRequire() {
        loadData();
    }

    /**
     * A null activity counts as finishing; an exception from the check is printed and treated as
     * not finishing.
     */
    private boolean isFinishing() {
        boolean isFinishing = false;
        try {
            isFinishing = activity == null || activity.isFinishing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinishing;
    }

    /**
     * Set before a load thread starts, and cleared by updateStatusAdapter or when the worker
     * throws; a loadData call in between returns at once.
     */
    boolean dataRunning = false;

    private void loadData() {
        if(dataRunning)
            return;
        dataRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }


                    // The database read and the sort below run off the main thread.
                    DatabaseHelper dbHelper = new DatabaseHelper(activity);
                    ArrayList<WAMemberPkg> members = dbHelper.getMemberList(catPkg.getCat_pkg_name());

                    // Comparing second to first puts larger times first: 200 sorts before 100.
                    Collections.sort(members, new Comparator<WAMemberPkg>() {
                        @Override
                        public int compare(WAMemberPkg first, WAMemberPkg second) {
                            // descending order
                            return Long.valueOf(second.getMember_date_time()).compareTo(Long.valueOf(first.getMember_date_time()));
                        }
                    });

                    // The ads manager returns a new list with ad rows mixed in at the frequency
                    // given by AD_MSG_DISPLAY_FREQUENCY; this is the list shown.
                    final ArrayList<WAMemberPkg> listWithAds = CustomNativeAdsManager.addNativeAdsInMemberList(AppConstant.AD_MSG_DISPLAY_FREQUENCY, activity, members);

                    // Only position 0, with at least one row, asks MemberListNewActivity to show
                    // its back ads; that touches views, so it is posted to the main thread.
                    if(pos == 0) {
                        if(listWithAds.size() > 0) {
                            if(getActivity() != null && getActivity() instanceof MemberListNewActivity) {
                                final MemberListNewActivity host = (MemberListNewActivity) getActivity();
                                host.runOnUiThread(new Runnable() { @Override public void run() { host.showBackAds(); } });
                            }
                        }
                    }


                    // Checked again, because the activity may have finished during the read and
                    // sort.
                    if (isFinishing()) {
                        return;
                    }
                    //Update the list and the Status adapter on Main thread, where the adapter reads it
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            list.addAll(new ArrayList<>(listWithAds));
                            listWithAds.clear();
                            updateStatusAdapter();
                        }
                    });
                }catch (Exception e){
                    dataRunning = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Runs on the main thread. Because list is replaced as a whole, the adapter is told that the
     * whole data set changed.
     */
    private void updateStatusAdapter() {
        if (isFinishing()) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // With zero rows the empty message is shown, e.g. a category with no members and so no
        // ads.
        if (list != null && list.size() != 0) {
            tvNoMessage.setVisibility(View.GONE);
        } else {
            tvNoMessage.setVisibility(View.VISIBLE);
        }
        // This is the normal end of a load started by loadData.
        dataRunning = false;
    }

    /**
     * Ad rows use NativeAdHelper's view types and holders; all other rows use the item_member
     * layout through ViewHolder.
     */
    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The member row type must differ from NativeAdHelper's three ad types, or
         * onCreateViewHolder would build ad holders for member rows.
         */
        private int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            // isAds marks rows added by the ads manager; their adsType picks the ad view type.
            if (list.get(position).isAds)
                return NativeAdHelper.getItemViewType(list.get(position).adsType);
            else
                return (TYPE_LIST);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every other view type, including TYPE_LIST, gets a member row.
            if (viewType == NativeAdHelper.TYPE_FB_ADS || viewType == NativeAdHelper.TYPE_ADMOB_ADS || viewType == NativeAdHelper.TYPE_ADS_OTHER) {
                return NativeAdHelper.onCreateViewHolder(parent, viewType);
            } else {
                View item = LayoutInflater.from(activity).inflate(R.layout.item_member, parent, false);
                return new ViewHolder(item);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WAMemberPkg member = list.get(position);
            // The split is by holder class: holders built by NativeAdHelper take the else branch.
            if(holder instanceof ViewHolder) {
                ViewHolder memberHolder = (ViewHolder) holder;

                String latest_msg = member.getMember_latest_text();

                String grp_name = member.getGrp_name();
                String member_name;
                // For group rows, the group name is shown as the name and the sender becomes a
                // prefix: group G, title T and text hi show "G" and "T: hi".
                if(!Common.isEmpty(grp_name)){
                    member_name = grp_name;
                    latest_msg = member.getMember_title() + ": " + latest_msg;
                }else{
                    member_name = member.getMember_title();
                }

                memberHolder.tvName.setText(member_name);
                memberHolder.tvMessage.setText(latest_msg);
                memberHolder.tvTime.setText(Common.getConvertedTimeFromLong(member.getMember_date_time()));

                memberHolder.llItem.setTag("" + position);
                memberHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MessageListActivity with the member as an extra through the host's
                        // redirectToActivity with request code 1000; the cast requires the host to
                        // be a MemberListNewActivity.
                        Intent intent = new Intent(activity, MessageListActivity.class);
                        intent.putExtra("member", member);
                        ((MemberListNewActivity) activity).redirectToActivity(intent, 1000, true, false);
                    }
                });

                // When needToShowTag is false, ivTag stays GONE as the constructor left it.
                if(needToShowTag) {
                    if (!Common.isEmpty(member.getPkg_name())) {
                        try {
                            // getApplicationIcon throws when the package is not installed; the
                            // catch then hides the tag and keeps its space.
                            Drawable d = activity.getPackageManager().getApplicationIcon(member.getPkg_name());
                            memberHolder.ivTag.setImageDrawable(d);
                            memberHolder.ivTag.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            memberHolder.ivTag.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                        }
                    } else {
                        // Visibility is set on every path, so a recycled holder does not show
                        // another row's icon.
                        memberHolder.ivTag.setVisibility(View.INVISIBLE);
                    }
                }
            }else {
                // Ad rows pass the entry that carries the ad to NativeAdHelper for binding.
                NativeAdHelper.onBindViewHolder(holder, member, activity);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivMember, ivTag;
            TextView tvName, tvTime, tvMessage;
            View llItem;

            /**
             * Tag visibility is set once per holder from needToShowTag; onBindViewHolder may later
             * switch it between VISIBLE and INVISIBLE.
             */
            public ViewHolder(@NonNull View item) {
                super(item);
                ivMember = item.findViewById(R.id.ivMember);
                ivTag = item.findViewById(R.id.ivTag);
                llItem = item.findViewById(R.id.llItem);
                tvName = item.findViewById(R.id.tvName);
                tvTime = item.findViewById(R.id.tvTime);
                tvMessage = item.findViewById(R.id.tvMessage);

                if(needToShowTag) {
                    ivTag.setVisibility(View.VISIBLE);
                }else{
                    ivTag.setVisibility(View.GONE);
                }
            }
        }
    }

}
