/*
 * Holds app-wide constants (API paths, font paths, feature and ad ids, terms text) and static
 * helpers for share flows, dialogs, analytics and screen metrics. The share methods build
 * FileProvider URIs for an ImgPkg's file and launch send intents. Paths matched by
 * Common.isPathContainsTikTok instead go to FileCopyAndShare with a type code. The upgrade dialog
 * keeps its state in static fields (isForce, desc, link, alertDialog), and its button listeners
 * clear the dialog field. showRatingDialog, referYourFriendDialog and referYourFriend chain a
 * rating prompt into a share prompt, gated by two shared preference flags, while
 * checkNavigationBarVisibility combines the two screen-height helpers and stores the result in
 * preferences.
 */
package app.com.StatusSaver.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Ui.Async.FileCopy;
import app.com.StatusSaver.Ui.Async.FileCopyAllAndShare;
import app.com.StatusSaver.Ui.Async.FileCopyAndShare;
import app.com.StatusSaver.Ui.MainListingActivity;
import app.com.myapp.R;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Used for keeping app level constants visible to all of it's components
 */
public class AppConstant {

    public static final String BASE_URL="api/v2/";
    public static final String URL_GET_NOTIFICATION="api/v2/get_notification_img.php";



    // Text Font Type Names
    public static final String TYPE_BOLD_FONT = "fonts/Poppins-SemiBold.ttf";
    public static final String TYPE_REGULAR_FONT = "fonts/Poppins-Regular.ttf";
    public static final String PARAM_APP_SECRET_KEY = "app_secret_key";
    public static final String PARAM_DEVICE_SERIAL_NO = "user_device_serial_no";
    public static final String PARAM_TIME_IN_MILLIES = "time_in_millis";
    public static final String DOWNLOADING_MSG = "Please Wait";

    // Error Message
    public static final String WEB_DISABLE = "We cannot allow to download videos form this website.";
    public static final String CONNECTION_ERROR_MSG = "No connection found. Please connect & try again.";
    public static final String WENT_WRONG = "Something went wrong!";
    public static final String DEL_CONFIRM = "Selected video will be permanently deleted. This action cannot be undone.";

    public static final int PAGE_LIMIT=30;
    public static final int PAGE_LIMIT_INSTANT=100;
    /**
     * Sentinel for "no resource id"; CustomAlertDialog.setIcon(int) leaves the layout's icon
     * untouched when given this value.
     */
    public static int NO_ID = -1;

    /**
     * Consecutive ids 1 to 11, one per feature entry, so each value must stay distinct.
     */
    public static final int ID_VIEW_DELETED_MESSAGE = 1;
    public static final int ID_STATUS_SAVER = 2;
    public static final int ID_VIDEO_DOWNLOAD = 3;
    public static final int ID_CHAT_THROUGH_NUMBER = 4;
    public static final int ID_CLEANER = 5;
    public static final int ID_INSTANT_STATUS_SAVER = 6;
    public static final int ID_SAVED_VIDEO_PHOTO = 7;
    public static final int ID_QUOTES_STATUS = 8;
    public static final int ID_TEXT_STATUS = 9;
    public static final int ID_RATE_US = 10;
    public static final int ID_ABOUT_US = 11;

    public static final int ADS_TYPE_ADMOB=1;
    public static final int ADS_TYPE_FB=2;
    public static final int ADS_TYPE_OTHER=3;
    public static int NUMBER_OF_ADS_REQUEST=-1;
    public static final int AD_DISPLAY_FREQUENCY=6;
    public static final int AD_DISPLAY_FREQUENCY_OTHER=6;
    public static final int AD_MSG_DISPLAY_FREQUENCY=8;

    public static final String STARTFOREGROUND_ACTION = "com.zhiliaoapp.musically.action.startforeground";
    public static final String STOPFOREGROUND_ACTION = "com.zhiliaoapp.musically.action.stopforeground";

