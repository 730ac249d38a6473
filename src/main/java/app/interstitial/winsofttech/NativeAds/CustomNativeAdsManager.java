/*
 * Loads native ads for the app, first through the Facebook Audience Network NativeAdsManager and,
 * when that fails, through a Google Mobile Ads AdLoader, then splices ad slots into lists of
 * ImgPkg, WAMemberPkg and WAMsgPkg items. One shared instance holds the state: the Facebook
 * manager, the AdMob ad list, a loading flag and adsType, which records which network's ads are
 * ready. getInstance must run before the static helpers do anything, because addListener,
 * loadNativeAd and getLoadedAdsType do nothing or return defaults while instance is null. Callers
 * register NativeAdsListener objects and call loadNativeAd. On nativeAdsLoaded they rebuild their
 * lists with the addNativeAdsIn methods, which read adsType to pick the Facebook or AdMob layout.
 */
package app.interstitial.winsofttech.NativeAds;

import android.content.Context;
import android.os.Handler;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.WAMemberPkg;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

public class CustomNativeAdsManager {

    private Context applicationContext;
    public Context getApplicationContext() {
        return applicationContext;
    }


    /**
     * Returns the current singleton without creating it, so the result is null until getInstance
     * has run once.
     */
    public static CustomNativeAdsManager getApplication() {
        return instance;
    }

    /**
     * Every static helper reads this field, so assigning it elsewhere replaces the state they all
     * see.
     */
    public static CustomNativeAdsManager instance ;
    /**
     * Creates the singleton on the first call only; later calls ignore their context argument and
     * return the first instance.
     */
    public static  CustomNativeAdsManager getInstance(Context context) {
       if (instance == null)
           instance = new CustomNativeAdsManager(context);
        return instance;
    }



    /**
     * Created lazily by getNativeAdsManager or loadNativeAds, using the placement id and request
     * count read at that moment; once created it is kept, so later preference changes do not reach
     * it.
     */
    public NativeAdsManager mNativeAdsManager ;
    private String placement_id ;
    /**
     * 0 means no network has ads ready; loadNativeAds sets ADS_TYPE_FB, the AdMob callback sets
     * ADS_TYPE_ADMOB, and only resetValues puts it back to 0.
     */
    private int adsType = 0;

    /**
     * new Handler() binds to the Looper of the constructing thread, so getInstance has to run
     * first on a thread that has one, such as the main thread, or construction throws.
     */
    private Handler handler = new Handler();
    /**
     * The Facebook and AdMob paths share this flag: it is set when a request starts and cleared by
     * their callbacks, and it keeps loadNativeAds from starting a second request while one is
     * pending.
     */
    private boolean isLoading = false;
    /**
     * nativeAdsLoaded receives the Facebook manager even on the AdMob path, together with adsType
     * so the listener can tell which source is ready.
     */
    public interface NativeAdsListener {
        void nativeAdsLoaded(NativeAdsManager manager, int adsType);
        void nativeAdsFail();
    }
    /**
     * Notified in insertion order by index; duplicates are allowed, so a listener added twice is
     * called twice.
     */
    public ArrayList<NativeAdsListener> nativeAdsListeners = new ArrayList<>();

    /**
     * The instance methods read preferences and build ad requests through this context; onCreate
     * runs only after it is stored.
     */
    public CustomNativeAdsManager(Context context) {
        this.applicationContext = context;
        onCreate();
    }

    /**
     * Only builds the manager and starts no request, unlike loadNativeAds. Returns null only while
     * no instance exists.
     */
    public static NativeAdsManager getNativeAdsManager(){
        if(instance == null){
            return null;
        }
        if (instance.mNativeAdsManager == null){
            instance.mNativeAdsManager = new NativeAdsManager(instance.getApplicationContext(), instance.getPlacement_id(),  instance.getNativeAdsRequestCount());
        }
        return instance.mNativeAdsManager;
    }
    /**
     * Caches the count in the static AppConstant.NUMBER_OF_ADS_REQUEST and reads the preference
     * only while the cached value is not positive. A stored "5" is parsed and cached, so later
     * calls return 5 without touching preferences; any parse failure falls back to 3. A stored "0"
     * is cached and returned, yet the next call reads the preference again.
     */
    public int getNativeAdsRequestCount(){
        if(AppConstant.NUMBER_OF_ADS_REQUEST > 0){
            return AppConstant.NUMBER_OF_ADS_REQUEST;
        }
        try {
            AppConstant.NUMBER_OF_ADS_REQUEST = Integer.parseInt(SharedPreferenceManagerFile.getInstance(getApplicationContext()).getFromSharedPreference("number_of_ads_request"));
        }catch (Exception e){
            e.printStackTrace();
            AppConstant.NUMBER_OF_ADS_REQUEST = 3;
        }
        return AppConstant.NUMBER_OF_ADS_REQUEST;
    }

