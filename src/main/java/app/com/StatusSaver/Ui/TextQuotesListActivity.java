/*
 * Shows quote categories as tabs over a view pager, with one fragment per category. On creation it
 * starts a spinning loading icon and registers a native-ad listener. It then fetches categories
 * and quotes: from the network when a connection exists, otherwise by parsing a cached response on
 * a worker thread and passing it back on the UI thread. Both paths go through the operation's
 * onSuccess. A successful result replaces catList and quoteList and then builds the adapter and
 * tabs, and quoteList stays reachable through getQuoteList. The static Instance, the ad listener
 * and the animator are tied to this screen's lifetime and released in onDestroy.
 */
package app.com.StatusSaver.Ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.TextQuotesListOperation;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Models.TextCategory;
import app.com.StatusSaver.Models.TextQuotesInfoModel;
import app.com.StatusSaver.Ui.Fragments.FragmentTextQuotesItem;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.facebook.ads.NativeAdsManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextQuotesListActivity extends BaseActivity {

    /**
     * Static handle to the live screen; it is set in onCreate and cleared in onDestroy, so it is
     * non-null only between those two calls.
     */
    public static TextQuotesListActivity Instance = null;
    TextView tvLoading;
    ViewPager viewPager;
    private TabLayout tabLayout;
    private List<TextCategory> catList = new ArrayList<>();
    private ViewPagerAdapter adapter;
    private ArrayList<ImgPkg> quoteList = new ArrayList<ImgPkg>();
    private ObjectAnimator animator;
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(R.layout.activity_text_qoutes_list);
        tvLoading = findViewById(R.id.tvLoading);
        WhatsDeleteApplication.increaseRatingCounter();
        Common.updateWindow(this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        //--------- initialize all componets-----------------
        initializeComponents();

        findViewById(R.id.ivLeftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CustomAdsHelper.showRoundedAds(this, findViewById(R.id.rlMainRoundAds), (ImageView) findViewById(R.id.ivBubbleAds), null, "TEXT_QUOTES_LISTING");
    }

    /**
     * quoteList can be replaced by whatever the loaded model returns, so a null is answered with a
     * fresh empty list; that list is not stored, and anything added to it is lost.
     */
    public ArrayList<ImgPkg> getQuoteList() {
        if (quoteList != null) return quoteList;
        return new ArrayList<>();
    }

    /**
     * Reads "quotes.json" as a JSON array of objects and appends one item per object to quoteList
     * without clearing it. A missing category_id becomes 0 and a missing quote becomes an empty
     * string. A failure partway through keeps the items already added and only prints the error.
     */
    private void loadTextQuotesData() {

        try {
            String jsonString = Common.ReadFromfile("quotes.json", getApplicationContext());
            try {
                JSONArray quotesArray = new JSONArray(jsonString);
                for (int jsArrayCtr = 0; jsArrayCtr < quotesArray.length(); jsArrayCtr++) {
                    JSONObject childObj = quotesArray.getJSONObject(jsArrayCtr);
                    int category_id = childObj.optInt("category_id", 0);
                    String quote = childObj.optString("quote", "");
                    ImgPkg pkg = new ImgPkg();
                    // The numeric id is stored as text, so a category_id of 7 becomes "7".
                    pkg.setCategory_id(category_id + "");
                    pkg.setQuote_str(quote.trim());
                    quoteList.add(pkg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void loadTopBgImg() {
        ((ImageView) findViewById(R.id.viewTopColor)).setBackgroundColor(Color.WHITE);
    }

    /**
     * Lets the fragment under the selected tab load its data on demand. If no tab is selected, the
     * position is -1 and the list lookup throws; that exception is only printed.
     */
    private void loadFragmentDataIfRequire() {
        try {
            int pos = tabLayout.getSelectedTabPosition();
            Fragment fragment = adapter.getFragmentOnPosition(pos);
            if (fragment != null && fragment instanceof FragmentTextQuotesItem) {
                ((FragmentTextQuotesItem) fragment).loadDataIfRequire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeComponents() {
        startRotateArtwork();
        CustomNativeAdsManager.loadNativeAd();
        nativeAdsListener = new CustomNativeAdsManager.NativeAdsListener() {
            @Override
            public void nativeAdsLoaded(NativeAdsManager nativeAdsManager, int networkType) {
                try {
                    // Pro users and a closing screen skip any ad insertion.
                    if (Common.isProUser(TextQuotesListActivity.this)) return;
                    if (isFinishing()) return;
                    if (adapter != null && adapter.getCount() > 0) {
                        int adsCount = 0;
                        // The ad count is read according to the network type; an unrecognised type
                        // leaves it at 0, so no fragment is updated.
                        if (networkType == AppConstant.ADS_TYPE_FB)
                            adsCount = nativeAdsManager.getUniqueNativeAdCount();
                        else if (networkType == AppConstant.ADS_TYPE_ADMOB)
                            adsCount = CustomNativeAdsManager.getAdmobNativeAds().size();
                        // Only the page currently shown is told about ads. The cast holds because
                        // setupViewPager adds only FragmentTextQuotesItem pages.
                        if (adsCount > 0) {
                            ((FragmentTextQuotesItem) adapter.getFragmentOnPosition(viewPager.getCurrentItem())).updateListForAds(networkType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void nativeAdsFail() {

            }
        };
        CustomNativeAdsManager.addListener(nativeAdsListener);

        // One operation object serves both the online request and the offline cached parse below.
        final TextQuotesListOperation textQuotesListOperation = new TextQuotesListOperation(this, new ApiCallListner() {
            @Override
            public void onSuccess(int operationid, IModel model) {
                try {
                    if (isFinishing()) return;
                    if (operationid == APIcall.OPERATION_ID_TEXT_QUOTES_LIST && model != null && model instanceof TextQuotesInfoModel) {
                        TextQuotesInfoModel infoModel = (TextQuotesInfoModel) model;
                        // Both lists are replaced wholesale by the model's lists, and the pager is
                        // built only after the data arrives.
                        catList = infoModel.getCatList();
                        quoteList = infoModel.getQuoteList();
                        //----------init view pagaer----------
                        initViewPager();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int operationid, int progress) {

            }

            @Override
            public void onFail(int operationid, IModel model) {
                // A failure only shows a toast, so the loading text stays on screen and no tabs
                // are built.
                Common.displayToastMessageShort(TextQuotesListActivity.this, "Error in loading Quotes. Please try again later.", false);
            }

            @Override
            public void onStartLoading(int operationid) {

            }

        });
        // While online, the list is always fetched again; the cached response is used only without
        // a connection.
        if (Common.isInternetAvailable(this)) {
            textQuotesListOperation.execute(new HashMap<String, String>());
        } else {
            String response = sharedPreference.getFromSharedPreference("text_quotes_response");
            if (!Common.isEmpty(response)) {
                try {
                    // Parsing runs off the main thread. isFinishing is checked both before parsing
                    // and again on the UI thread, because the screen may close in between.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isFinishing()) return;
                                final IModel responseParse = textQuotesListOperation.parseResponse(APIcall.OPERATION_ID_TEXT_QUOTES_LIST, response);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) return;
                                        try {
                                            // Feeds the cached result into the operation's own
                                            // onSuccess with the same operation id a network reply
                                            // uses, so the rest of the success handling is not
                                            // duplicated here.
                                            textQuotesListOperation.onSuccess(APIcall.OPERATION_ID_TEXT_QUOTES_LIST, responseParse);
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                            } catch (Exception e) {
                            }
                        }
                    }).start();
                } catch (Exception e) {
                }

            } else {
                // With no connection and no cached response, no pager is built and only this
                // message is shown.
                tvLoading.setText("Internet not connected. Please try again later or Turn ON internet.");
            }

        }
    }

    /**
     * Builds the animator once, turning the icon a full 360 degrees every 2000 ms at a linear
     * rate, repeating without end. On later calls a paused animator is resumed where the version
     * check allows; otherwise it starts only if it has not started yet, so repeated calls never
     * restart the spin.
     */
    private void startRotateArtwork() {
        if (isFinishing()) return;
        try {
            View ivSettings = findViewById(R.id.ivSettings);
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(ivSettings, "rotation", 0f, 360f);
                animator.setDuration(2000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
            }
            if (Common.isAndroidK() && animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The adapter is attached before setupWithViewPager so the tabs take their titles from
     * getPageTitle; the selection listener is added after the tabs exist.
     */
    private void initViewPager() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        loadBanner(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadTopBgImg();
                loadFragmentDataIfRequire();
                setSelectedColor(tab.getCustomView(), R.color.text_quotes_selected, R.drawable.bg_text_quotes_black);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectedColor(tab.getCustomView(), R.color.text_quotes_non_selected, R.color.transparent);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setSelectedColor(tab.getCustomView(), R.color.text_quotes_selected, R.drawable.bg_text_quotes_black);
            }
        });
    }

    private void setSelectedColor(View view, int color, int bg) {
    }


    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int ctr = 0; ctr < catList.size(); ctr++) {
            TextCategory cat = catList.get(ctr);
            FragmentTextQuotesItem fragment = new FragmentTextQuotesItem();
            Bundle bundle = new Bundle();
            // Each fragment receives its category and its index as arguments under "catPkg" and
            // "pos".
            bundle.putSerializable("catPkg", cat);
            bundle.putInt("pos", ctr);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, cat.getName());
        }
        // Pager state is not saved, and the adapter's saveState returns null, so pages are rebuilt
        // from catList each time data loads rather than restored.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the number of categories, so with 5 categories all 5 pages
        // stay attached and getFragmentOnPosition refers to live fragments.
        viewPager.setOffscreenPageLimit(catList.size());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are handled here only when the already running screen receives a new intent.
        if (intent != null)
            doDeepLink(intent.getExtras());
    }

    /**
     * Returns true only when a "post" extra opens the detail screen with a one-item list at
     * position 0. The flag branch returns false even when it redirects.
     */
    private boolean doDeepLink(Bundle extras) {
        try {
            if (extras != null && extras.containsKey("post")) {
                ImgPkg post = (ImgPkg) extras.getSerializable("post");
                if (post != null) {
                    ArrayList<ImgPkg> items = new ArrayList<ImgPkg>();
                    items.add(post);
                    WhatsDeleteApplication.setSelectedItemList(items);
                    Intent intent = new Intent(this, DetailListingActivity.class);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                    return true;
                }
            } else if (extras != null && (extras.containsKey("is_from_tiktok") || extras.containsKey("is_from_whatsapp"))) {
                // Only a true value for this key redirects; when only the other flag key is
                // present, nothing happens.
                if (extras.getBoolean("is_from_whatsapp", false)) {

                    String folderPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
                    Intent intent = new Intent(this, WAStatusListActivity.class);
                    intent.putExtra("folder_path", folderPath);
                    intent.putExtra("type", WAStatusListActivity.TYPE_FOR_WHATSAPP_STATUS);

                    redirectToActivity(intent, 1000, true, false);
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        Instance = null;
        // The listener is removed so the static ad manager stops calling back into a destroyed
        // screen.
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
        // The rotation repeats forever, so it is cancelled with the screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once categories have loaded, back goes through the exit-ad helper; before that, back
        // closes the screen directly.
        if (catList != null && catList.size() > 0)
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        else
            super.onBackPressed();
    }

    /**
     * Fragments and titles are kept in two parallel lists indexed by page position, and
     * addFragment keeps them the same length.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                // Any failure while restoring pager state is printed and otherwise ignored,
                // leaving the pages as the adapter built them.
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Fragment getFragmentOnPosition(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves nothing for its pages.
            return null;
        }
    }

}
