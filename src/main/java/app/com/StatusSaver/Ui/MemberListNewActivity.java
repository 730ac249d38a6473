/*
 * Shows deleted-message members in tabs, one FragmentMemberListNew per message-source category
 * built in init. Each fragment gets its category and tab index as arguments, and ViewPagerAdapter
 * keeps these instances for the life of the screen. Native ads are requested only when the
 * database holds more than 8 members, and when they load every fragment is asked to refresh.
 * Selecting a tab asks that fragment to load its data if it needs to, and showBackAds turns on a
 * banner and an exit ad for the back press. A spinning add button opens AppListSelectionActivity,
 * and the restore-service switch is stored in shared preferences.
 */
package app.com.StatusSaver.Ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Database.DatabaseHelper;
import app.com.StatusSaver.Models.CatForMemberList;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.Ui.Fragments.FragmentMemberListNew;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.facebook.ads.NativeAdsManager;
import com.google.android.material.tabs.TabLayout;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class MemberListNewActivity extends BaseActivity {

    private TabLayout tabLayout;
    /**
     * Stays null unless init registered it because the member count was above 8.
     */
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener;
    private ViewPagerAdapter adapter;
    ViewPager viewPager;

    /**
     * Built once in init; its order sets the tab order, each fragment's "pos" argument and the
     * offscreen page limit.
     */
    private ArrayList<CatForMemberList> catForMemberLists = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        serviceOnOff();
    }

    /**
     * Same switch logic as the member list screen: an empty "restore_service_enable" defaults to
     * and saves "1", anything but "1" shows off, and the listener is set after the initial state
     * so only user toggles are written.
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

        sbServiceOnOff.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                sharedPreference.setInSharedPreference("restore_service_enable", (isChecked) ? "1" : "0");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list_new);
        WhatsDeleteApplication.increaseRatingCounter();
        changeStatusBarColor();
        setupToolbar("View Deleted Messages");
        init();

        findViewById(R.id.ivAddNewApp).setVisibility(View.VISIBLE);
        // The rotation start is deferred with post until the button's view is attached, so the
        // animator targets a view that is on screen.
        findViewById(R.id.ivAddNewApp).post(new Runnable() {
            @Override public void run() {
                startRotateArtwork();
            }
        });

        findViewById(R.id.ivAddNewApp).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(MemberListNewActivity.this, AppListSelectionActivity.class);
                startActivity(intent);
            }
        });

        Common.updateWindow(this);
    }

    private ObjectAnimator animator;

    /**
     * Creates the rotation animator once and reuses it: a paused animator is resumed, one not yet
     * started is started, and a running one is left alone. Any exception from the view or animator
     * is ignored, so a missing button only means no spin.
     */
    private void startRotateArtwork() {
        if (isFinishing())
            return;

        try {
            View ivAddNewApp = findViewById(R.id.ivAddNewApp);
            //This rotation will be used to make one full rotation of 360 degrees
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(ivAddNewApp, "rotation", 0f, 360f);
                //The duration of one rotation
                animator.setDuration(2000l);
                //The amount of times the animation should repeat (loop forever)
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                // A linear interpolator keeps the speed constant, so each 360-degree loop joins
                // the next without easing.
                animator.setInterpolator(new LinearInterpolator());
            }

            // isPaused exists on Animator from API 19; here it is only called when
            // Common.isAndroidK() is true.
            if (Common.isAndroidK() && animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        } catch (Exception e) {
        }
    }

    private void init() {

        // Tabs are added in a fixed order: the first category always, the business category ("3")
        // only if its package is installed, and "Other" with package value "ALL" always last,
        // giving two or three tabs.
        CatForMemberList catForMemberList = new CatForMemberList("1", "WhatsApp", AppWatcherService.PKG_WHATS_APP, getResources().getString(R.string.no_message_available_whatsapp));
        catForMemberLists.add(catForMemberList);

        boolean isInstalled = Common.appInstalledOrNot(this, AppWatcherService.PKG_WHATS_BUSINESS_APP);
        if (isInstalled) {
            catForMemberList = new CatForMemberList("3", "WA Business", AppWatcherService.PKG_WHATS_BUSINESS_APP, getResources().getString(R.string.no_message_available_wa_business));
            catForMemberLists.add(catForMemberList);
        }

        catForMemberList = new CatForMemberList("2", "Other", "ALL", getResources().getString(R.string.no_message_available_other));
        catForMemberLists.add(catForMemberList);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);

        initViewPager();

        // A "msg_pkg" extra makes this screen show a cancelable loader and open
        // MessageListActivity for that message after 1000 ms.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("msg_pkg")) {
                final WAMsgPkg waMsgPkg = (WAMsgPkg) extras.getSerializable("msg_pkg");
                if (waMsgPkg != null) {
                    showCancelableLoading("Please wait..");
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            dismissLoading();
                            Intent intent = new Intent(MemberListNewActivity.this, MessageListActivity.class);
                            intent.putExtra("msg_pkg", waMsgPkg);
                            startActivity(intent);
                        }
                    }, 1000);
                }
            }
        }

        // With 8 or fewer stored members no listener is registered and no native ad load is
        // started.
        int totalMemberCnt = new DatabaseHelper(this).getMembersCount();
        if (totalMemberCnt > 0 && totalMemberCnt > 8) {
            CustomNativeAdsManager.addListener(nativeAdsListener = new CustomNativeAdsManager.NativeAdsListener() {
                @Override
                public void nativeAdsLoaded(NativeAdsManager nativeAdsManager, int adsCount) {

                    if (Common.isProUser(MemberListNewActivity.this))
                        return;

                    if (isFinishing())
                        return;

                    notifyAllFragments();
                }

                @Override
                public void nativeAdsFail() {

                }
            });

            CustomNativeAdsManager.loadNativeAd();
        }
    }

    /**
     * Walks every fragment held by the adapter and asks each FragmentMemberListNew to refresh now
     * that ads are loaded; an empty adapter does nothing and any exception is only logged.
     */
    private void notifyAllFragments() {
        try {
            if (adapter == null || adapter.getCount() == 0)
                return;

            List<Fragment> list = adapter.getFragmentList();
            if (list == null || list.size() == 0)
                return;

            for (int i = 0; i < list.size(); i++) {
                Fragment fragment = adapter.getFragmentOnPosition(i);
                if (fragment != null && fragment instanceof FragmentMemberListNew) {
                    ((FragmentMemberListNew) fragment).refreshDataAfterAdsLoaded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewPager() {
        // The adapter must be set on the pager before setupWithViewPager, so that the tabs are
        // created from its page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        loadBanner(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a selection triggers loading; reselecting or leaving a tab does nothing.
                loadFragmentDataIfRequire();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Asks the currently selected tab's fragment to load its data if needed; an out-of-range
     * position or other exception is logged.
     */
    private void loadFragmentDataIfRequire() {
        try {
            int pos = tabLayout.getSelectedTabPosition();
            Fragment fragment = adapter.getFragmentOnPosition(pos);
            if (fragment != null && fragment instanceof FragmentMemberListNew) {
                ((FragmentMemberListNew) fragment).loadDataIfRequire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < catForMemberLists.size(); i++) {
            CatForMemberList catForMemberList = catForMemberLists.get(i);
            FragmentMemberListNew fragment = new FragmentMemberListNew();
            Bundle arg = new Bundle();
            arg.putSerializable("catPkg", catForMemberList);
            // Gives each fragment its tab index, matching its position in catForMemberLists and
            // the adapter.
            arg.putInt("pos", i);
            fragment.setArguments(arg);
            adapter.addFragment(fragment, catForMemberList.getCat_name());
        }

        // Together with saveState returning null, the pager keeps no saved page state, so after
        // recreation the tabs are rebuilt from catForMemberLists instead of restored.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        // Keeping every tab alive offscreen lets notifyAllFragments and loadFragmentDataIfRequire
        // reach live fragments on any tab.
        viewPager.setOffscreenPageLimit(catForMemberLists.size());
    }

    /**
     * Holds fragments created up front with their tab titles; getItem returns these same instances
     * instead of creating new ones.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public List<Fragment> getFragmentList() {
            return mFragmentList;
        }

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Errors while restoring pager state are logged instead of crashing the screen.
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list; its callers catch
         * exceptions.
         */
        public Fragment getFragmentOnPosition(int pos) {
            return mFragmentList.get(pos);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no fragment state for the pager.
            return null;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragments and titles are appended together, so index i in both lists describes the same
         * tab.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Set by showBackAds; once true, back presses show the exit ad.
     */
    private boolean showBackAds = false;

    /**
     * Shows the custom banner ad in rlCustomBannerAds and makes later back presses go through the
     * exit ad.
     */
    public void showBackAds() {
        showBackAds = true;
        CustomAdsHelper.showBannerAds(this, (ViewGroup) findViewById(R.id.rlCustomBannerAds), "MEMBER_LIST", null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.no_menu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            Log.i("onBackPressed", "BackStack Count:" + getSupportFragmentManager().getBackStackEntryCount());
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without showBackAds having been called, back finishes normally.
        if (showBackAds) {
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled here to stop the rotation once the
        // screen is destroyed.
        try {
            if (animator != null)
                animator.cancel();
        } catch (Exception e) {

        }

        // Unregisters the ads listener so ad loads no longer reach this destroyed activity's
        // fragments.
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
    }
}