    //api end points
    public static final String API_CHECK_USER = "api/v2/check_user1.php";
    public static final String API_CATEGORY_LIST = "api/v2/get_category_with_img_new.php";
    public static final String API_QUOTES_LIST = "api/v2/get_wallpaper_cat_wise.php";
    public static final String API_TEXT_QUOTES_LIST = "api/v2/get_text_quotes.php";
    public static final String API_UPDATE_PROFILE = "api/v2/update_profile.php";
    public static final String API_SEND_ERROR_RESPONSE = "api/v2/send_error_response.php";
    public static final String API_SUBMIT_INAPP_USER = "api/v2/submit_inapp_user.php";
    public static final String API_UPDATE_DEVICE_TOKEN = "api/v2/update_device_token.php";

    public static final String DOWNLOAD_EXTENTION = ".jpg";




    public static final String BASE_URL1 = "https://statusbackend.example/";







    public static String[] STATIC_TERMS_OF_USE1={
            "By using this application, you may violate the terms and services of other applications. You have to remember to review 'terms and use' of other apps before selecting them and do not select incompatible applications.",
           "This application is free and to continue working on it, we have to show advertisement. To do this, our ad providers will use the information that they have gathered about" +
                    "you. Remember, read the policies and you have to be legal aged to continue."+"Our ad providers and privacy policies may vary. WhatsDelete does not use " +
                    "your notification for commercial purposes but it only save and detect its content in your device.",
            "By clicking accept, you accept our advertising policies and do not violate the terms of use of other applications."
    };

    /**
     * Holds three pages, as does STATIC_TERMS_OF_USE_TITLE, so page text i and title i line up
     * only while both arrays keep the same length and order.
     */
    public static String[] STATIC_TERMS_OF_USE={
            "By using this application, you may violate the terms and services of other applications. You have to review 'terms and use' of other apps before selecting them and do not select incompatible applications.",
            "WhatsDelete does not use your notification for commercial purposes but it only save and detect its content in your device.\n\nClick on below link to Read more about our privacy policy and Terms of Use.",
            "By clicking accept, you accept our policies and do not violate the terms of use of other applications.\n\nClick on below link to Read more about our privacy policy and Terms of Use."
    };


    public static String[] STATIC_TERMS_OF_USE_TITLE={
            "Attention",
            "We care about our privacy and data security",
            "Ready to go"
    };

    public static String POSTFIX_TXT="\nClick to checkout more !";

    /**
     * These three are written by showUpgradeDialog only for forced updates, and nothing in this
     * class clears them, so they keep the last forced update's values.
     */
    public static String link;
    public static String desc;
    public static boolean isForce;
    /**
     * The upgrade dialog most recently built; every button listener resets it to null, but closing
     * it by back or an outside touch (possible only when not forced) leaves it set.
     */
    public static androidx.appcompat.app.AlertDialog alertDialog=null;
    public static final int OPERATION_ID_ITEM_DETAIL = 1000;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_DURATION=86400000;


