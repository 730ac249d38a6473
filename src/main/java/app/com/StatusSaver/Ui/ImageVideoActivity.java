/*
 * Full-screen pager for a list of status images and videos, with ad entries mixed in, handed over
 * through the static WhatsDeleteApplication.selectedItemList. onCreate copies and empties that
 * shared list. removeAdsObject then drops ad entries on a background thread and finds the selected
 * item's index. It posts back to the UI thread to run initializeComponents, which builds the pager
 * and wires the save, share, set-status and arrow buttons. The inner adapter creates an image,
 * video or ad fragment per position and records it in a position-keyed map. The activity uses that
 * map to start or stop video as paging settles or starts, and to tear fragments down in onDestroy.
 * itemList and pos must be final before initializeComponents runs, which is why it is only reached
 * from the background thread's callback.
 */
package app.com.StatusSaver.Ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Ui.Async.FileCopy;
import app.com.StatusSaver.Ui.Fragments.FragmentFbAds;
import app.com.StatusSaver.Ui.Fragments.FragmentImage;
import app.com.StatusSaver.Ui.Fragments.FragmentVideo;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageVideoActivity extends BaseActivity {

    /**
     * Null until initializeComponents runs and again after onDestroy, so every method that reads
     * the pager depends on that setup having happened.
     */
    private ViewPager viewpager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Filled in onCreate from a copy of the shared static list; each pager position indexes
     * directly into it, so its order is the page order.
     */
    private ArrayList<ImgPkg> itemList = new ArrayList<>();
    /**
     * Read from the "isFromInstant" extra; in the code shown it changes only what the back button
     * does.
     */
    boolean isFromInstant = false;
    /**
     * Set to the page index whenever the user starts a drag.
     */
    int lastPos = -1;
    /**
     * Page index of the item passed as "selectedPkg", counted after ads are removed; also used to
     * tell whether the user has swiped away from the starting page.
     */
    int pos = 0;
    /**
     * The pending swipe-help task; non-null only while it is waiting on the handler, which lets
     * onDestroy and the page listener cancel it.
     */
    private Runnable runnableSlide = null;

    private View ivFinger;
    private AnimatorSet animatorSet;

    /**
     * Taken from the "type" extra and compared with WAStatusListActivity constants to decide which
     * actions are offered.
     */
    private int selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);
        WhatsDeleteApplication.increaseRatingCounter();

        // The navigation bar colour setter only exists from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // On Lollipop and later, setStatusBarColor has no visible effect unless this flag is
            // set first.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.BLACK);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("isFromInstant")) {
            isFromInstant = bundle.getBoolean("isFromInstant");
        }

        ImgPkg pkgSelected = null;
        if (bundle != null && bundle.containsKey("selectedPkg")) {
            pkgSelected = (ImgPkg) bundle.getSerializable("selectedPkg");
        }

        if (bundle != null && bundle.containsKey("type")) {
            selectedType = bundle.getInt("type", WAStatusListActivity.TYPE_FOR_WHATSAPP_STATUS);
        }
        // Both values of isFromInstant follow the same path here.
        if (isFromInstant) {
            if (WhatsDeleteApplication.selectedItemList != null) {
                // A copy is taken before the shared list is cleared; without the copy, clearing
                // would also empty itemList.
                itemList = new ArrayList<>(WhatsDeleteApplication.selectedItemList);
                WhatsDeleteApplication.selectedItemList.clear();
                // The pager is not built here; removeAdsObject builds it from its background
                // thread once filtering finishes.
                removeAdsObject(pkgSelected);
            } else {
                // With no list handed over there is nothing to show, so the shared list is reset
                // to empty and the activity closes before any buttons are wired.
                WhatsDeleteApplication.selectedItemList = new ArrayList<>();
                finish();
                return;
            }
        } else {
            if (WhatsDeleteApplication.selectedItemList != null) {
                itemList = new ArrayList<>(WhatsDeleteApplication.selectedItemList);
                WhatsDeleteApplication.selectedItemList.clear();
                removeAdsObject(pkgSelected);
            } else {
                WhatsDeleteApplication.selectedItemList = new ArrayList<>();
                finish();
                return;
            }
        }


        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The save action is hidden when the screen was opened with type TYPE_FOR_SAVE_STATUS.
        if (isFromSaveStatusScreen()) {
            findViewById(R.id.llSave).setVisibility(View.GONE);
        }

    }

    private boolean isFromSaveStatusScreen() {
        return selectedType == WAStatusListActivity.TYPE_FOR_SAVE_STATUS;
    }

    /**
     * Rebuilds itemList without ad entries and sets pos to the selected file's index in the
     * filtered list. For example, with [A, ad, B, C] and C selected, adFreeList already holds A
     * and B when C matches, so pos becomes 2. Only the first path match is taken. If pkgSelected
     * is null, the comparison throws inside the inner try and is caught, so pos stays 0.
     */
    private void removeAdsObject(final ImgPkg pkgSelected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ImgPkg> adFreeList = new ArrayList<>();
                    boolean isPassed = false;
                    for (int i = 0; i < itemList.size(); i++) {
                        if (!itemList.get(i).isAds) {
                            ImgPkg pkg = itemList.get(i);

                            if (!isPassed) {
                                try {
                                    if (!Common.isEmpty(pkg.getFile().getAbsolutePath()) && pkg.getFile().getAbsolutePath().equals(pkgSelected.getFile().getAbsolutePath())) {
                                        pos = adFreeList.size();
                                        isPassed = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adFreeList.add(pkg);
                        }
                    }
                    // If every entry is an ad, the filtered list is empty and itemList is left as
                    // it was, ads included.
                    if (adFreeList.size() > 0) {
                        itemList.clear();
                        itemList.addAll(adFreeList);
                    }

                    // View and adapter setup must happen on the UI thread, so control returns
                    // there once the list and pos are settled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                initializeComponents();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    protected void onResume() {

        if (!isFinishing()) {
            showHint(findViewById(R.id.ivForward), getString(R.string.TITLE_NEXT), getString(R.string.DESC_NEXT), SharedPreferenceManagerFile.HINT_NEXT);
        }

        super.onResume();
    }

    public int getCurrentPagerPosition() {
        return viewpager.getCurrentItem();
    }

    private void initializeComponents() {

        // The background filter can finish after the activity has started finishing; setup is
        // skipped then, so no pager or listeners are attached.
        if (isFinishing()) {
            return;
        }

        ivFinger = findViewById(R.id.ivFinger);
        ivFinger.setVisibility(View.GONE);
        viewpager = findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(viewPagerAdapter);

        // Page 0 is the pager's default, so only a non-zero start position needs setting.
        if (pos > 0) {
            viewpager.setCurrentItem(pos);
        }
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Counts settle events for the lifetime of this listener; it is reset each time it
            // reaches 5.
            int counter = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("ImageVideoActivity", "ViewPager::: onPageScrolled::" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("ImageVideoActivity", "ViewPager::: onPageSelected::" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle means a swipe or programmatic move has fully settled. Only then is the
                // current page's video started, the arrow and button state refreshed, and the
                // swipe-help check done.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Log.i("ImageVideoActivity", "ViewPager::: onPageScrollStateChanged::" + state + " :: " + viewpager.getCurrentItem());
                    viewPagerAdapter.initVideo(viewpager.getCurrentItem());
                    updateNextPreviousImageState();
                    // Ad pages get no save, share or set-status row; any other page shows it.
                    if (itemList.get(viewpager.getCurrentItem()).isAds) {
                        findViewById(R.id.llButtons).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
                    }

                    counter++;
                    // Every fifth settled page stores an empty string under RATING_DIALOG_OPEN.
                    if (counter == 5) {
                        sharedPreference.setInSharedPreference(SharedPreferenceManagerFile.RATING_DIALOG_OPEN, "");
                        counter = 0;
                    }

                    // If the user has already settled on a page other than the starting one while
                    // the help task is still pending, the help is marked done and the task is
                    // cancelled so it never shows.
                    if (handler != null && runnableSlide != null && viewpager.getCurrentItem() != pos) {
                        sharedPreference.setInSharedPreferenceBoolean("IS_SLIDE_HELP_DONE1", true);
                        handler.removeCallbacks(runnableSlide);
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag starts from the page still current, so its video is stopped here
                    // before it leaves the screen.
                    lastPos = viewpager.getCurrentItem();
                    Log.i("ImageVideoActivity", "ViewPager::: onPageScrollStateChanged::" + state + " :: " + viewpager.getCurrentItem());
                    viewPagerAdapter.stopVideo(viewpager.getCurrentItem());
                } else {
                    Log.i("ImageVideoActivity", "ViewPager::: onPageScrollStateChanged 1::" + state + " :: " + viewpager.getCurrentItem());
                }
            }
        });

        findViewById(R.id.llSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int index = viewpager.getCurrentItem();
                    ImgPkg pkg = itemList.get(index);
                    // FileCopy receives a map keyed by absolute path; here it holds just the
                    // current page's item.
                    HashMap<String, ImgPkg> map = new HashMap<>();
                    map.put(pkg.getFile().getAbsolutePath(), pkg);
                    FileCopy copy = new FileCopy(ImageVideoActivity.this, map);
                    copy.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        findViewById(R.id.llFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int index = viewpager.getCurrentItem();
                    ImgPkg pkg = itemList.get(index);
                    AppConstant.shareFbSingleIntent(ImageVideoActivity.this, pkg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.llSetStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int index = viewpager.getCurrentItem();
                    ImgPkg pkg = itemList.get(index);
                    shareWhatsAppIntent(pkg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The set-status action is made visible only when the WhatsApp package is installed.
        if (Common.appInstalledOrNot(ImageVideoActivity.this, AppWatcherService.PKG_WHATS_APP)) {
            findViewById(R.id.llSetStatus).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.llShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile();
            }
        });

        findViewById(R.id.llLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPrevious();
            }
        });

        findViewById(R.id.llRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNext();
            }
        });

        // Show the swipe help animation once, after a short delay
        if (!sharedPreference.getFromSharedPreferenceBoolean("IS_SLIDE_HELP_DONE1")) {
            // Clears its own reference first, so later checks treat the help as no longer pending.
            // It then records the help as done, so it appears at most once, and plays the loader
            // animation.
            runnableSlide = new Runnable() {
                @Override
                public void run() {
                    runnableSlide = null;
                    sharedPreference.setInSharedPreferenceBoolean("IS_SLIDE_HELP_DONE1", true);
                    showProgressLoader();
                }
            };
            // Delays the help by 2000 ms, giving the user time to swipe first and cancel it
            // through the page listener.
            handler.postDelayed(runnableSlide, 2000);
        }
    }

    /**
     * Shows the loader overlay and plays the Lottie animation. A repeat count of 1 plays it twice
     * in total, and the end listener hides the overlay afterwards. If setup throws, the overlay is
     * hidden again so it cannot stay stuck on screen.
     */
    public void showProgressLoader() {
        View llLoader = findViewById(R.id.llLoader);
        try {
            llLoader.setVisibility(View.VISIBLE);
            LottieAnimationView lottieAnimationView = findViewById(R.id.lottieView);
            lottieAnimationView.setRepeatCount(1);
            if (lottieAnimationView != null)
                lottieAnimationView.playAnimation();

            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    android.util.Log.i("End", "End");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    android.util.Log.i("End", "End");
                    dismissProgressLoader();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    android.util.Log.i("End", "End");
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    android.util.Log.i("End", "End");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            llLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the animation before hiding its container so it does not keep running while the
     * overlay is hidden.
     */
    public void dismissProgressLoader() {
        try {
            LottieAnimationView lottieAnimationView = findViewById(R.id.lottieView);
            if (lottieAnimationView != null)
                lottieAnimationView.cancelAnimation();
            findViewById(R.id.llLoader).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startAnimation() {

        float animation_hight = getResources().getDimension(R.dimen.animation_hight);
        ObjectAnimator fingerTranslation = ObjectAnimator.ofFloat(ivFinger, "translationX", 0, -animation_hight).setDuration(1000);

        ObjectAnimator fingerAlpha = ObjectAnimator.ofFloat(ivFinger, "alpha", 1f, 1f).setDuration(1000);

        animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                fingerTranslation,
                fingerAlpha
        );
        animatorSet.addListener(new Animator.AnimatorListener() {

            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animator) {
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivFinger.setVisibility(View.GONE);

                mCanceled = true;
                boolean isForOnly5Sec = true;
                if (!isForOnly5Sec) {
                    ivFinger.setTranslationY(0);
                    Animator fadeIn = ObjectAnimator.ofFloat(ivFinger, "alpha", 0f, 1f).setDuration(800);
                    fadeIn.start();
                    fadeIn.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator fadeInAnimator) {
                            if (!mCanceled) {
                                if (animator != null) {
                                    animator.setStartDelay(1000);
                                    animator.start();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Moves one page forward with a smooth scroll, or shows a toast on the last page. A
     * programmatic page change never enters the dragging state, so the listener's stopVideo call
     * does not fire. The current page's video is therefore stopped here, but only for non-ad items
     * whose path is not an image file.
     */
    private void moveToNext() {
        try {
            int index = viewpager.getCurrentItem();

            if (index == (itemList.size() - 1)) {
                Common.displayToastMessageShort(this, "You are at last Image/Video", false);
                return;
            }
            ImgPkg pkg = itemList.get(index);

            if (!pkg.isAds && !Common.isImageFile(pkg.getFile().getAbsolutePath())) {
                viewPagerAdapter.stopVideo(index);
            }
            viewpager.setCurrentItem((index + 1), true);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Mirror of moveToNext going backwards: it shows a toast on page 0 and stops the current video
     * itself for the same reason.
     */
    private void moveToPrevious() {
        try {
            int index = viewpager.getCurrentItem();
            if (index == 0) {
                Common.displayToastMessageShort(this, "You are at First Image/Video", false);
                return;
            }
            ImgPkg pkg = itemList.get(index);
            if (!pkg.isAds && !Common.isImageFile(pkg.getFile().getAbsolutePath())) {
                viewPagerAdapter.stopVideo(index);
            }
            viewpager.setCurrentItem((index - 1), true);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Shows the inline back and forward arrow images while the current page is an ad item, and
     * hides them on any other item.
     */
    private void updateNextPreviousImageState() {
        ImageView ivBackword = findViewById(R.id.ivBackword);
        ImageView ivForward = findViewById(R.id.ivForward);
        int index = viewpager.getCurrentItem();
        ImgPkg pkg = itemList.get(index);
        if (pkg.isAds) {
            ivBackword.setVisibility(View.VISIBLE);
            ivForward.setVisibility(View.VISIBLE);
        } else {
            ivBackword.setVisibility(View.GONE);
            ivForward.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the adapter, whose map forgets the fragment recorded at that position. It does
     * nothing once onDestroy has cleared the adapter.
     */
    public void removeFragmentFromList(int pos) {
        if (viewPagerAdapter != null) {
            viewPagerAdapter.removeFragmentFromList(pos);
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // A pending help task would otherwise run against a destroyed activity after its 2000
            // ms delay.
            if (runnableSlide != null) {
                handler.removeCallbacks(runnableSlide);
            }

            if (viewPagerAdapter != null) {
                // Each tracked image or video fragment has onDestroy called directly so it can
                // release its own resources before the references below are dropped.
                HashMap<Integer, Fragment> fragmentList = viewPagerAdapter.getFragmentList();
                if (fragmentList != null && fragmentList.size() > 0) {
                    try {
                        for (Integer key : fragmentList.keySet()) {
                            System.out.println("key : " + key);
                            Fragment fragment = fragmentList.get(key);
                            if (fragment != null) {
                                if (fragment instanceof FragmentVideo) {
                                    FragmentVideo fragmentVideo = (FragmentVideo) fragment;
                                    fragmentVideo.onDestroy();
                                } else if (fragment instanceof FragmentImage) {
                                    FragmentImage fragmentImage = (FragmentImage) fragment;
                                    fragmentImage.onDestroy();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fragmentList.clear();
                itemList.clear();
                // With itemList null, the adapter's getCount catches the resulting exception and
                // reports 0 pages.
                itemList = null;
                viewPagerAdapter = null;
                viewpager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset on every result, whatever the request code.
        AppConstant.isForSetStatus = false;
        // 1001 is the request code shareWhatsAppIntent uses; only a successful return from
        // WhatsApp logs the event and offers the rating dialog.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            AppConstant.sendEvent("WhatsApp Status Set", "Status", "WhatsApp Status From Detail");
            AppConstant.showRatingDialog(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Paths that Common.isPathContainsTikTok accepts go to AppConstant.saveAndShareVideoImage with
     * 1; shareFile passes 3 for the same case. Any other path is sent straight to the WhatsApp
     * package as a one-item ACTION_SEND_MULTIPLE, with the MIME type chosen from the file name.
     */
    private void shareWhatsAppIntent(ImgPkg pkg) {
        File imgFile = pkg.getFile();
        if (Common.isPathContainsTikTok(imgFile.getAbsolutePath())) {
            AppConstant.saveAndShareVideoImage(ImageVideoActivity.this, pkg, 1);
        } else {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setPackage(AppWatcherService.PKG_WHATS_APP);
            share.putExtra(Intent.EXTRA_SUBJECT, "Set Status");
            share.setType(Common.isImageFile(imgFile.getAbsolutePath()) ? "image/*" : "video/*");
            ArrayList<Uri> files = new ArrayList<>();
            // FileProvider only resolves an authority that matches a provider declared by the app;
            // this one is the package name plus ".provider".
            Uri fileURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imgFile);
            files.add(fileURI);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

            startActivityForResult(share, 1001);
        }
    }

    private void shareFile() {
        try {
            int index = viewpager.getCurrentItem();
            ImgPkg pkg = itemList.get(index);
            // Same TikTok split as shareWhatsAppIntent, but passing 3 to the shared helper.
            if (Common.isPathContainsTikTok(pkg.getFile().getAbsolutePath())) {
                AppConstant.saveAndShareVideoImage(ImageVideoActivity.this, pkg, 3);
            } else {
                String fileLocation = pkg.getFile().getAbsolutePath();
                Intent share = new Intent(Intent.ACTION_SEND);
                File shareFile = new File(fileLocation);
                // The chooser opens only if the file still exists on disk. The analytics event
                // below is sent either way.
                if (shareFile.exists()) {
                    final Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", shareFile);
                    // The file's own type, image or video.
                    share.setType(Common.isImageFile(fileLocation) ? "image/*" : "video/*");
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, AppConstant.getShareDetails(ImageVideoActivity.this));
                    startActivity(Intent.createChooser(share, shareFile.getName()));
                }
                AppConstant.sendEvent("Normal Share", "Normal Share", "Normal Share From Detail");
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void showHint(final View v, String title, String desc, String type) {
        if (SharedPreferenceManagerFile.getInstance(this).getFromSharedPreferenceBoolean(type)) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Screens opened with isFromInstant simply close. Otherwise the exit goes through
        // AdsCustomStatic.showAdsOnExit.
        if (isFromInstant) {
            finish();
        } else {
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        }
    }

    /**
     * State-saving adapter that builds each page's fragment on demand from itemList and records it
     * in mFragmentList by position. initVideo, stopVideo and onDestroy look fragments up through
     * that map.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Position to the fragment most recently created for it by getItem. Lookups return null
         * for positions never created or since removed.
         */
        private HashMap<Integer, Fragment> mFragmentList = new HashMap<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public HashMap<Integer, Fragment> getFragmentList() {
            return mFragmentList;
        }

        /**
         * FragmentStatePagerAdapter calls this whenever a page must be built, including rebuilds
         * after a fragment was dropped off-screen. Ad items get FragmentFbAds; an image path gets
         * FragmentImage; anything else gets FragmentVideo. Each receives the item, its position
         * and selectedType as arguments.
         */
        @Override
        public Fragment getItem(int position) {
            ImgPkg pkg = itemList.get(position);
            // pkg is the same object held in itemList, so nativeAd is cleared there too, not just
            // in the arguments.
            pkg.nativeAd = null;
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", pkg);
            bundle.putInt("pos", position);
            bundle.putInt("type", selectedType);

            Fragment curFragment;
            if (pkg.isAds) {
                curFragment = new FragmentFbAds();
                curFragment.setArguments(bundle);
            } else if (Common.isImageFile(pkg.getFile().getAbsolutePath())) {
                curFragment = new FragmentImage();
                curFragment.setArguments(bundle);
            } else {
                curFragment = new FragmentVideo();
                curFragment.setArguments(bundle);
            }
            try {
                // When a position is rebuilt, the fragment previously recorded there has onDestroy
                // called before the new one takes its place in the map.
                Fragment oldFragment = mFragmentList.get(position);
                if (oldFragment != null) {
                    if (oldFragment instanceof FragmentVideo) {
                        FragmentVideo fragmentVideo = (FragmentVideo) oldFragment;
                        fragmentVideo.onDestroy();
                    } else if (oldFragment instanceof FragmentImage) {
                        FragmentImage fragmentImage = (FragmentImage) oldFragment;
                        fragmentImage.onDestroy();
                    } else if (oldFragment instanceof FragmentFbAds) {
                        FragmentFbAds fragmentFbAds = (FragmentFbAds) oldFragment;
                        fragmentFbAds.onDestroy();
                    }

                    mFragmentList.remove(oldFragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mFragmentList.put(position, curFragment);
            return curFragment;
        }

        @Override
        public int getCount() {
            // Returns 0 if reading itemList throws, as it does once onDestroy has set itemList to
            // null.
            try {
                return itemList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Starts playback only when the fragment recorded at that position is a FragmentVideo;
         * image and ad pages, and positions not yet built, are ignored.
         */
        public void initVideo(int position) {
            Fragment fragmentVideo = mFragmentList.get(position);
            if (fragmentVideo != null && (fragmentVideo instanceof FragmentVideo)) {
                ((FragmentVideo) fragmentVideo).initVideoPlayer();
            }
        }

        /**
         * Same lookup as initVideo; it stops only a recorded FragmentVideo.
         */
        public void stopVideo(int position) {
            Fragment fragmentVideo = mFragmentList.get(position);
            if (fragmentVideo != null && (fragmentVideo instanceof FragmentVideo)) {
                ((FragmentVideo) fragmentVideo).stopVideo();
            }
        }

        public void removeFragmentFromList(int pos) {
            try {
                // The int is boxed to an Integer key, so this removes the map entry for that
                // position; an absent key leaves the map unchanged.
                mFragmentList.remove(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("onDestroy", "OnDestroy call for Fragments Size:" + mFragmentList.size());
        }
    }
}
