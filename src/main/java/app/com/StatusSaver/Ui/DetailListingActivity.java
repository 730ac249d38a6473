/*
 * Shows a full-screen horizontal pager of ImgPkg images with share, save, WhatsApp and optional
 * set-as-wallpaper actions on each page. The list comes from the "list" extra or from
 * WhatsDeleteApplication.selectedItemList, and the "pos" extra gives the starting page. onCreate
 * sets up the window, then removeAdsData filters out ad items on a background thread and remaps
 * pos. It then posts initPager to the UI thread, which attaches LayoutAdapter, scales pages while
 * scrolling and cancels the one-time slide help on a page change. The help runnable is queued on
 * the inherited handler, shared by onCreate, initPager and onDestroy.
 */
package app.com.StatusSaver.Ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class DetailListingActivity extends BaseActivity {
    private SharedPreferenceManagerFile sharedPref;
    private String TAG = "QuotesDetails";
    /**
     * Index into quoteList of the first page to show; after removeAdsData it indexes the ad-free
     * list, and is -1 when the chosen item was an ad or lay outside the list.
     */
    int pos = 0;
    /**
     * Replaced in onCreate, then cleared and refilled in place by removeAdsData; the adapter reads
     * it directly, so filtering finishes before initPager attaches the adapter.
     */
    private List<ImgPkg> quoteList = new ArrayList<>();
    protected RecyclerViewPager mRecyclerView;
    private AnimatorSet animatorSet;
    private View ivFinger;
    /**
     * Pending one-time help task; it sets itself to null when it runs, so OnPageChanged and
     * onDestroy cancel it only while it is still queued.
     */
    private Runnable runnableSlide = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Common.setOverlayAction(this); //call before super.onCreate()

        super.onCreate(savedInstanceState);
        AppConstant.checkNavigationBarVisibility(this);
        WhatsDeleteApplication.increaseRatingCounter();
        setContentView(R.layout.activity_detail_listing);
        Bundle bundle = getIntent().getExtras();
        // The serialized "list" extra takes precedence; otherwise the shared selection is copied
        // and then cleared so a later opening does not reuse it. With neither source, quoteList
        // stays empty and the pager shows no pages.
        if ((bundle != null) && bundle.containsKey("list")) {
            quoteList  = (List<ImgPkg>) bundle.getSerializable("list");
        } else {
            if(WhatsDeleteApplication.selectedItemList != null) {
                quoteList = new ArrayList<>(WhatsDeleteApplication.selectedItemList);
                WhatsDeleteApplication.selectedItemList.clear();
            }
        }
        // Without a "pos" extra the pager starts at index 0.
        if ((bundle != null) && bundle.containsKey("pos")){
            pos = bundle.getInt("pos",0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        findViewById(R.id.ivHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Common.updateWindow(this);
        ImageView ivBottomView = findViewById(R.id.ivBottomView);
        ivBottomView.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Filtering runs asynchronously, so mRecyclerView stays null until initPager runs, and
        // getCurrentPosition returns 0 until then.
        initializeComponents();

        sharedPref = SharedPreferenceManagerFile.getInstance(this);
        // The help is shown at most until the flag is stored, which happens when the runnable
        // fires or when the user moves to another page first.
        if (!sharedPref.getFromSharedPreferenceBoolean("IS_SLIDE_HELP_DONE")) {
            try {
                runnableSlide = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnableSlide = null;
                            sharedPref.setInSharedPreferenceBoolean("IS_SLIDE_HELP_DONE", true);
                            showHelpImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Waits 2000 ms before showing the help; a page change within that time removes
                // the runnable in OnPageChanged.
                handler.postDelayed(runnableSlide , 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the llLoader overlay with the Lottie animation; a repeat count of 1 plays it twice,
     * and the end callback hides the overlay through dismissProgressLoader. Any exception hides
     * the overlay right away.
     */
    public void showHelpImage() {
        View llLoader = findViewById(R.id.llLoader);
        try {
            llLoader.setVisibility(View.VISIBLE);
            LottieAnimationView lottieView = findViewById(R.id.lottieView);
            lottieView.setRepeatCount(1);
            if (lottieView != null) {
                lottieView.playAnimation();
            }
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    Log.i("End","End");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.i("End","End");
                    // Hides the overlay only when playback ends; cancel and repeat events only
                    // log.
                    dismissProgressLoader();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    Log.i("End","End");
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    Log.i("End","End");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            llLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the animation before hiding the overlay, so the view is not left playing behind a gone
     * container.
     */
    public void dismissProgressLoader() {
        try {
            LottieAnimationView lottieView = findViewById(R.id.lottieView);
            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
            findViewById(R.id.llLoader).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ivFinger starts hidden, and the list filtering that leads to the pager starts here.
     */
    private void initializeComponents() {
        ivFinger = findViewById(R.id.ivFinger);
        ivFinger.setVisibility(View.GONE);

        removeAdsData();
    }

    /**
     * Copies only non-ad items and records where the original pos lands. Example: [A, ad, B, C]
     * with pos 2 (B) gives [A, B, C] and posIndex 1. The UI-thread hop checks isFinishing twice
     * because the activity can finish between posting and running.
     */
    private void removeAdsData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList adFreeList = new ArrayList();
                    int posIndex = -1;
                    if (quoteList.size() > 0) {
                        for (int i = 0; i < quoteList.size(); i++) {
                            ImgPkg imgPkg = quoteList.get(i);
                            if (!imgPkg.isAds) {
                                // i equals pos at most once, so the first non-ad match sets
                                // posIndex; if pos pointed at an ad, posIndex stays -1.
                                if (i == pos && posIndex == -1) {
                                    posIndex = adFreeList.size();
                                }
                                adFreeList.add(imgPkg);
                            }
                        }
                    }
                    pos = posIndex;
                    // Clears and refills in place instead of reassigning, so quoteList keeps the
                    // same list object.
                    quoteList.clear();
                    quoteList.addAll(adFreeList);

                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!isFinishing())
                                    initPager();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) .start();
    }

    /**
     * Builds the pager with a horizontal layout and jumps to the remapped pos. The trigger offset
     * and fling factor are tuning values passed to RecyclerViewPager.
     */
    private void initPager() {
        mRecyclerView = findViewById(R.id.viewpager);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setTriggerOffset(0.15f);
        mRecyclerView.setFlingFactor(0.05f);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(new LayoutAdapter());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.scrollToPosition(pos);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.i("OnPageChanged","OnPageChanged::: onScrollStateChanged::"+newState);
                try {
                    // Glide requests are paused while the user drags and resumed when scrolling is
                    // idle; the settling state leaves them as they are. Errors here are ignored.
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        if (!isFinishing())
                            Glide.with(DetailListingActivity.this).pauseRequests();
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!isFinishing())
                            Glide.with(DetailListingActivity.this).resumeRequests();
                    }
                } catch (Exception | Error e) {
                }
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {

                    Log.i("OnPageChanged", "OnPageChanged::: onScrolled::");
                    int childCount = mRecyclerView.getChildCount();
                    int width = mRecyclerView.getChildAt(0).getWidth();
                    int widthOffset = (mRecyclerView.getWidth() - width) / 2;
                    for (int j = 0; j < childCount; j++) {
                        View v = recyclerView.getChildAt(j);
                        if (v.getLeft() <= widthOffset) {
                            float scaleFactor = 1.0f;
                            // A page lying entirely past the left gap keeps scaleFactor 1, so it
                            // stays at 0.9.
                            if (v.getLeft() >= widthOffset - v.getWidth()) {
                                scaleFactor = (widthOffset - v.getLeft()) * 1.0f / v.getWidth();
                            }
                            float factor = (1.0f - scaleFactor * 0.1f);
                            v.setScaleX(factor);
                            v.setScaleY(factor);
                        } else {
                            float scaleFactor = 0.0f;
                            // A page starting beyond the right gap keeps scaleFactor 0, so it also
                            // stays at 0.9.
                            if (v.getLeft() <= recyclerView.getWidth() - widthOffset) {
                                scaleFactor = (recyclerView.getWidth() - widthOffset - v.getLeft()) * 1.0f / v.getWidth();
                            }
                            float factor = (scaleFactor * 0.1f + 0.9f);
                            v.setScaleX(factor);
                            v.setScaleY(factor);
                        }
                    }
                } catch (Exception | Error e) {
                }
            }
        });
        // Moving to any page other than the starting one marks the help as done and removes the
        // queued help, so it never appears after the user has already swiped.
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                if (handler != null && runnableSlide != null) {
                    if (newPosition != pos) {
                        sharedPref.setInSharedPreferenceBoolean("IS_SLIDE_HELP_DONE", true);
                        handler.removeCallbacks(runnableSlide);
                    }
                }
                Log.i("OnPageChanged", "OnPageChanged::: newPosition::" + newPosition);
            }
        });
    }

    /**
     * Returns 0 while the pager has not been built yet.
     */
    private int getCurrentPosition() {
        return mRecyclerView != null ? mRecyclerView.getCurrentPosition() : 0;
    }

    /**
     * Slides ivFinger left by animation_hight over 1000 ms. The alpha animator runs from 1 to 1, so
     * the view stays opaque.
     */
    private void startAnimation() {
        final float slideDistance = getResources().getDimension(R.dimen.animation_hight);
        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(ivFinger, View.TRANSLATION_X, 0,-slideDistance).setDuration(1000);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(ivFinger, View.ALPHA, 1f,1).setDuration(1000);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animTranslationX, animAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            private boolean mCanceled;
            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finger indicator is hidden once the slide finishes.
                ivFinger.setVisibility(View.GONE);
                mCanceled = true;
                if (!mCanceled) {
                    ivFinger.setTranslationY(0);
                    ObjectAnimator objAnimAlpha = ObjectAnimator.ofFloat(ivFinger, View.ALPHA,
                            0f, 1).setDuration(800);
                    objAnimAlpha.start();
                    objAnimAlpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (!mCanceled && animation != null) {
                                animation.setStartDelay(1000);
                                animation.start();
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
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Binds quoteList items into pages; each click listener captures the bound position and item
     * rather than reading them back from the view.
     */
    public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(DetailListingActivity.this);
            View item_layout = layoutInflater.inflate(R.layout.item_qoute_details, parent, false);
            return new SimpleViewHolder(item_layout);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, final int position) {
            final ImgPkg item = quoteList.get(position);

            String imgPathFullWebP = item.getImgPathFullWebP();
            // The image loads only when the full WebP path is non-empty.
            if(!TextUtils.isEmpty(imgPathFullWebP)) {
                Common.loadImage(DetailListingActivity.this, imgPathFullWebP, holder.ivItem, R.drawable.placeholder_transparent);
            }

            // The tag stores the position as a string; the click handlers themselves use the
            // captured position and item.
            holder.llWhatsApp.setTag(position+"");
            holder.llWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstant.sendEvent("Button Click", "Detail", "WhatsApp Click");
                    // downloadAndShare and the TYPE_ constants are inherited; the three buttons
                    // differ only in the type passed and the event logged.
                    downloadAndShare(DetailListingActivity.this, TYPE_WHATSAPP, position, item);
                }
            });
            holder.llSave.setTag(position+"");
            holder.llSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstant.sendEvent("Button Click", "Detail", "Save Click");
                    downloadAndShare(DetailListingActivity.this, TYPE_SAVE, position, item);
                }
            });
            holder.llShare.setTag(position+"");
            holder.llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstant.sendEvent("Button Click", "Detail", "Share Click");
                    downloadAndShare(DetailListingActivity.this, TYPE_SHARE, position, item);
                }
            });

            holder.btn_set_as_wallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstant.sendEvent("Button Click", "Detail", "Set as wallpaper");
                    onSetWallpaperClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return quoteList.size();
        }

        /**
         * Button visibility is decided once, when a holder is created. The wallpaper button
         * appears only when the preference "show_set_as_wallpaper" equals "1". With WhatsApp
         * installed, WhatsApp and Save are shown; otherwise Save and Share are shown.
         */
        public class SimpleViewHolder extends RecyclerView.ViewHolder {
            ImageView ivItem;
            View llItem, btn_set_as_wallpaper, llWhatsApp, llShare, llSave;

            public SimpleViewHolder(View itemView) {
                super(itemView);
                ivItem = itemView.findViewById(R.id.ivItem);
                llItem = itemView.findViewById(R.id.llItem);
                llWhatsApp = itemView.findViewById(R.id.llWhatsApp);
                llShare = itemView.findViewById(R.id.llShare);
                llSave = itemView.findViewById(R.id.llSave);
                btn_set_as_wallpaper = itemView.findViewById(R.id.btn_set_as_wallpaper);
                String showSetAsWallpaper = sharedPref.getFromSharedPreference("show_set_as_wallpaper");
                if (!Common.isEmpty(showSetAsWallpaper) && showSetAsWallpaper.equals("1"))
                    btn_set_as_wallpaper.setVisibility(View.VISIBLE);
                else
                    btn_set_as_wallpaper.setVisibility(View.GONE);

                boolean isWAInstalled = Common.appInstalledOrNot(DetailListingActivity.this, AppWatcherService.PKG_WHATS_APP);
                if (isWAInstalled) {
                    llWhatsApp.setVisibility(View.VISIBLE);
                    llSave.setVisibility(View.VISIBLE);
                    llShare.setVisibility(View.GONE);
                } else {
                    llWhatsApp.setVisibility(View.GONE);
                    llSave.setVisibility(View.VISIBLE);
                    llShare.setVisibility(View.VISIBLE);
                }
                Common.getNavigationBarHeight(DetailListingActivity.this);
                View viewBottomDivider = itemView.findViewById(R.id.viewBottomDivider);
                if (viewBottomDivider != null)
                    viewBottomDivider.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Removes a still-queued help runnable so it cannot run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnableSlide != null)
            handler.removeCallbacks(runnableSlide);
    }

    /**
     * Without permission only requestStoragePermission runs; this method does not start the download in that
     * case.
     */
    public void onSetWallpaperClick(ImgPkg imgPkg){
        if (Common.isPermissionGranted(this)) {
            downloadFile(imgPkg);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Shows a loading message, fetches the full WebP image as a bitmap through Glide and sets it
     * as the system wallpaper. The loading message is dismissed on both success and failure, and a
     * toast reports the outcome, including an exception from WallpaperManager.
     */
    public void downloadFile(ImgPkg imgPkg) {
        showLoading("Downloading...");
        String url = imgPkg.getImgPathFullWebP();
        RequestOptions requestOptions = new RequestOptions();
        Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        dismissLoading();
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                            wallpaperManager.setBitmap(bitmap);
                            Toast.makeText(DetailListingActivity.this, "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(DetailListingActivity.this, "Error in setting Wallpaper", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        dismissLoading();
                        Toast.makeText(DetailListingActivity.this, "Error in downloading Wallpaper", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * super.onBackPressed is not called; leaving goes through AdsCustomStatic.showAdsOnExit, used
     * by the home button too.
     */
    @Override
    public void onBackPressed() {
        AdsCustomStatic.showAdsOnExit(this, null, 0,true,true);
    }
}
