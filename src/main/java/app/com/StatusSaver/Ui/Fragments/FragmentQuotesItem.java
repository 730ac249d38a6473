/*
 * Shows a paged two-column grid of image quotes for one category, fetched from a web service and
 * mixed with native ad rows. Loading begins in loadDataIfRequire, which is called from
 * initComponents when the "pos" argument is 0 or later by a caller; it builds the layout manager
 * and adapter once and sends the first request. QuotesListOperation answers through the
 * ApiCallListner callbacks. onSuccess appends the page, reinserts ads, advances index and records
 * the ids to avoid, and the scroll listener asks for the next page when the end is reached. The
 * adapter reads quoteList directly, so each replacement of that field is followed by
 * notifyDataSetChanged.
 */
package app.com.StatusSaver.Ui.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.QuoteInfoModel;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.QuotesListOperation;
import app.com.StatusSaver.Models.Category;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.QuoteViewHolderNew;
import app.com.StatusSaver.Ui.BaseActivity;
import app.com.StatusSaver.Ui.DetailListingActivity;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.SpacesItemDecoration;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import app.interstitial.winsofttech.NativeAds.NativeAdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentQuotesItem extends Fragment implements ApiCallListner {

    private Activity activity;
    private QuoteAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private View progressBarLoadMore, pbCenter;
    private SpacesItemDecoration spacesItemDecoration;
    /**
     * Backing list for the adapter, holding quotes and ad entries together; ad entries are the
     * ones flagged isAds.
     */
    private ArrayList<ImgPkg> quoteList = new ArrayList<>();
    /**
     * Category whose quotes are requested; it comes from the "catPkg" argument and is sent as
     * cat_id, so loadData needs it to be non-null.
     */
    private Category catPkg;
    /**
     * Page number sent to the service, starting at 1. It advances only when a full page comes
     * back, and showLoader treats 1 as the first load.
     */
    private int index = 1;
    /**
     * Ids string from the last successful response, sent back with the next request; it is empty
     * before the first response.
     */
    private String avoid_item_ids = "";

    public FragmentQuotesItem() {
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
        // Two columns with 8dp spacing that includes the outer edges, matching the span count of 2
        // set in loadDataIfRequire.
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelSize(R.dimen.size8dp);
        boolean includeEdge = true;
        spacesItemDecoration = new SpacesItemDecoration(spanCount, spacing, includeEdge);
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        progressBarLoadMore = view.findViewById(R.id.progressBarLoadMore);
        pbCenter = view.findViewById(R.id.pbCenter);

        Bundle args = getArguments();
        if (args != null && args.containsKey("catPkg"))
            catPkg = (Category) args.getSerializable("catPkg");

        // Only the page at position 0 loads at once; other positions load only when
        // loadDataIfRequire is called from outside.
        if (args != null && args.containsKey("pos")) {
            if (args.getInt("pos", 0) == 0)
                loadDataIfRequire();
        }
    }

    /**
     * mLayoutManager doubles as the set-up flag, so only the first call builds the grid and starts
     * loading, and later calls do nothing. initComponents must have run first so that
     * mRecyclerView and activity are set.
     */
    public void loadDataIfRequire() {
        if (mLayoutManager == null) {
            mLayoutManager = new GridLayoutManager(activity, 2);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Ad rows take both columns and quotes take one. For example, quote, ad, quote
                    // gives a half-width cell, a full-width ad row below it, then a half-width
                    // cell.
                    if (quoteList.get(position).isAds)
                        return 2;
                    else return 1;
                }
            });
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
            mAdapter = new QuoteAdapter();
            mRecyclerView.setAdapter(mAdapter);
            loadData();
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Near-end test: with 10 items, the first visible item at 6 and 4 children on screen,
            // 6 + 4 = 10 >= 10, so the next page is requested.
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and that case
                // is skipped.
                if (pastVisiblesItems >= 0) {
                    // onScrolled fires many times during one scroll, so isLoading blocks repeat
                    // requests while one is in flight. needToLoadMore stays false until a full
                    // page has arrived.
                    if (needToLoadMore && !isLoading) {
                        loadData();
                    }
                }
            }
        }
    };

    /**
     * Set only by onSuccess: true when the last page was full length.
     */
    private boolean needToLoadMore = false;
    /**
     * Raised by loadData and lowered by onSuccess's UI runnable or by onFail.
     */
    private boolean isLoading = false;

    /**
     * Sets isLoading before sending, so the scroll listener cannot send a duplicate. The request
     * carries the category, the current page, the page size and the ids from the previous
     * response, and the results come back to this fragment's listener methods.
     */
    private void loadData() {
        isLoading = true;
        HashMap<String, String> inputMap = new HashMap<>();
        inputMap.put("cat_id", catPkg.getCatId());
        inputMap.put("index", index + "");
        inputMap.put("limit", AppConstant.PAGE_LIMIT + "");
        inputMap.put("avoid_item_ids", avoid_item_ids);

        new QuotesListOperation(activity, this).execute(inputMap);
    }

    private void showLoader() {
        // The first page shows the centred spinner; later pages show the bottom load-more bar
        // instead.
        if (index == 1) {
            pbCenter.setVisibility(View.VISIBLE);
            progressBarLoadMore.setVisibility(View.GONE);
        } else {
            pbCenter.setVisibility(View.GONE);
            progressBarLoadMore.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoader() {
        pbCenter.setVisibility(View.GONE);
        progressBarLoadMore.setVisibility(View.GONE);
    }

    @Override
    public void onStartLoading(int operationId) {
        // The listener interface serves many operations, so only the quotes-list id toggles the
        // loader.
        if (operationId == APIcall.OPERATION_ID_QUOTES_LIST)
            showLoader();
    }

    @Override
    public void onProgress(int operationId, int progress) {

    }

    @Override
    public void onSuccess(int operationId, IModel data) {
        if (activity == null || activity.isFinishing())
            return;
        if (operationId == APIcall.OPERATION_ID_QUOTES_LIST) {
            if (data != null && data instanceof QuoteInfoModel) {
                QuoteInfoModel qModel = (QuoteInfoModel) data;
                avoid_item_ids = qModel.getAvailableIds();
                List<ImgPkg> imgList = qModel.getData();

                // A short page marks the end. With a page limit of 20, a response of 12 stops
                // further loads and index stays put; exactly 20 keeps paging and moves index to
                // the next page.
                if (imgList.size() < AppConstant.PAGE_LIMIT) {
                    needToLoadMore = false;
                } else {
                    needToLoadMore = true;
                    index++;
                }

                // Builds a new combined list with the existing items first and the new page after
                // them; both branches give the same contents.
                List<ImgPkg> tempList = new ArrayList<>(quoteList);
                if (quoteList.size() > 0) tempList.addAll(imgList);
                else tempList = new ArrayList<>(imgList);

                // Ad insertion runs over the whole combined list each time, and its result becomes
                // the adapter's list.
                quoteList = CustomNativeAdsManager.addNativeAdsInList(AppConstant.AD_DISPLAY_FREQUENCY, activity, tempList);
                // The adapter refresh and the loader and flag reset run on the UI thread.
                // isLoading is cleared only after the adapter has been notified.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                        isLoading = false;
                        hideLoader();
                    }
                });
            }
        }
    }

    /**
     * Bound to the thread that constructs the fragment; updateListForAds posts its list swap and
     * adapter refresh through it.
     */
    private Handler handler = new Handler();

    /**
     * A full refresh is used because both appending and reinserting ads can shift every position.
     */
    private void updateView() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Reruns ad insertion over the current list on a worker thread, then swaps and refreshes via
     * handler.
     * Does nothing on an empty list.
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

    @Override
    public void onFail(int operationId, IModel data) {
        // Clears the busy flag so a later scroll can retry; index is unchanged because it advances
        // only on success.
        isLoading = false;
        hideLoader();
    }

    /**
     * Reads the fragment's quoteList field on every call and keeps no copy, so positions always
     * index the current list.
     */
    public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type for quote cells; ad rows take their types from NativeAdHelper.
         */
        private int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            // Ad entries map to an ad view type by their adsType.
            if (quoteList.get(position).isAds) {
                return NativeAdHelper.getItemViewType(quoteList.get(position).adsType);
            } else {
                return TYPE_LIST;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any of the three ad view types gets an ad holder; everything else gets a quote cell.
            if (viewType == NativeAdHelper.TYPE_FB_ADS || viewType == NativeAdHelper.TYPE_ADMOB_ADS ||
                    viewType == NativeAdHelper.TYPE_ADS_OTHER) {
                return NativeAdHelper.onCreateViewHolder(parent, viewType);
            } else {
                View quoteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qoute_list, parent, false);
                return new QuoteViewHolderNew(quoteView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ImgPkg item = quoteList.get(position);
            if (holder instanceof QuoteViewHolderNew) {
                QuoteViewHolderNew viewHolder = (QuoteViewHolderNew) holder;
                // Grid cells hide their button row, although the listeners below are still
                // attached.
                viewHolder.llButtons.setVisibility(View.GONE);
                String url = item.getImgPathThumbnail();
                if (!TextUtils.isEmpty(url))
                    Common.loadImage(activity, url, viewHolder.ivItem, R.drawable.placeholder);

                viewHolder.llWhatsApp.setTag("" + position);
                viewHolder.llWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button logs an event, then passes the item and its position to the
                        // host. The host must be a BaseActivity or the cast fails.
                        AppConstant.sendEvent("Button Click", "Listing", "WhatsApp Click");
                        ((BaseActivity) activity).downloadAndShare(activity, BaseActivity.TYPE_WHATSAPP, position, item);
                    }
                });

                viewHolder.llSave.setTag("" + position);
                viewHolder.llSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstant.sendEvent("Button Click", "Listing", "Save Click");
                        ((BaseActivity) activity).downloadAndShare(activity, BaseActivity.TYPE_SAVE, position, item);
                    }
                });

                viewHolder.llShare.setTag("" + position);
                viewHolder.llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstant.sendEvent("Button Click", "Listing", "Share Click");
                        ((BaseActivity) activity).downloadAndShare(activity, BaseActivity.TYPE_SHARE, position, item);
                    }
                });

                viewHolder.llItem.setTag("" + position);
                viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the whole current list, ads included, through
                        // WhatsDeleteApplication before the detail screen opens with the tapped
                        // position as "pos".
                        WhatsDeleteApplication.setSelectedItemList(quoteList);
                        Intent intent = new Intent(activity, DetailListingActivity.class);
                        intent.putExtra("pos", position);
                        // Navigation goes through AdsCustomStatic, which receives the intent to
                        // start.
                        AdsCustomStatic.showAdsAndRedirect(activity, intent,
                                1000, true,
                                false);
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