    /**
     * The id is read from preferences on first use and then cached in the field. When
     * Common.isEmpty reports the stored id as empty, the fixed fallback string is cached instead,
     * so an id stored later does not reach this instance.
     */
    public String getPlacement_id(){
        if(Common.isEmpty(placement_id)){
            placement_id = SharedPreferenceManagerFile.getInstance(applicationContext).getFromSharedPreference("fb_native_id_new");
            if(Common.isEmpty(placement_id) ){
                placement_id = "YOUR_FB_NATIVE_PLACEMENT_ID";
            }
        }
        return placement_id;
    }
    /**
     * Static entry point; it does nothing until getInstance has created the singleton.
     */
    public static void loadNativeAd(){
        if(instance != null) {
            instance.loadNativeAds();
        }
    }
    /**
     * Reports only the Facebook manager's state, so AdMob ads in mAdmobNativeAds never make this
     * return true. An exception from the SDK call is printed and counted as not loaded.
     */
    public static boolean isNativeAdsLoaded(){
        try {
        if(instance != null ){
            if(instance.mNativeAdsManager != null)
                return instance.mNativeAdsManager.isLoaded();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 when no instance exists, and the list helpers treat 0 as no ads, leaving lists
     * unchanged.
     */
    public static int getLoadedAdsType(){
        if(instance != null ){
           return instance.adsType ;
        }
        return 0;
    }
    /**
     * Each guard returns silently, in this order: pro users, the ad_disable and
     * ads_native_enable_new preferences, the global stop flag, an already loaded Facebook manager,
     * a pending request, and finally any earlier success recorded in adsType.
     */
    public void  loadNativeAds(){
        if(Common.isProUser(getApplicationContext())){
            return;
        }
        SharedPreferenceManagerFile preferences = SharedPreferenceManagerFile.getInstance(applicationContext);

        String adDisable = preferences.getFromSharedPreference("ad_disable");
        // An empty ad_disable value counts as disabled, so ads run only once the preference holds
        // some value other than "1".
        if(Common.isEmpty(adDisable) || adDisable.equals("1")){
            return;
        }

        String nativeAdsEnable = preferences.getFromSharedPreference("ads_native_enable_new");
        // The empty case also blocks here: native ads need ads_native_enable_new set to some value
        // other than "0".
        if(Common.isEmpty(nativeAdsEnable) || nativeAdsEnable.equals("0")){

            return;
        }

        if(Log.NEED_TO_STOP_ADS){
            return;
        }
        // With Facebook ads already loaded and recorded, nothing happens and listeners are not
        // notified again.
        if (adsType != 0 && mNativeAdsManager != null && mNativeAdsManager.isLoaded()) {
            return;
        }
        Log.i("onAdsLoaded", "FB Native isLoading :: " + isLoading);
        if(isLoading){
            return;
        }
        Log.i("onAdsLoaded", "FB Native AdsType :: " + adsType);

        // Reached when adsType is set but the Facebook manager is not loaded, as after a
        // successful AdMob fallback; loading then stays idle until resetValues clears adsType.
        if(adsType !=0 ){
            return;
        }
        if (mNativeAdsManager == null){
            mNativeAdsManager = new NativeAdsManager(getApplicationContext(), getPlacement_id(), getNativeAdsRequestCount());
        }
        // The manager may still hold ads from an earlier load. In that case listeners are told
        // synchronously and no new request is made.
        if (mNativeAdsManager != null && mNativeAdsManager.isLoaded()) {
            if(Common.isProUser(getApplicationContext())){
                return;
            }
            Log.i("onAdsLoaded", "FB Native onAdsLoaded::");
            adsType = AppConstant.ADS_TYPE_FB;
            if(nativeAdsListeners != null && nativeAdsListeners.size() > 0){
                NativeAdsListener listener;
                for (int i = 0; i < nativeAdsListeners.size(); i++){
                    listener = nativeAdsListeners.get(i);
                    listener.nativeAdsLoaded(mNativeAdsManager, adsType);
                }
            }
            return;
        }
        // Set before the request, so any call made while it is pending stops at the isLoading
        // guard.
        isLoading = true;
        mNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // For a pro user the flag is cleared, but adsType stays 0 and no listener hears
                // about the result.
                isLoading = false;
                if(Common.isProUser(getApplicationContext())){
                    return;
                }
                Log.i("onAdsLoaded", "FB Native onAdsLoaded::");
                adsType = AppConstant.ADS_TYPE_FB;
                if(nativeAdsListeners != null && nativeAdsListeners.size() > 0){
                    NativeAdsListener listener;
                    for (int i = 0; i < nativeAdsListeners.size(); i++){
                        listener = nativeAdsListeners.get(i);
                        listener.nativeAdsLoaded(mNativeAdsManager, adsType);
                    }
                }
                // The load event is sent only on this asynchronous path, not when an earlier load
                // is reported above.
                AppConstant.sendEvent("Ads", "Native Ads", "Fb Native Load");
            }

            // Listeners get nativeAdsFail before the AdMob fallback starts, so a listener may see
            // a failure followed later by nativeAdsLoaded with ADS_TYPE_ADMOB.
            @Override
            public void onAdError(AdError adError) {
                isLoading = false;
                Log.i("onAdError", "FB Native onAdError::" + adError.getErrorMessage());
                if(nativeAdsListeners != null) {
                    for (int i = 0; i < nativeAdsListeners.size(); i++){
                        nativeAdsListeners.get(i).nativeAdsFail();
                    }
                }

                AppConstant.sendEvent("Ads", "Native Ads", "Fb Native Fail: " + adError.getErrorCode());
                // loadAdmobAd sets isLoading again, so the flag cleared at the top of this
                // callback stays set while the fallback runs.
                loadAdmobAd();

            }
        });
    }

