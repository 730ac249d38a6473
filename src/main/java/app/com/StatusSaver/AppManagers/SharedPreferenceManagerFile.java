/*
 * Wraps the single SharedPreferences file named by FILE_NAME behind a lazily created shared
 * instance and holds the key names that the rest of the app reads and writes. Typed setters for
 * strings, booleans, ints and longs each commit at once, and the matching getters fall back to
 * null, false or 0 when a key is missing or the preferences could not be opened.
 * setValuesInPreference writes many string pairs in one commit. needToStartService,
 * isTermsAccepted and isAdmob turn stored values into decisions.
 */
package app.com.StatusSaver.AppManagers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

import com.google.gson.internal.LinkedTreeMap;

public class SharedPreferenceManagerFile {

    public static String CHAT_WIDTH = "chatWidth";
    public static String RATING_DIALOG_OPEN = "RatingDialogOpen";
    public static String REFER_DIALOG_OPEN = "ReferDialogOpen";
    /**
     * Public and static, so code can read or replace the shared instance without going through
     * getInstance.
     */
    public static SharedPreferenceManagerFile sharedPref;
    public SharedPreferences moSharedPreferences;
    Context moContext;
    public static String STATUS_SAVER_FOLDER_PATH = "WhatsDelete Status Saver";
    public static String STATUS_SAVER_FOLDER_PATH1 = "WhatzApp Status Saver";
    public static String STATUS_SAVER_OLD_FOLDER_PATH = ".StatusSaver";


    public static String DISPLAY_HOW_TO_USE="DisplayedHowToUse";
    public static String IS_REFFERER_EVENT_SEND="IS_REFFERER_EVENT_SEND1";
    public static String DISPLAY_PERMISSION_DIALOG_FIRST_TIME="PermissionDialogFistTime";
    public static String STATUS_LIST_HOW_TO_USE="STATUS_LIST_HOW_TO_USE";
    public static String USER_COUNTER="UsageCounter";
    public static String FIRST_INSTALLED_TIME="FIRST_INSTALLED_TIME";
    public static String SESSION_REMOVED_TIME="SessionRemovedTime";
    public static String IS_ENABLE_NEW_STATUS="IS_ENABLE_NEW_STATUS_NOTI";
    public static String IS_ENABLE_FOR_TIK_TOK="IS_ENABLE_TIKTOK";
    public static String APP_DATA = "app_data";
    public static String USER_PROFILE_UPDATED = "user_profile_updated";
    public static final String ADS_NATIVE_ENABLE_NEW = "ads_native_enable_new";
    public static String FB_BANNER_ADS_NEW = "fb_banner_ads_new";
    public static String FB_DOWNLOAD_INTERSTITIAL_NEW = "fb_download_interstitial_new";
    public static final String ADMOB_INTERSTITIAL_ID_NEW = "admob_interstitial_id_new";
    public static String STATUS_FOLDER_PATH = "status_folder";
    public static String IMAGES_FOLDER_PATH = "images_folder";
    public static String VIDEO_FOLDER_PATH = "video_folder";
    public static String B_STATUS_FOLDER_PATH = "b_status_folder";
    public static String B_IMAGES_FOLDER_PATH = "b_images_folder";
    public static String B_VIDEO_FOLDER_PATH = "b_video_folder";
    public static String FILE_NAME = "AppConfig";
    public static String REFFERER_VALUE = "REFERRER_VALUE";
    public static String AD_COUNT = "AdCount";

    /**
     * Lazy and unsynchronized; the first context passed is kept, and later contexts are ignored.
     */
    public static SharedPreferenceManagerFile getInstance(Context context) {
        if (sharedPref == null) {
            sharedPref = new SharedPreferenceManagerFile(context);
        }
        return sharedPref;
    }

