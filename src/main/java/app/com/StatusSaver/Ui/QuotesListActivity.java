/*
 * Shows quote categories as tabs over a ViewPager, with one FragmentQuotesItem per category.
 * initializeComponents requests the category list through CategoryListOperation, and this activity
 * receives the answer as its ApiCallListner. onSuccess stores catList and then, on the UI thread,
 * builds the pager and tabs through initView, or shows an error text when the list is empty. Setup
 * also starts a spinning icon, requests native ads and registers a listener that makes the visible
 * fragment insert ads. Deep-link extras are handled both at creation and in onNewIntent. onDestroy
 * clears the static Instance, unregisters the listener and cancels the animation.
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
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.CategoryListOperation;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.Category;
import app.com.StatusSaver.Models.CategoryInfoModel;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Ui.Fragments.FragmentQuotesItem;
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

public class QuotesListActivity extends BaseActivity implements ApiCallListner {

    private TabLayout tabLayout;
    ViewPager viewPager;
    private List<Category> catList = new ArrayList<>();
    private ObjectAnimator animator;
    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy.
     */
    public static QuotesListActivity Instance;
    private ViewPagerAdapter adapter;
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(R.layout.activity_qoutes_list);
        Common.updateWindow(this);
        WhatsDeleteApplication.increaseRatingCounter();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        // Called after viewPager and tabLayout are looked up, because the category callback and
        // the ads listener use them.
        initializeComponents();
        findViewById(R.id.ivLeftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        CustomAdsHelper.showRoundedAds(this, findViewById(R.id.rlMainRoundAds), (ImageView) findViewById(R.id.ivBubbleAds), null, "QUOTES_LISTING");
    }

    private void loadTopBgImg() {
        final ImageView imageView = findViewById(R.id.viewTopColor);
        // Runs on each tab selection and resets the header image to a white background.
        imageView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Asks the fragment of the selected tab to load its data if it needs to. Any exception is
     * printed and ignored.
     */
    private void loadFragmentDataIfRequire() {
        try {
            int position = tabLayout.getSelectedTabPosition();
            final Fragment fragment = adapter.getFragmentOnPosition(position);
            if (fragment != null && fragment instanceof FragmentQuotesItem) {
                ((FragmentQuotesItem) fragment).loadDataIfRequire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeComponents() {
        new CategoryListOperation(this, QuotesListActivity.this).execute(new HashMap<String, String>());
        startRotateArtwork();
        CustomNativeAdsManager.loadNativeAd();
        // The listener is kept in a field so that onDestroy can pass the same instance to
        // removeListener.
        CustomNativeAdsManager.addListener(nativeAdsListener = new CustomNativeAdsManager.NativeAdsListener() {
            @Override
            public void nativeAdsLoaded(NativeAdsManager facebookNativeAdsManager, int adsType) {
                try {
                    // Pro users never get ads inserted into the lists.
                    if (Common.isProUser(QuotesListActivity.this)) {
                        return;
                    }
                    if (isFinishing()) {
                        return;
                    }
                    // Ads are only added once the pager holds category fragments.
                    if (adapter != null && adapter.getCount() > 0) {
                        int adCount = 0;
                        // 2: Facebook ads, 1: AdMob ads
                        if (adsType == AppConstant.ADS_TYPE_FB) {
                            adCount = facebookNativeAdsManager.getUniqueNativeAdCount();
                        } else if (adsType == AppConstant.ADS_TYPE_ADMOB) {
                            adCount = CustomNativeAdsManager.getAdmobNativeAds().size();
                        }
                        // Only the fragment on the visible page is told to add ads, and only when
                        // the provider returned at least one ad.
                        if (adCount > 0) {
                            final FragmentQuotesItem fragment = (FragmentQuotesItem) adapter.getFragmentOnPosition(viewPager.getCurrentItem());
                            fragment.updateListForAds(adsType);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void nativeAdsFail() {

            }

        });
        // Handles deep-link extras from the launching intent. Intents that arrive later are
        // handled by onNewIntent.
        doDeepLink(getIntent().getExtras());
    }

    private void startRotateArtwork() {
        if (isFinishing()) {
            return;
        }
        View ivSettings = findViewById(R.id.ivSettings);
        // The animator is created once and reused. It makes one full turn every 2000 ms and
        // repeats forever, and the linear interpolator keeps the speed constant.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(ivSettings, "rotation", 0f, 360f);
            animator.setDuration(2000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        // When Common.isAndroidK() is true and the animator is paused, it resumes from where it
        // stopped. Otherwise it starts only if it has not started yet, so calling this again never
        // restarts a running spin.
        if (!Common.isAndroidK() || !animator.isPaused()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.resume();
        }
    }

    /**
     * Called only after a non-empty category list has arrived.
     */
    private void initView() {
        setupViewPager(viewPager);
        // Linking after the adapter is set lets the tabs be created from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        loadBanner(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadTopBgImg();
                loadFragmentDataIfRequire();
                setSelectedColor(tab.getCustomView(), R.color.selected_tab_text_color, R.color.selected_tab_bg_shadow_color);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectedColor(tab.getCustomView(), R.color.selected_tab_text_color, R.color.non_selected_tab_bg_shadow_color);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setSelectedColor(tab.getCustomView(), R.color.selected_tab_text_color, R.color.selected_tab_bg_shadow_color);
            }
        });
    }

    private void setSelectedColor(View customView, int textColorId, int backgroundResId) {

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Each category becomes a fragment whose arguments are the category and its index. Its tab
        // title is the category name.
        for (int i = 0; i < catList.size(); i++) {
            final Category catPkg = catList.get(i);
            final FragmentQuotesItem fragment = new FragmentQuotesItem();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("catPkg", catPkg);
            bundle.putInt("pos", i);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, catPkg.getCatName());
        }
        // Together with the adapter's null saveState, this means no pager state is restored. The
        // pages are always rebuilt from catList.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the category count, so every page the pager creates stays
        // alive. For example, with 5 categories none of the 5 fragments is torn down while the
        // user swipes.
        viewPager.setOffscreenPageLimit(catList.size());
    }

    @Override
    public void onProgress(int operationId, int progress) {

    }

    @Override
    public void onStartLoading(int operationId) {

    }

    @Override
    public void onSuccess(int operationId, IModel outputDtos) {
        if (isFinishing()) {
            return;
        }
        try {
            if (operationId == APIcall.OPERATION_ID_CATEGORY_LIST) {
                if (outputDtos != null && outputDtos instanceof CategoryInfoModel) {
                    // catList is replaced before the UI work is posted. The UI step is posted with
                    // runOnUiThread, so it works whichever thread delivers this callback.
                    catList = ((CategoryInfoModel) outputDtos).getResult();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            try {
                                // A null or empty result leaves the pager unbuilt and shows the
                                // error text instead.
                                if (catList != null && catList.size() > 0) {
                                    initView();
                                } else {
                                    final TextView textView = findViewById(R.id.tvMsg);
                                    textView.setText("Error in loading Quotes Status");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int operationId, IModel outputDtos) {
        final TextView textView = findViewById(R.id.tvMsg);
        textView.setText("Error in loading Quotes Status");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            doDeepLink(intent.getExtras());
        }
    }

    private boolean doDeepLink(Bundle extras) {
        try {
            // A "post" extra becomes a one-item app-wide selection, which the detail screen opens
            // at index 0.
            if (extras != null && extras.containsKey("post")) {
                ImgPkg pkg = (ImgPkg) extras.getSerializable("post");
                if (pkg != null) {
                    ArrayList<ImgPkg> list = new ArrayList<>();
                    list.add(pkg);
                    WhatsDeleteApplication.setSelectedItemList(list);
                    Intent intent = new Intent(this, DetailListingActivity.class);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                    // Only this path returns true. Every other path returns false.
                    return true;
                }
            } else if (extras != null && (extras.containsKey("is_from_tiktok") || extras.containsKey("is_from_whatsapp"))) {
                // Only the "is_from_whatsapp" flag, read from the same extras, leads to the status
                // list. "is_from_tiktok" alone opens nothing.
                boolean isFromWhatsapp = extras.getBoolean("is_from_whatsapp", false);
                if (isFromWhatsapp) {
                    Intent intent = new Intent(this, WAStatusListActivity.class);
                    // The saved status folder path is passed on, so the status list opens on that
                    // folder.
                    final String folderPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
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
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
        // The rotation repeats forever, so it is cancelled with the screen.
        if (animator != null) {
            animator.cancel();
        }
        // The listener and animator are released before the superclass tears the activity down.
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Once categories are loaded, leaving goes through the exit ad helper instead of the
        // default back handling.
        if (catList != null && (catList.size() > 0)) {
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the fragments and their titles in two parallel lists, where the same index refers to
     * the same page. addFragment appends to both lists, which keeps them in step.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returning null means the pager saves no fragment state for this adapter.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Any error while restoring state is printed and ignored, so a bad restore does not
            // end the activity.
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the same fragment instance as getItem, for callers that need to talk to a page
         * directly.
         */
        public Fragment getFragmentOnPosition(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Fragment getItem(final int position) {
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
    }

}