    /**
     * Does nothing while instance is null, so a listener registered before getInstance is dropped
     * without notice.
     */
    public static void addListener(NativeAdsListener listener){
        if(instance == null ){
            return;
        }
        instance.nativeAdsListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public static void removeListener(NativeAdsListener listener){
        if(instance == null || listener == null ){
            return;
        }
        if(instance.nativeAdsListeners != null){
            instance.nativeAdsListeners.remove(listener);
        }
    }
    
    
    /**
     * loadAdmobAd fills this list one ad at a time; the list helpers read it directly to attach ad
     * objects to slots.
     */
    public ArrayList<NativeAd> mAdmobNativeAds = new ArrayList<>();

    public static ArrayList<NativeAd> getAdmobNativeAds() {
        if(instance != null){
            return instance.mAdmobNativeAds;
        }
        return new ArrayList<>();
    }

    /**
     * isAdmobLoaded turns true with the first ad and nothing in this class resets it, so the
     * "Admob Native Loaded" event is sent at most once per instance.
     */
    public boolean isAdmobLoading = false;
    public boolean isAdmobLoaded = false;

    /**
     * Asks an AdLoader for getNativeAdsRequestCount ads, with video starting muted. Each delivered
     * ad arrives through onNativeAdLoaded, and a failure goes to onAdFailedToLoad.
     */
    public void loadAdmobAd() {

        // Emptying the list first keeps ads from an earlier round out of the size check against
        // the requested count below.
        mAdmobNativeAds.clear();

        String admobNativeKey = SharedPreferenceManagerFile.getInstance(getApplicationContext()).getFromSharedPreference("admob_native_new");
        // The unit id comes straight from preferences with no fallback, unlike the Facebook
        // placement id.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), admobNativeKey);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                Log.i("onUnifiedNativeAdLoaded", "mAdmobNativeAds.si:" + mAdmobNativeAds.size());
                Log.i("onUnifiedNativeAdLoaded", "NUMBER_OF_ADS.si:" + getNativeAdsRequestCount());

                if(!isAdmobLoaded){
                    AppConstant.sendEvent("Ads", "Native Ads", "Admob Native Loaded");
                }

                isAdmobLoaded = true;
                isAdmobLoading = false;
                // adsType switches only when the size equals the requested count exactly. With a
                // count of 3, the first two ads are only stored, and the third sets ADS_TYPE_ADMOB
                // and notifies listeners. If fewer ads arrive than requested, adsType keeps its
                // old value and no listener is told.
                mAdmobNativeAds.add(unifiedNativeAd);
                if(mAdmobNativeAds.size() == getNativeAdsRequestCount()){
                    adsType = AppConstant.ADS_TYPE_ADMOB;
                }
                if(nativeAdsListeners != null){
                    if(mAdmobNativeAds.size() >= getNativeAdsRequestCount()){
                        NativeAdsListener listener;
                        for (int i = 0; i < nativeAdsListeners.size(); i++){
                            listener = nativeAdsListeners.get(i);
                            listener.nativeAdsLoaded(mNativeAdsManager, adsType);
                        }
                        // Clears the flag that loadAdmobAd set, so a later loadNativeAds can get
                        // past the isLoading guard.
                        isLoading = false;
                    }
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // Per-loader flag, so the failure event and the loadOtherAds call happen at most once
            // for this AdLoader even if failure is reported more than once.
            boolean isErrorGenerated = false;
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                isLoading = false;
                if(!isErrorGenerated){
                    isErrorGenerated = true;
                    try{
                        // Analytics failures, Errors included, are swallowed so they cannot stop
                        // loadOtherAds from running.
                        AppConstant.sendEvent("Ads", "Native Ads", "Admob Native Fail : " +loadAdError.toString());
                    }catch (Exception e){
                    }catch (Error er){
                    }
                    loadOtherAds();
                }
            }
        }).build();