    public SharedPreferenceManagerFile(Context context) {
        moContext = context;
        try {
            // The file is opened through the application context, so the stored instance does not
            // depend on the caller's lifetime. MODE_PRIVATE is used only if the multi-process
            // request throws.
            moSharedPreferences = moContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        } catch (Exception e) {
            moSharedPreferences = moContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public void setInSharedPreference(String key, String value) {
        // A null value is ignored, so this method cannot clear a key and the old value remains.
        if (moSharedPreferences != null && value != null) {

            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously and blocks the caller until the file is saved; its
            // success flag is ignored.
            editor.commit();
        }
    }

    public String getFromSharedPreference(String key) {

        String value = null;

        if (moSharedPreferences != null) {
            // Returns null both for a missing key and when the preferences could not be opened.
            value = moSharedPreferences.getString(key, null);
        }

        return value;
    }

    public void setInSharedPreferenceBoolean(String key, boolean value) {
        if (moSharedPreferences != null) {

            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public boolean getFromSharedPreferenceBoolean(String key) {

        boolean value = false;

        if (moSharedPreferences != null) {
            // An unset key reads as false, so it cannot be told apart from a stored false.
            value = moSharedPreferences.getBoolean(key, false);
        }

        return value;
    }

    public void setInSharedPreferenceInt(String key, int value) {
        if (moSharedPreferences != null) {

            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public int getFromSharedPreferenceInt(String key) {

        int value = 0;

        if (moSharedPreferences != null) {
            // Missing keys read as 0, the same as a stored zero.
            value = moSharedPreferences.getInt(key, 0);
        }
        return value;
    }

    public void setInSharedPreferenceLong(String key, long value) {
        if (moSharedPreferences != null) {

            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public long getFromSharedPreferenceLong(String key) {

        long value = 0;

        if (moSharedPreferences != null) {
            // Missing keys read as 0L.
            value = moSharedPreferences.getLong(key,0);
        }
        return value;
    }

    // check need to start service or not
    public boolean needToStartService() {
        // True only for the exact string "1". "1" gives true, while "true", "0" or a missing value
        // give false.
        String isService = getFromSharedPreference(NEED_TO_SERVICE_START);
        if (TextUtils.isEmpty(isService))
            return false;
        else {
            if (isService.equals("1"))
                return true;
            else
                return false;
        }
    }

    //return stop timer
    public int getStopTime() {
        // Returns a fixed one-hour value without reading any stored data.
        return 3600000;//1000x60x60
    }

    //Key to save value is terms accepted or not
    public static String IS_TERMS_ACCEPTED="IsTermsAccepted";

    //check the terms and conditions
    public boolean isTermsAccepted() {
        // Defaults to false until a true value has been stored under IsTermsAccepted.
        return getFromSharedPreferenceBoolean(IS_TERMS_ACCEPTED);
    }

    /**
     * The key constants from here on are declared after the methods that use them. This is fine in
     * Java, because static fields are set when the class loads.
     */
    public static String NEED_TO_SERVICE_START="NeedToServiceStart";
    public static String APP_LAST_VERSION="AppLastVersion";
    public static String HINT_INSTANT_STATUS="ForInstantStatus";
    public static String HINT_NEXT="ForNext";
    public static String HINT_SAVE_STATUS="SaveStatus";
    public static String HINT_SELECT_IMAGE="SelectImage";
    public static String HINT_SEND_FOR_STATUS="SendForStatus";
    public static String HINT_SET_STATUS="SetStatus";
    public static String HINT_PERMISSION_ACCESS="PermissionAccess";
    public static String AD_VALUE="AdValue";


    /**
     * Every pair is written with a single commit; a null or empty map writes nothing.
     */
    public void setValuesInPreference(LinkedTreeMap<String, String> values) {
        if (moSharedPreferences != null && values!=null && values.size()>0) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            for (String key : values.keySet())
                editor.putString(key, values.get(key));
            editor.commit();
        }
    }

    public static final String IS_SLIDE_HELP_DONE = "IS_SLIDE_HELP_DONE";
    public static final String IS_SLIDE_HELP_DONE1 = "IS_SLIDE_HELP_DONE1";
    public static final String AD_TIME_INTERVAL = "ad_time_interval";
    public static final String AD_CLICK_INTERVAL = "ad_click_interval";

    public boolean isAdmob(){
        // A missing value is treated as "ADMOB", so an unset key gives true. "FB" gives false, and
        // any other value, including lower-case spellings, is passed to Common.isAdMob.
        String adType = getFromSharedPreference(AD_VALUE);
        if (TextUtils.isEmpty(adType)){
            adType ="ADMOB";
        }
        if (adType.equals("ADMOB")){
            Log.i("Response", "Ads Type ::::: true");
            return true;
        }
        else if (adType.equals("FB")){
            Log.i("Response", "Ads Type ::::: false");
            return false;
        }else {
            boolean isAds= Common.isAdMob();
            Log.i("Response", "Ads Type ::::: "+isAds);
            return isAds;
        }
    }

    public static final String NEED_TO_FORCE_UPDATE = "needToForceUpdate";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_UPDATE_MSG = "version_update_msg";
    public static final String UPDATE_REDIRECTION_LINK = "update_redirection_link";
    public static final String ADS_ON_SAVE_SHARE = "ads_on_save_share";
    public static final String SHOW_START_UP_ADS = "show_start_up_ads";
    public static final String RESTRICTED_TITLE = "restricted_title";
    public static final String AD_DISABLE = "ad_disable";
    public static final String START_ADS_SKIP_TIME = "start_ads_skip_time";
    public static final String SHOW_SET_AS_WALLPAPER = "show_set_as_wallpaper";
    public static final String ADMOB_BANNER_ID_NEW = "admob_banner_new";
    public static final String ADMOB_NATIVE_ID_NEW = "admob_native_new";
    public static String NON_REWARD_GAME_URL = "non_reward_game_url";
    public static final String SELECTED_PKG_NAMES = "selected_pkg_names";

    public static String SHOW_GAME="show_game";

    public static final String CHECK_IN_API_CALL_INTERVAL = "check_in_api_call_interval";
    public static final String HAS_NAVIGATION_BAR = "HasNavigationbar";
    public static final String NAVIGATION_BAR_HEIGHT = "NavigationbarHeight";
    public static final String LAST_CHECK_USER_API_CALL = "last_check_user_api_call";
    public static final String PROFILE_PIC = "profile_pic";
    /**
     * EMAIL_ID and USER_NAME are read by ApiManager.submitInAppDetails and sent with purchase
     * details.
     */
    public static final String EMAIL_ID = "email_id";
    public static final String USER_NAME = "user_name";
    public static final String RATE_TEXT = "rate_text";
    public static final String SHARE_TEXT = "share_text";

    public static final String TEMP_PRO_USER_DATE = "temp_pro_user_date";
    public static final String IS_USER_PRO = "is_user_pro";
    public static final String NUMBER_OF_ADS_REQUEST = "number_of_ads_request";

    public static final String IS_INAPP_ACTIVE_TEST = "is_inapp_active_test";
    public static final String START_SUBSCRIPTION = "start_subscription";
    /**
     * APIcall sends this stored value as the form field deactivate_cat_ids.
     */
    public static final String DEACTIVE_CATEGORY_ID = "deactivate_category_id";
    public static final String TEXT_QUOTES_RESPONSE = "text_quotes_response";

    public static final String STATUS_HELP_VIDEO = "status_help_video";
    public static final String CATEGORY_RESPONSE = "category_response";
    public static final String FB_NATIVE_ID_NEW = "fb_native_id_new";
    public static final String CUSTOM_ADS = "custom_ads";


    public static String IS_TOKEN_SUBMITTED = "IS_TOKEN_SUBMITTED";


    public static final String FB_NATIVE_ID = "fb_native_id";
    public static final String RESTORE_SERVICE_ENABLE = "restore_service_enable";

    public static final String G_ID = "g_id";
    /**
     * ApiManager.checkUser reads this key and sends it as google_aid.
     */
    public static final String GOOGLE_ADVERT_ID = "google_aid";
    /**
     * COUNTRY_ID and COUNTRY_CODE are added to every APIcall request when present.
     */
    public static final String COUNTRY_ID = "country_id";
    public static final String COUNTRY_CODE = "country_code";
    public static final String DOMAIN_NAME = "domain_name";
    /**
     * APIcall sends the stored u_id as user_id on every request once it is set.
     */
    public static final String U_ID = "u_id";

}
