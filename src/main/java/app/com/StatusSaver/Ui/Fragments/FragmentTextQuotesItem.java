/*
 * Shows the text quotes of one category as a single-column list with native ad rows mixed in, and
 * lets each quote be copied, shared to any app, or shared to one package. Quotes are not fetched
 * here. loadData reads the full list held by the host TextQuotesListActivity on a worker thread
 * and keeps the quotes whose category id matches. It then passes them to onSuccess, which shuffles
 * them, inserts ads and swaps the adapter's list on the UI thread. Set-up happens once through
 * loadDataIfRequire, called from initComponents for position 0 or from outside for other pages.
 */
package app.com.StatusSaver.Ui.Fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Models.TextCategory;
import app.com.StatusSaver.TextQuoteViewHolderNew;
import app.com.StatusSaver.Ui.TextQuotesListActivity;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.Utils.SpacesItemDecoration;
import app.com.myapp.R;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import app.interstitial.winsofttech.NativeAds.NativeAdHelper;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentTextQuotesItem extends Fragment {
    private Activity activity;
    private QuoteAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View progressBarLoadMore, pbCenter;
    private SpacesItemDecoration spacesItemDecoration;
    /**
     * Backing list for the adapter, holding quotes and ad entries together; onSuccess replaces it
     * as a whole.
     */
    private ArrayList<ImgPkg> quoteList = new ArrayList<>();
    /**
     * Category to show; its getId is compared with each quote's parsed category id.
     */
    private TextCategory catPkg;
    private int index = 1;
    private String avoid_item_ids = "";

    public FragmentTextQuotesItem() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qoutes_item, container, false);
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        activity = getActivity();
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Uses the same 8dp spacing decoration as the grid fragment, set up with a span count of
        // 2.
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelSize(R.dimen.size8dp);
        boolean includeEdge = true;
        spacesItemDecoration = new SpacesItemDecoration(spanCount, spacing, includeEdge);
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        progressBarLoadMore = view.findViewById(R.id.progressBarLoadMore);
        pbCenter = view.findViewById(R.id.pbCenter);

        Bundle args = getArguments();
        if (args != null && args.containsKey("catPkg"))
            catPkg = (TextCategory) args.getSerializable("catPkg");

        // Only position 0 loads at once; other positions wait for an outside call to
        // loadDataIfRequire.
        if (args != null && args.containsKey("pos")) {
            if (args.getInt("pos", 0) == 0)
                loadDataIfRequire();
        }
    }

    private void hideLoader() {
        pbCenter.setVisibility(View.GONE);
        progressBarLoadMore.setVisibility(View.GONE);
    }

    /**
     * Runs on the loadData worker thread, so the list swap and adapter refresh are posted to the UI
     * thread. Each call replaces quoteList rather than appending.
     */
    public void onSuccess(ArrayList<ImgPkg> imgList) {
        if (activity == null || activity.isFinishing())
            return;
        // Shuffles the filtered list in place, so each load shows the category in a new order.
        Collections.shuffle(imgList);
        // Ad entries are added to the shuffled list before it reaches the adapter.
        final ArrayList<ImgPkg> newList = CustomNativeAdsManager.addNativeAdsInList(AppConstant.AD_DISPLAY_FREQUENCY, activity, imgList);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quoteList = newList;
                updateView();
                isLoading = false;
                hideLoader();
            }
        });

    }

    /**
     * Bound to the thread that constructs the fragment; updateListForAds posts its list swap
     * through it.
     */
    private Handler handler = new Handler();

    private void updateView() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Reruns ad insertion over the current list on a worker thread, then swaps the result in and
     * refreshes through handler. It returns at once on an empty list.
     */
    public void updateListForAds(int ads) {
        if (quoteList == null || quoteList.size() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImgPkg> newList = CustomNativeAdsManager.addNativeAdsInList(AppConstant.AD_DISPLAY_FREQUENCY, activity, quoteList);
                // Swapped on the handler's thread, where the adapter reads quoteList.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        quoteList = newList;
                        updateView();
                    }
                });
            }
        }).start();
    }

    /**
     * mLayoutManager doubles as the set-up flag, so only the first call builds the list and starts
     * loadData; later calls do nothing.
     */
    public void loadDataIfRequire() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new QuoteAdapter();
            mRecyclerView.setAdapter(mAdapter);
            loadData();
        }
    }

    private boolean needToLoadMore = false;
    private boolean isLoading = false;

    private void loadData() {
        // Skips loading when the activity is closing. The same check runs again on the worker
        // thread, because the activity can start finishing in between.
        if (getActivity() != null && getActivity().isFinishing()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null &&
                        getActivity().isFinishing()) return;
                try {
                    // The host must be a TextQuotesListActivity. Any other host, or none, throws
                    // inside the try, and the catch only prints the stack trace, so the list stays
                    // empty.
                    ArrayList<ImgPkg> allQuotes = ((TextQuotesListActivity)
                            getActivity()).getQuoteList();

                    ArrayList<ImgPkg> imgPkgArrayList = new ArrayList<>();
                    for (int counter = 0; counter < allQuotes.size(); counter++) {
                        ImgPkg imgPkg = allQuotes.get(counter);
                        Log.i("Cat", "Cat Id :: " + imgPkg.getCategory_id());
                        // Category ids are stored as strings and parsed here. For example, id "7"
                        // matches a category whose getId is 7. A non-numeric id throws and ends
                        // the whole load in the catch.
                        if (Integer.parseInt(imgPkg.getCategory_id()) == catPkg.getId())
                            imgPkgArrayList.add(imgPkg);
                    }
                    // Called on this worker thread; onSuccess moves its UI work to the main thread
                    // itself.
                    onSuccess(imgPkgArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * An empty packageName opens a general text chooser, while a named package limits the send to
     * that app. If the named package is not installed, a toast appears instead of the chooser.
     */
    public void shareApp(String packageName, String quoteStr) {
        if (isAppExist(packageName)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (!Common.isEmpty(packageName))
                intent.setPackage(packageName);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, quoteStr);
            startActivity(Intent.createChooser(intent, "Invite your friends"));
        } else {
            Toast.makeText(getActivity(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats an empty name as present, so the general share path always goes ahead. Otherwise it
     * asks PackageManager for the package info, and any exception means the package is absent.
     */
    private boolean isAppExist(String packageName) {
        boolean isExist = true;
        if (Common.isEmpty(packageName)) return true;
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Reads the fragment's quoteList field on every call, so positions always index the list most
     * recently swapped in.
     */
    public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            if (quoteList.get(position).isAds) {
                return NativeAdHelper.getItemViewType(quoteList.get(position).adsType);
            } else {
                return TYPE_LIST;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == NativeAdHelper.TYPE_FB_ADS || viewType == NativeAdHelper.TYPE_ADMOB_ADS ||
                    viewType == NativeAdHelper.TYPE_ADS_OTHER) {
                return NativeAdHelper.onCreateViewHolder(parent, viewType);
            } else {
                // Quote rows use the text layout and TextQuoteViewHolderNew.
                View quoteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qoute_str_list, parent, false);
                return new TextQuoteViewHolderNew(quoteView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ImgPkg item = quoteList.get(position);
            if (holder instanceof TextQuoteViewHolderNew) {
                TextQuoteViewHolderNew viewHolder = (TextQuoteViewHolderNew) holder;
                viewHolder.tvQuotes.setText(item.getQuote_str());
                viewHolder.ivCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Copies the quote as a plain-text clip. Any failure, such as a
                            // missing activity, leads to the error toast instead of the success
                            // toast.
                            ClipboardManager clipboard = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData
                                    .newPlainText("label",
                                            item.getQuote_str());
                            clipboard.setPrimaryClip(clip);
                            Common.displayToastMessageShort(
                                    getActivity(),
                                    "Quote Copy Successfully",
                                    false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Common.displayToastMessageShort(
                                    getActivity(),
                                    "Error in copying Quotes.", false);
                        }
                    }
                });

                viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty package name shares through the chooser to any app.
                        shareApp("", item.getQuote_str());
                    }
                });

                viewHolder.ivWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Targets the package in AppWatcherService.PKG_WHATS_APP; shareApp checks
                        // first that it is installed.
                        shareApp(AppWatcherService.PKG_WHATS_APP, item.getQuote_str());
                    }
                });

            } else {
                // Ad rows are bound by NativeAdHelper using the ad entry itself.
                NativeAdHelper.onBindViewHolder(holder, item, activity);
            }
        }

        @Override
        public int getItemCount() {
            return quoteList.size();
        }
    }
}