    /**
     * In forced mode the dialog cannot be cancelled and its negative button "Cancel" finishes the
     * calling activity; otherwise "Later" only dismisses. If building or showing throws, the
     * return value is whatever the static field already held.
     */
    public static androidx.appcompat.app.AlertDialog showUpgradeDialog(final Activity ctx, boolean isForce, String desc, final String link){
        // Only forced calls are recorded in the static fields; optional prompts leave earlier
        // values in place.
        if (isForce) {
            AppConstant.isForce = isForce;
            AppConstant.desc = desc;
            AppConstant.link = link;
        }
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AlertDialogCustom));
            builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object

                        // A link containing this app's package id is treated as its own store
                        // page: the market scheme is tried first and the web store page is used
                        // when no app handles that scheme.
                        if (link.contains(appPackageName)) {

                            try {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        } else {

                            // Any other link is opened as given; if that fails, the market scheme
                            // and then the web store page are tried in turn, and only the last
                            // failure is logged.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                ctx.startActivity(intent);
                            }
                            catch (Exception e) {
                                try {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                }
                                catch (Exception e1) {
                                    try {
                                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reset after the click whichever launch branch ran, including when every
                    // launch attempt failed.
                    AppConstant.alertDialog = null;
                }
            });
            if (!isForce) {
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppConstant.alertDialog = null;
                    }
                });
            } else {
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppConstant.alertDialog = null;
                        // Refusing a forced update closes the activity that showed the dialog.
                        ctx.finish();
                    }
                });
            }

            AppConstant.alertDialog = builder.create();
            AppConstant.alertDialog.setTitle("App Update Alert");
            AppConstant.alertDialog.setMessage(desc);
            // Forced dialogs ignore back presses and outside touches, leaving only the two
            // buttons.
            AppConstant.alertDialog.setCancelable(!isForce);
            AppConstant.alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Button colours are applied here because getButton returns the button views
                    // only once the dialog has been shown.
                    final AlertDialog alert = (AlertDialog) dialog;
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Button nebutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                    Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

                    nebutton.setTextColor(ctx.getResources().getColor(R.color.color_dark_gray));
                    pbutton.setTextColor(ctx.getResources().getColor(R.color.colorPrimary_green));
                    nbutton.setTextColor(ctx.getResources().getColor(R.color.red));
                    nbutton.invalidate();
                    nebutton.invalidate();
                    pbutton.invalidate();

                }
            });
            AppConstant.alertDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
        return AppConstant.alertDialog;
    }

    /**
     * Set true before a file is handed to WhatsApp as a status; this class resets it only when
     * launching that share fails.
     */
    public static boolean isForSetStatus=false;
    // Method For Share Single and Whatsapp Regular
    public static void shareSingleWhatsAppIntent(Activity activity,ImgPkg imgPkg){
        try {
            isForSetStatus=true;
            File path= imgPkg.getFile();
            // Matching paths are copied and shared by FileCopyAndShare instead; the type code is 1
            // here, 2 from the Facebook share and 3 from the generic chooser.
            if (Common.isPathContainsTikTok(path.getAbsolutePath())) {
                saveAndShareVideoImage(activity,imgPkg,1);
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setPackage(AppWatcherService.PKG_WHATS_APP);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Set Status");
            shareIntent.setType(Common.isImageFile(path.getName()) ? "image/*" : "video/*");
            ArrayList<Uri> files = new ArrayList<Uri>();
            // The authority must match a FileProvider declared as the package name plus
            // ".provider"; getUriForFile throws IllegalArgumentException for files outside that
            // provider's configured paths, which lands in the catch below.
            Uri uri = FileProvider.getUriForFile(activity , activity.getApplicationContext().getPackageName() + ".provider", path);
            files.add(uri);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            // Request code 1001 is what the calling activity receives in onActivityResult when the
            // share returns.
            activity.startActivityForResult(shareIntent, 1001);
        }catch (Exception e){
            // Any failure here, including a missing WhatsApp activity, is reported to the user as
            // WhatsApp not installed.
            e.printStackTrace();
            isForSetStatus=false;
            Common.displayToastMessageShort(activity,"WhatsApp not installed",false);
        }
    }

    // Method For Share Normal Regular
    public static void shareSingleIntent(Activity activity, ImgPkg imgPkg){
        File path = imgPkg.getFile();
        if (Common.isPathContainsTikTok(path.getAbsolutePath())) {
            saveAndShareVideoImage(activity,imgPkg,3);
            return;
        }
        // Unlike the WhatsApp variant there is no try block, so FileProvider or launch errors
        // propagate to the caller.
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(Common.isImageFile(path.getName()) ? "image/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "share:"));
        sendEvent("Normal Share", "Normal Share", "Normal Share From Home");

    }

    // Method For Share Facebook Regular
    public static void shareFbSingleIntent(Activity activity, ImgPkg imgPkg){
        // The install check runs first; setting the package on the intent limits the chooser to
        // that app's share targets.
        if (Common.appInstalledOrNot(activity, "com.facebook.katana")) {
            File path = imgPkg.getFile();
            if (Common.isPathContainsTikTok(path.getAbsolutePath())) {
                saveAndShareVideoImage(activity,imgPkg,2);
                return;
            }
            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.setType(Common.isImageFile(path.getName()) ? "image/*" : "video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(shareIntent, "share:"));
            // The event value tells the home listing apart from any other screen by the activity's
            // type.
            sendEvent("Fb Share", "Fb Share", activity instanceof MainListingActivity ?"FB Share From Home": "FB Share From Details");
        }
        else {
            Common.displayToastMessageShort(activity,"Facebook not installed",false);
        }
    }

    // Method For SAve Videos///////////////////////
    public static void saveVideoImage(Activity activity,HashMap<String, ImgPkg> imgPkgs){
        // These three wrappers only construct and execute the copy tasks; all copying and sharing
        // is done inside those classes.
        new FileCopy(activity,imgPkgs).execute();
    }
    // Method For SAve And Share Videos///////////////////////
    public static void saveAndShareVideoImage(Activity activity,ImgPkg imgPkg,int type){
        new FileCopyAndShare(activity,imgPkg,type).execute();
    }

    // Method For SAve And Share Videos///////////////////////
    public static void saveAndShareAllVideoImage(Activity activity,HashMap<String,ImgPkg> imgPkg){
        new FileCopyAllAndShare(activity,imgPkg).execute();
    }


    // Event sender
    public static void sendEvent(String eventCategory, String eventKey, String eventValue) {

        try {
            // Example: a 120-character value is cut to its first 90 characters, while a value of
            // exactly 100 characters is sent whole.
            if (eventValue.length() > 100) {
                eventValue = eventValue.substring(0, 90);
            }
            // Log and EventManager resolve to classes in this package since neither is imported;
            // any exception is swallowed so analytics never interrupts the caller.
            Log.i("Event Key : " + eventKey, "Event Value : " + eventValue);
            EventManager.sendEvent(eventCategory, eventKey, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getShareDetails(Context ctx) {

        // The default text is used until two full days have passed since the stored first-install
        // time, or whenever reading that time throws.
        String details = "I m using 'Instant " + ctx.getString(R.string.app_name) + "' since last few days to Set-Save-Share WhatsApp Status instant\n\n" +
                "Download this app" + "\n" +"https://play.google.com/store/apps/details?id=" + ctx.getPackageName() + "\nShare it to your 10 WhatsApp Group.";


        try {
            long firstInstalled = SharedPreferenceManagerFile.getInstance(ctx).getFromSharedPreferenceLong(SharedPreferenceManagerFile.FIRST_INSTALLED_TIME);
            Calendar calendar = Calendar.getInstance();
            long daysmillisecond = calendar.getTimeInMillis() - firstInstalled;
            // toDays truncates: 3.5 days since install gives 3 and the text "since last 3 days",
            // while 1.9 days gives 1 and keeps the default text.
            long noOfDays = TimeUnit.MILLISECONDS.toDays(daysmillisecond);
            if (noOfDays >= 2) {
                details = "I m using 'Instant " + ctx.getString(R.string.app_name) + "' since last " + noOfDays + " days to Set-Save-Share WhatsApp Status instant\n\n" +
                        "Download this app" + "\n" +"https://play.google.com/store/apps/details?id=" + ctx.getPackageName() + "\nShare it to your 10 WhatsApp Group.";
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        return details;
    }

    /**
     * With RATING_DIALOG_OPEN empty the rating dialog opens, and this method does not set that
     * flag; otherwise the refer dialog opens once, with REFER_DIALOG_OPEN set to "1" before it
     * shows; once both flags are set nothing is shown.
     */
    public static void showRatingDialog(Context context) {
        SharedPreferenceManagerFile sharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(context);
        String ratingDialogOpen = sharedPreferenceManagerFile.getFromSharedPreference(SharedPreferenceManagerFile.RATING_DIALOG_OPEN);
        String referRateOpen = sharedPreferenceManagerFile.getFromSharedPreference(SharedPreferenceManagerFile.REFER_DIALOG_OPEN);
        if (!TextUtils.isEmpty(ratingDialogOpen)) {
            if (TextUtils.isEmpty(referRateOpen)) {
                sharedPreferenceManagerFile.setInSharedPreference(SharedPreferenceManagerFile.REFER_DIALOG_OPEN, "1");
                referYourFriendDialog(context);
            }

        } else {
            rateUs(context);
        }
    }

    public static void rateUs(Context context) {
        try {
            // The rating dialog is built and shown by an external library; the submitted feedback
            // text is only logged, and any build or show error is caught.
            RatingDialog ratingDialog = new RatingDialog.Builder(context)
                    .icon(context.getResources().getDrawable(R.mipmap.ic_icon_))
                    .session(1)
                    .threshold(4).positiveButton(null, R.color.black, 0, null).ratingBarColor(R.color.main_text_color, 0)
                    .playstoreUrl("https://play.google.com/store/apps/details?id=" + context.getPackageName())
                    .onRatingBarFormSubmit(new kotlin.jvm.functions.Function1<String, kotlin.Unit>() {
                        @Override
                        public kotlin.Unit invoke(String feedback) {
                            android.util.Log.i("MainBotttomAct", "Feedback:" + feedback);
                            return kotlin.Unit.INSTANCE;
                        }
                    }).build();
            ratingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; SHARE runs referYourFriend and
     * CANCEL only closes it.
     */
    public static void referYourFriendDialog(final Context ctx) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setPositiveButton("SHARE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                referYourFriend(ctx);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        String message = "Share '" + ctx.getString(R.string.app_name) + "' app with Your Friends.";
        final AlertDialog alert = builder.create();
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AlertDialog alert = (AlertDialog) dialogInterface;
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(ctx.getResources().getColor(R.color.colorPrimary_green));
                nbutton.setTextColor(ctx.getResources().getColor(R.color.color_dark_gray));
                nbutton.invalidate();
                pbutton.invalidate();

            }
        });
        alert.show();
    }
    public static void referYourFriend(Context context) {
        sendEvent("App Refer To Friend", "App Share", "Share To Friend");
        try {
            // The bitmap is decoded on every call, but it is written to the cache only when the
            // file is absent, so the first written image is reused afterwards.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_ws);
            String filePath = context.getCacheDir() + "/shareimage3.jpg";
            if (!(new File(filePath).exists())) {
                File file = new File(filePath);
                try {
                    OutputStream fOut = null;
                    fOut = new FileOutputStream(file);
                    // 100 is the highest JPEG quality; a write failure is only logged and the
                    // method continues with the same path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filePath = file.getPath();
            }

            // Any exception in this block, including from the URI or FileProvider, falls through
            // to the text-only share in the catch.
            File newFile = new File(new URI("file://" + filePath));
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", newFile);
            Intent sendIntent = new Intent();
            // WhatsApp is targeted directly when installed; otherwise the system picks any
            // ACTION_SEND handler.
            if (Common.appInstalledOrNot(context, AppWatcherService.PKG_WHATS_APP)) {
                sendIntent.setPackage(AppWatcherService.PKG_WHATS_APP);
            }

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getShareDetails(context));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/jpg");
            context.startActivity(sendIntent);
        }catch (Exception e) {
            e.printStackTrace();
            // Fallback: a plain-text share of the same message with no image and no target
            // package; this launch is not guarded by a try.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getShareDetails(context));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.setType("text/plain");
            context.startActivity(intent);
        }
    }
    /**
     * Height of the app's display area, which can leave out system bars; getRealScreenHeight
     * reports the full physical height.
     */
    public static int getScreenH(Context ctx) {
        return  ctx.getResources().getDisplayMetrics().heightPixels;
    }
    public static void callReferrer(Context context)
    {
    }
    /**
     * Returns 0 when the reflective call fails, which makes the difference computed in
     * checkNavigationBarVisibility negative, so the bar is recorded as absent with height 0.
     */
    public static int getRealScreenHeight(Context context) {
        int result = 0;

        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // Real display height including system bars, read via reflection
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, displayMetrics);
            result = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static void checkNavigationBarVisibility(Context context){



        SharedPreferenceManagerFile sharedPreferenceManagerFile=SharedPreferenceManagerFile.getInstance(context);
        boolean hasNavBar=Common.hasNavBar(context);
        if(hasNavBar)
        {
            int  realHeight= AppConstant.getRealScreenHeight(context);
            int screenHeight= AppConstant.getScreenH(context);
            // Example: 2340 real minus 2214 usable gives 126, so the flag is true and 126 is
            // stored; a difference of 15 keeps the flag true but stores 0; a difference of 8
            // stores false and 0.
            int navBarHeight=realHeight-screenHeight;

            if(navBarHeight>10)
                hasNavBar=true;
            else
                hasNavBar=false;

            if(navBarHeight>20)
                sharedPreferenceManagerFile.setInSharedPreferenceInt("NavigationbarHeight",navBarHeight);
            else
                sharedPreferenceManagerFile.setInSharedPreferenceInt("NavigationbarHeight",0);
        }

        // The flag is always written, but the height only when Common.hasNavBar returned true, so
        // any earlier stored height stays otherwise.
        sharedPreferenceManagerFile.setInSharedPreferenceBoolean("HasNavigationbar",hasNavBar);

    }


}