        // isLoading is set only after the request is queued; the loader callbacks clear it later.
        adLoader.loadAds(new AdRequest.Builder().build(), getNativeAdsRequestCount());
        isLoading = true;
    }

    private void loadOtherAds(){
    }

    /**
     * Calls destroy on every stored AdMob ad and then empties the list. An exception stops the
     * loop and skips the clear, leaving the list as it was.
     */
    public void  destroyGoogleAd() {
        try {
            if (mAdmobNativeAds != null) {
                for (int i = 0; i < mAdmobNativeAds.size(); i++) {
                    mAdmobNativeAds.get(i).destroy();
                }
                mAdmobNativeAds.clear();
            }
        }catch (Exception e){
            Log.logException(e);
        }
    }


    /**
     * Uses the application context from WhatsDeleteApplication, so it works even before
     * getInstance. It applies the same pro-user and preference tests as loadNativeAds but not the
     * global stop flag, and an exception while reading falls through to true.
     */
    public static boolean isNativeAdsActive(){
        try {
            if(Common.isProUser( WhatsDeleteApplication.getApplication().getApplicationContext())){
                return false;
            }
            SharedPreferenceManagerFile preferences = SharedPreferenceManagerFile.getInstance(WhatsDeleteApplication.getApplication().getApplicationContext());

            String adDisable = preferences.getFromSharedPreference("ad_disable");
            if(Common.isEmpty(adDisable) || adDisable.equals("1")){
                return false;
            }

            String nativeAdsEnable = preferences.getFromSharedPreference("ads_native_enable_new");
            if(Common.isEmpty(nativeAdsEnable) || nativeAdsEnable.equals("0")){
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With adsType back at 0, the list helpers insert nothing and loadNativeAds gets past its last
     * guard to request ads again.
     */
    public void resetValues() {
        adsType = 0;
    }

    /**
     * Only the AdMob ads are destroyed; the Facebook manager and adsType keep their values.
     */
    public void destroyNativeAds() {
        destroyGoogleAd();

    }
    public void onCreate() {
    }

    /**
     * Returns a new list in every case, never the argument. Items with isAds false and a negative
     * numeric image id are pinned: they are taken out and placed first in their original order. An
     * ad slot goes before every nativeAdsInterval-th remaining item. With interval 2, items a b c
     * d e become a b AD c d AD e. With interval 0 a single ad goes first, and a negative interval
     * adds none.
     */
    public static ArrayList<ImgPkg>  addNativeAdsInList(int nativeAdsInterval, Context context, List<ImgPkg> mListNoAds) {
        boolean isNativeAdsActive = isNativeAdsActive();
        if(!isNativeAdsActive){
            // The caller gets a copy even when ads are off, so changing the result never touches
            // mListNoAds.
            return new ArrayList<>(mListNoAds);
        }

        ArrayList<ImgPkg> mResultList = new ArrayList<ImgPkg>(mListNoAds);
        // 0, or any value other than the two ad types, matches neither branch and returns the copy
        // unchanged.
        int adsType = CustomNativeAdsManager.getLoadedAdsType();

        Log.i("NativeAds", "needToShowSingleAds ::: " + false);

        if(adsType == AppConstant.ADS_TYPE_FB){
            // With no distinct Facebook ads, no slot is added and the copy comes back as it was.
            int uniqueCount = CustomNativeAdsManager.getNativeAdsManager().getUniqueNativeAdCount();
            ArrayList<ImgPkg> newList = new ArrayList<>();
            ArrayList<ImgPkg> pinnedList = new ArrayList<>();
            if(uniqueCount > 0){
                int count = 0;
                int display_count = 0;
                ImgPkg pkg;
                for (int i = 0; i < mResultList.size(); i++) {
                    try {
                        pkg = mResultList.get(i);
                    }catch (Exception e){
                        e.printStackTrace();
                        pkg = null;
                    }
                    if(pkg != null) {
                        try {
                            // A non-numeric id makes parseInt throw; the exception is ignored and
                            // the item is laid out like any other. Items with isAds set are never
                            // pinned.
                            if (!pkg.isAds && Integer.parseInt(pkg.getImgId()) < 0) {
                                pinnedList.add(pkg);
                                continue;
                            }
                        } catch (Exception e) {
                        }
                    }
                    //After how many transactions Add has to be placed
                    if(count == nativeAdsInterval){
                        // An item that is already an ad is reused as this slot instead of creating
                        // a new one. The index then steps past it, so the item after it, if any,
                        // is added next.
                        if(pkg == null || !pkg.isAds){
                            pkg = new ImgPkg();
                        }else {
                            i++;
                        }

                        if(uniqueCount > display_count){
                            display_count++;
                        }else {
                            display_count = 1;
                        }
                        // Facebook slots carry only isAds and adsType, with no ad object attached.
                        // A reused ad item from the input is changed in place, so the caller's own
                        // object changes too.
                        pkg.adsType = adsType;
                        pkg.isAds = true;
                        newList.add(pkg);

                        Log.i("display_count", "display_count :: " + display_count);
                        Log.i("Ad Loop", "IsAd: true : Count:0 :i:" + i + " new count:" + newList.size());
                        count=0;
                    }
                    count++;

                    Log.i("Ad Loop", "IsAd: false : Count:" + count + " :i:" + i + " new count:" + newList.size());
                    // Only this line adds a non-ad item. The item taken after a reused ad
                    // therefore skips the pinned test and counts as the first of the next
                    // interval.
                    if (i < mResultList.size()) newList.add(mResultList.get(i));
                }
            }
            // If every item was pinned or the input was empty, newList stays empty and the copy
            // keeps its original order, pinned items included where they were.
            if(newList.size() > 0) {
                mResultList.clear();
                if(pinnedList.size() > 0){
                    mResultList.addAll(pinnedList);
                }
                mResultList.addAll(newList);
            }

        } else if(adsType == AppConstant.ADS_TYPE_ADMOB) {
            // Needs at least one delivered AdMob ad in a non-empty list; otherwise the copy is
            // returned unchanged.
            if(CustomNativeAdsManager.instance != null && CustomNativeAdsManager.instance.isAdmobLoaded){

                if(CustomNativeAdsManager.instance.mAdmobNativeAds != null &&  CustomNativeAdsManager.instance.mAdmobNativeAds.size() > 0) {
                    ArrayList<NativeAd> mAdmobNativeAds = CustomNativeAdsManager.instance.mAdmobNativeAds;
                    int itemCount = mAdmobNativeAds.size();
                    ArrayList<ImgPkg> newList = new ArrayList<>();
                    ArrayList<ImgPkg> pinnedList = new ArrayList<>();

                    if (itemCount > 0) {
                        int count = 0;
                        int display_count = 0;
                        ImgPkg pkg;
                        for (int i = 0; i < mResultList.size(); i++) {
                            try {
                                pkg = mResultList.get(i);
                            }catch (Exception e){
                                e.printStackTrace();
                                pkg = null;
                            }
                            if(pkg != null) {
                                try {
                                    if (!pkg.isAds && Integer.parseInt(pkg.getImgId()) < 0) {
                                        pinnedList.add(pkg);
                                        continue;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            //After how many transactions Add has to be placed
                            if(count == nativeAdsInterval){
                                // New slots take ads in rotation. With three ads, the first three
                                // slots use indexes 0, 1 and 2. The fourth finds display_count at
                                // 3, gets index 0 and resets display_count to 1, so the order
                                // repeats 0, 1, 2, 0, 1, 2.
                                if (pkg == null || !pkg.isAds) {
                                    pkg = new ImgPkg();
                                    pkg.isAds = true;
                                    pkg.adsType = adsType;
                                    if (itemCount <= display_count) {
                                        display_count = 1;
                                        pkg.nativeAd = mAdmobNativeAds.get(0);
                                    } else {
                                        pkg.nativeAd = mAdmobNativeAds.get(display_count);
                                        display_count++;
                                    }
                                } else {
                                    // A reused existing ad keeps its own nativeAd but still
                                    // advances the rotation.
                                    i++;
                                    if (itemCount <= display_count) {
                                        display_count = 1;
                                    } else {
                                        display_count++;
                                    }
                                }
                                Log.i("display_count", "display_count :: " + display_count);

                                newList.add(pkg);
                                count = 0;
                                Log.i("Ad Loop", "IsAd: true : Count:" + count + " :i:" + i + " new count:" + newList.size());
                            }
                            count++;
                            Log.i("Ad Loop", "IsAd: false : Count:" + count + " :i:" + i + " new count:" + newList.size());
                            if (i < mResultList.size()) newList.add(mResultList.get(i));
                        }
                    }
                    if (newList.size() > 0) {
                        mResultList.clear();
                        if (pinnedList.size() > 0) {
                            mResultList.addAll(pinnedList);
                        }
                        mResultList.addAll(newList);
                    }
                }
            }
        }
        // Pinned items come first, then the interleaved items and ad slots.
        return mResultList;
    }

    /**
     * Same layout as addNativeAdsInList, applied to WAMemberPkg items: pinned items first, an ad
     * slot before every nativeAdsInterval-th other item, and an unchanged copy when ads are off or
     * none are ready.
     */
    public static ArrayList<WAMemberPkg>  addNativeAdsInMemberList(int nativeAdsInterval, Context context, List<WAMemberPkg> mListNoAds) {
        boolean isNativeAdsActive = isNativeAdsActive();
        if(!isNativeAdsActive){
            return new ArrayList<>(mListNoAds);
        }
        ArrayList<WAMemberPkg> mResultList = new ArrayList<WAMemberPkg>(mListNoAds);
        int adsType = CustomNativeAdsManager.getLoadedAdsType();

        Log.i("NativeAds", "needToShowSingleAds ::: " + false);

        if(adsType == AppConstant.ADS_TYPE_FB){
            // As in the image list, no distinct Facebook ads means no slots.
            int uniqueCount = CustomNativeAdsManager.getNativeAdsManager().getUniqueNativeAdCount();
            ArrayList<WAMemberPkg> newList = new ArrayList<>();
            ArrayList<WAMemberPkg> pinnedList = new ArrayList<>();
            if(uniqueCount > 0){
                int count = 0;
                int display_count = 0;
                WAMemberPkg pkg;
                for (int i = 0; i < mResultList.size(); i++) {
                    try {
                        pkg = mResultList.get(i);
                    }catch (Exception e){
                        e.printStackTrace();
                        pkg = null;
                    }
                    if(pkg != null) {
                        try {
                            // Pinning again depends on getImgId parsing to a negative number; a
                            // non-numeric id leaves the member in the normal flow.
                            if (!pkg.isAds && Integer.parseInt(pkg.getImgId()) < 0) {
                                pinnedList.add(pkg);
                                continue;
                            }
                        } catch (Exception e) {
                        }
                    }
                    //After how many transactions Add has to be placed
                    if(count == nativeAdsInterval){
                        if(pkg == null || !pkg.isAds){
                            pkg = new WAMemberPkg();
                        }else {
                            i++;
                        }

                        if(uniqueCount > display_count){
                            display_count++;
                        }else {
                            display_count = 1;
                        }
                        pkg.adsType = adsType;
                        pkg.isAds = true;
                        newList.add(pkg);

                        Log.i("display_count", "display_count :: " + display_count);
                        Log.i("Ad Loop", "IsAd: true : Count:0 :i:" + i + " new count:" + newList.size());
                        count=0;
                    }
                    count++;

                    Log.i("Ad Loop", "IsAd: false : Count:" + count + " :i:" + i + " new count:" + newList.size());
                    if (i < mResultList.size()) newList.add(mResultList.get(i));
                }
            }
            if(newList.size() > 0) {
                mResultList.clear();
                if(pinnedList.size() > 0){
                    mResultList.addAll(pinnedList);
                }
                mResultList.addAll(newList);
            }

        } else if(adsType == AppConstant.ADS_TYPE_ADMOB) {
            // AdMob slots point at the same NativeAd objects held in mAdmobNativeAds. The same ad
            // can therefore appear several times in one list and across the lists built by the
            // other helpers.
            if(CustomNativeAdsManager.instance != null && CustomNativeAdsManager.instance.isAdmobLoaded){

                if(CustomNativeAdsManager.instance.mAdmobNativeAds != null &&  CustomNativeAdsManager.instance.mAdmobNativeAds.size() > 0) {
                    ArrayList<NativeAd> mAdmobNativeAds = CustomNativeAdsManager.instance.mAdmobNativeAds;
                    int itemCount = mAdmobNativeAds.size();
                    ArrayList<WAMemberPkg> newList = new ArrayList<>();
                    ArrayList<WAMemberPkg> pinnedList = new ArrayList<>();

                    if (itemCount > 0) {
                        int count = 0;
                        int display_count = 0;
                        WAMemberPkg pkg;
                        for (int i = 0; i < mResultList.size(); i++) {
                            try {
                                pkg = mResultList.get(i);
                            }catch (Exception e){
                                e.printStackTrace();
                                pkg = null;
                            }
                            if(pkg != null) {
                                try {
                                    if (!pkg.isAds && Integer.parseInt(pkg.getImgId()) < 0) {
                                        pinnedList.add(pkg);
                                        continue;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            //After how many transactions Add has to be placed
                            if(count == nativeAdsInterval){
                                if (pkg == null || !pkg.isAds) {
                                    pkg = new WAMemberPkg();
                                    pkg.isAds = true;
                                    pkg.adsType = adsType;
                                    // Same rotation as the image list: the first wrap hands out
                                    // index 0 and leaves display_count at 1, so index 1 comes
                                    // next.
                                    if (itemCount <= display_count) {
                                        display_count = 1;
                                        pkg.nativeAd = mAdmobNativeAds.get(0);
                                    } else {
                                        pkg.nativeAd = mAdmobNativeAds.get(display_count);
                                        display_count++;
                                    }
                                } else {
                                    i++;
                                    if (itemCount <= display_count) {
                                        display_count = 1;
                                    } else {
                                        display_count++;
                                    }
                                }
                                Log.i("display_count", "display_count :: " + display_count);

                                newList.add(pkg);
                                count = 0;
                                Log.i("Ad Loop", "IsAd: true : Count:" + count + " :i:" + i + " new count:" + newList.size());
                            }
                            count++;
                            Log.i("Ad Loop", "IsAd: false : Count:" + count + " :i:" + i + " new count:" + newList.size());
                            if (i < mResultList.size()) newList.add(mResultList.get(i));
                        }
                    }
                    if (newList.size() > 0) {
                        mResultList.clear();
                        if (pinnedList.size() > 0) {
                            mResultList.addAll(pinnedList);
                        }
                        mResultList.addAll(newList);
                    }
                }
            }
        }
        return mResultList;
    }

    /**
     * Message-list version of the same algorithm for WAMsgPkg items, with the same pinning rule,
     * interval counting and ad rotation.
     */
    public static ArrayList<WAMsgPkg>  addNativeAdsInMessageList(int nativeAdsInterval, Context context, List<WAMsgPkg> mListNoAds) {
        boolean isNativeAdsActive = isNativeAdsActive();
        if(!isNativeAdsActive){
            return new ArrayList<>(mListNoAds);
        }
        ArrayList<WAMsgPkg> mResultList = new ArrayList<WAMsgPkg>(mListNoAds);
        int adsType = CustomNativeAdsManager.getLoadedAdsType();

        Log.i("NativeAds", "needToShowSingleAds ::: " + false);

        if(adsType == AppConstant.ADS_TYPE_FB){
            int uniqueCount = CustomNativeAdsManager.getNativeAdsManager().getUniqueNativeAdCount();
            ArrayList<WAMsgPkg> newList = new ArrayList<>();
            ArrayList<WAMsgPkg> pinnedList = new ArrayList<>();
            if(uniqueCount > 0){
                int count = 0;
                int display_count = 0;
                WAMsgPkg pkg;
                for (int i = 0; i < mResultList.size(); i++) {
                    try {
                        pkg = mResultList.get(i);
                    }catch (Exception e){
                        e.printStackTrace();
                        pkg = null;
                    }
                    if(pkg != null) {
                        try {
                            // Messages with a negative numeric image id are pinned and end up
                            // ahead of everything else in the result.
                            if (!pkg.isAds && Integer.parseInt(pkg.getImgId()) < 0) {
                                pinnedList.add(pkg);
                                continue;
                            }
                        } catch (Exception e) {
                        }
                    }
                    //After how many transactions Add has to be placed
                    if(count == nativeAdsInterval){
                        if(pkg == null || !pkg.isAds){
                            pkg = new WAMsgPkg();
                        }else {
                            i++;
                        }

                        if(uniqueCount > display_count){
                            display_count++;
                        }else {
                            display_count = 1;
                        }
                        // A reused message that is already an ad has its adsType overwritten in
                        // place with the Facebook type.
                        pkg.adsType = adsType;
                        pkg.isAds = true;
                        newList.add(pkg);

                        Log.i("display_count", "display_count :: " + display_count);
                        Log.i("Ad Loop", "IsAd: true : Count:0 :i:" + i + " new count:" + newList.size());
                        count=0;
                    }
                    count++;

                    Log.i("Ad Loop", "IsAd: false : Count:" + count + " :i:" + i + " new count:" + newList.size());
                    if (i < mResultList.size()) newList.add(mResultList.get(i));
                }
            }
            if(newList.size() > 0) {
                mResultList.clear();
                if(pinnedList.size() > 0){
                    mResultList.addAll(pinnedList);
                }
                mResultList.addAll(newList);
            }

        } else if(adsType == AppConstant.ADS_TYPE_ADMOB) {
            if(CustomNativeAdsManager.instance != null && CustomNativeAdsManager.instance.isAdmobLoaded){

                if(CustomNativeAdsManager.instance.mAdmobNativeAds != null &&  CustomNativeAdsManager.instance.mAdmobNativeAds.size() > 0) {
                    ArrayList<NativeAd> mAdmobNativeAds = CustomNativeAdsManager.instance.mAdmobNativeAds;
                    int itemCount = mAdmobNativeAds.size();
                    ArrayList<WAMsgPkg> newList = new ArrayList<>();
                    ArrayList<WAMsgPkg> pinnedList = new ArrayList<>();

                    if (itemCount > 0) {
                        int count = 0;
                        int display_count = 0;
                        WAMsgPkg pkg;
                        for (int i = 0; i < mResultList.size(); i++) {
                            try {
                                pkg = mResultList.get(i);
                            }catch (Exception e){
                                e.printStackTrace();
                                pkg = null;
                            }
                            if(pkg != null) {
                                try {
                                    if (!pkg.isAds && Integer.parseInt(pkg.getImgId()) < 0) {
                                        pinnedList.add(pkg);
                                        continue;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            //After how many transactions Add has to be placed
                            if(count == nativeAdsInterval){
                                if (pkg == null || !pkg.isAds) {
                                    pkg = new WAMsgPkg();
                                    pkg.isAds = true;
                                    pkg.adsType = adsType;
                                    if (itemCount <= display_count) {
                                        display_count = 1;
                                        pkg.nativeAd = mAdmobNativeAds.get(0);
                                    } else {
                                        pkg.nativeAd = mAdmobNativeAds.get(display_count);
                                        display_count++;
                                    }
                                } else {
                                    i++;
                                    if (itemCount <= display_count) {
                                        display_count = 1;
                                    } else {
                                        display_count++;
                                    }
                                }
                                Log.i("display_count", "display_count :: " + display_count);

                                newList.add(pkg);
                                count = 0;
                                Log.i("Ad Loop", "IsAd: true : Count:" + count + " :i:" + i + " new count:" + newList.size());
                            }
                            count++;
                            Log.i("Ad Loop", "IsAd: false : Count:" + count + " :i:" + i + " new count:" + newList.size());
                            if (i < mResultList.size()) newList.add(mResultList.get(i));
                        }
                    }
                    if (newList.size() > 0) {
                        mResultList.clear();
                        if (pinnedList.size() > 0) {
                            mResultList.addAll(pinnedList);
                        }
                        mResultList.addAll(newList);
                    }
                }
            }
        }
        // The result holds the caller's item objects plus any new ad items. Apart from reused
        // Facebook-branch ads, no input item is modified.
        return mResultList;
    }
}
