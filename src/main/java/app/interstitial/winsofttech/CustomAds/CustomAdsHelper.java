/*
 * Picks self-hosted ad entries from a JSON config stored under "custom_ads" and shows them in
 * Android views, rotating through the entries with counters kept in SharedPreferenceManagerFile.
 * getRandomQuizBanners and getRandomQuizRound each return a '#'-joined string: image URL and
 * redirect URL, plus a title for round ads. showBannerAds and showRoundedAds post work onto the
 * target view, fetch such a string when the device is online, load the image with Glide through
 * the loadImage helpers and set a click that calls openUrl. Each successful pick moves its counter
 * on, so the next display shows the next entry and, where an entry lists alternatives, the next
 * image or title. Most failures are swallowed and end in a hidden view or a null result.
 */
package app.interstitial.winsofttech.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Utils.AdvancedWebView;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.EventManager;
import app.com.StatusSaver.Utils.Log;
import app.com.myapp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class CustomAdsHelper {
    public static final String PREDCHAMP_RECTANGLE_DISPLAY_COUNT = "predchamp_rectangle_display_count";
    /**
     * Preference key for the index of the next b_ads entry; getRandomQuizBanners reads it and
     * writes it back one higher, or 1 after wrapping.
     */
    public static final String QUIZ_BANNER_DISPLAY_COUNT = "quiz_banner_display_count";
    public static final String QUIZ_RECTANGLE_DISPLAY_COUNT = "quiz_rectangle_display_count";
    /**
     * Preference key for the index of the next round_ads entry, advanced by getRandomQuizRound in
     * the same way as the banner counter.
     */
    public static final String QUIZ_ROUND_DISPLAY_COUNT = "quiz_round_display_count";

    // Returns "imageUrl#redirectUrl" for the next banner in rotation, or null.
    public static String getRandomQuizBanners(Context context) {

        // Stays null unless a complete entry is found, so callers treat null as "nothing to show".
        String path = null;
        try {
            if (context != null) {
                SharedPreferenceManagerFile sharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(context);
                String ads = sharedPreferenceManagerFile.getFromSharedPreference("custom_ads");
                JSONObject jsonObj = null;

                // If nothing is stored under "custom_ads" or the text is not valid JSON, this
                // throws, the outer catch swallows it, and null is returned.
                jsonObj = new JSONObject(ads);
                String img_path = jsonObj.optString("img_path", "");
                String b_ads_active = jsonObj.optString("b_ads_active", "");

                // A missing flag or "0" returns before any counter is touched, so rotation resumes
                // where it stopped once the flag is switched back on.
                if (Common.isEmpty(b_ads_active) || b_ads_active.equals("0")) {
                    return null;
                }

                JSONArray b_ads = jsonObj.optJSONArray("b_ads");
                JSONObject banner = null;
                // Rotation: with three entries and a stored index of 2, entry 2 is picked and 3 is
                // stored. On the next call getJSONObject(3) throws, so the catch picks entry 0 and
                // stores 1, and entry 1 comes next.
                int i = sharedPreferenceManagerFile.getFromSharedPreferenceInt(QUIZ_BANNER_DISPLAY_COUNT);
                try {
                    banner = b_ads.getJSONObject(i);
                    sharedPreferenceManagerFile.setInSharedPreferenceInt(QUIZ_BANNER_DISPLAY_COUNT, ++i);
                } catch (Exception e) {
                    // Past the end of the list: start over from the first entry
                    banner = b_ads.getJSONObject(0);
                    // If b_ads is absent, optJSONArray gave null, so both this catch's
                    // getJSONObject and the one above throw; the second escapes to the outer catch
                    // and the method returns null.
                    sharedPreferenceManagerFile.setInSharedPreferenceInt(QUIZ_BANNER_DISPLAY_COUNT, 1);
                }

                if (banner != null) {
                    String id = banner.optString("id", "");
                    if (!Common.isEmpty(id)) {
                        String img_name = banner.optString("img_name", "");
                        JSONArray img_name1 = banner.optJSONArray("img_name1");
                        if (img_name1 != null && img_name1.length() > 0) {
                            // Each banner id has its own image counter, e.g. id "7" uses
                            // "banner_7_img", so alternative images rotate per banner,
                            // independently of the banner counter.
                            String key = "banner_" + id + "_img";
                            int imageIndex = sharedPreferenceManagerFile.getFromSharedPreferenceInt(key);
                            try {
                                img_name = img_name1.getString(imageIndex);
                                sharedPreferenceManagerFile.setInSharedPreferenceInt(key, ++imageIndex);
                            } catch (Exception e) {
                                img_name = img_name1.getString(0);
                                sharedPreferenceManagerFile.setInSharedPreferenceInt(key, 1);
                            }
                        }
                        String redirect_url = banner.optString("redirect_url", "");

                        // All three parts must be non-empty, or the result stays null. For example
                        // img_path "ads/", img_name "a.png" and a redirect R give "ads/a.png#R".
                        if (!Common.isEmpty(img_path) && !Common.isEmpty(img_name) && !Common.isEmpty(redirect_url)) {
                            path = img_path + img_name;
                            path = path + "#" + redirect_url;
                        }
                    }
                }
            }

            // Reached only when no exception was thrown.
            Log.i("selected_banner", "selected_banner :: " + path);

        } catch (Exception e) {
        }
        return path;
    }


    // Returns "imageUrl#redirectUrl#title" for the next round ad in rotation, or null.
    public static String getRandomQuizRound(Context context) {

        String path = null;
        // A null context returns null before any preference is read or changed.
        if (context == null){
            return  path;
        }
        try {
            SharedPreferenceManagerFile sharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(context);
            String ads = sharedPreferenceManagerFile.getFromSharedPreference("custom_ads");
            JSONObject jsonObj = null;

            jsonObj = new JSONObject(ads);
            String img_path = jsonObj.optString("img_path", "");
            // This method reads the r_ads_active flag and the round_ads list, not the banner keys.
            String r_ads_active = jsonObj.optString("r_ads_active", "");

            // A missing or "0" flag stops here without advancing any round counter.
            if (Common.isEmpty(r_ads_active) || r_ads_active.equals("0")) {
                return null;
            }

            JSONArray round_ads = jsonObj.optJSONArray("round_ads");
            JSONObject banner = null;
            // Same wrap-around rotation as the banners, kept in its own counter. A missing
            // round_ads array makes the catch throw too, and the method returns null.
            int i = sharedPreferenceManagerFile.getFromSharedPreferenceInt(QUIZ_ROUND_DISPLAY_COUNT);
            try {
                banner = round_ads.getJSONObject(i);
                sharedPreferenceManagerFile.setInSharedPreferenceInt(QUIZ_ROUND_DISPLAY_COUNT, ++i);
            } catch (Exception e) {
                banner = round_ads.getJSONObject(0);
                sharedPreferenceManagerFile.setInSharedPreferenceInt(QUIZ_ROUND_DISPLAY_COUNT, 1);
            }

            if (banner != null) {
                String id = banner.optString("id", "");
                if (!Common.isEmpty(id)) {
                    String img_name = banner.optString("img_name", "");
                    JSONArray img_name1 = banner.optJSONArray("img_name1");
                    if (img_name1 != null && img_name1.length() > 0) {
                        String key = "round_" + id + "_img";
                        int imageIndex = sharedPreferenceManagerFile.getFromSharedPreferenceInt(key);
                        try {
                            img_name = img_name1.getString(imageIndex);
                            sharedPreferenceManagerFile.setInSharedPreferenceInt(key, ++imageIndex);
                        } catch (Exception e) {
                            img_name = img_name1.getString(0);
                            sharedPreferenceManagerFile.setInSharedPreferenceInt(key, 1);
                        }
                    }

                    String title = banner.optString("title", "");
                    // Falls back to an empty title, so the third '#' part is always present, even
                    // when empty.
                    if (Common.isEmpty(title)) {
                        title = "";
                    }

                    JSONArray title1 = banner.optJSONArray("title1");
                    if (title1 != null && title1.length() > 0) {
                        // Titles keep their own counter apart from "round_<id>_img", so both lists
                        // may differ in length. With two images and three titles, the image/title
                        // pairs repeat only every six displays.
                        String key = "round_" + id + "_title";
                        int titleIndex = sharedPreferenceManagerFile.getFromSharedPreferenceInt(key);
                        try {
                            title = title1.getString(titleIndex);
                            sharedPreferenceManagerFile.setInSharedPreferenceInt(key, ++titleIndex);
                        } catch (Exception e) {
                            title = title1.getString(0);
                            sharedPreferenceManagerFile.setInSharedPreferenceInt(key, 1);
                        }
                    }

                    String redirect_url = banner.optString("redirect_url", "");

                    if (!Common.isEmpty(img_path) && !Common.isEmpty(img_name) && !Common.isEmpty(redirect_url)) {
                        path = img_path + img_name;
                        // With an empty title the string ends in '#', and the title part is
                        // empty.
                        path = path + "#" + redirect_url + "#" + title;
                    }
                }
                // Logs the chosen id even when path stayed null because the entry lacked an image
                // or URL.
                Log.i("selected_banner", "banner :: " + id + " :: " + path);
            }
        } catch (Exception e) {
        }
        return path;
    }


    public static void showRoundedAds(final Context context, final View parentView, final ImageView imageView, final TextView tvTitle, final String pageName) {
        // The work is queued on the view's message queue, so it runs later on the UI thread and
        // this method returns at once.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = "";
                    // When offline, path stays empty and the ad is hidden; unlike showBannerAds
                    // there is no caller-supplied fallback.
                    if (Common.isInternetAvailable(context)) {
                        path = getRandomQuizRound(context);
                    }
                    if (Common.isEmpty(path)) {
                        imageView.setVisibility(View.GONE);
                        if (parentView != null){
                            parentView.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        final String[] paths;
                        try {
                            // Limit -1 keeps trailing empty parts, so "img#url#" splits into three
                            // elements and paths[2] exists for an empty title.
                            paths = path.split("#", -1);
                        } catch (Exception e) {
                            imageView.setVisibility(View.GONE);
                            if (parentView != null){
                                parentView.setVisibility(View.GONE);
                            }
                            return;
                        }

                        try {
                            if (tvTitle != null){
                                // An empty title clears the previous ad's title.
                                tvTitle.setText(paths[2]);
                            }
                        } catch (Exception e) {
                        }

                        try {
                            Log.i("Img Path", "Gif Img Path : " + paths[0]);
                            if (!Common.isEmpty(paths[0])) {
                                // Loads the image cropped to a circle, with a transparent
                                // placeholder shown until it arrives.
                                loadImageRoundedCorner(context, R.drawable.placeholder_transparent, paths[0], imageView);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EventManager.sendEvent("RoundedAds", "Clicks", pageName);
                                        // paths[1] is the redirect URL. Unlike the banner click, a
                                        // successful open does not fetch the next round ad.
                                        onCustomBannerAdsClick(context, paths[1]);
                                    }
                                });
                            } else {
                                imageView.setVisibility(View.GONE);
                                if (parentView != null){
                                    parentView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            imageView.setVisibility(View.GONE);
                            if (parentView != null){
                                parentView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Result callback for showBannerAds. In this class onError always receives null. onLoaded
     * fires once the image load has been requested, before Glide has finished it.
     */
    public interface CustomBannerAdsListener{
        void onError(Object error);
        void onLoaded();
    }


    /**
     * bannerAdsPath, in the same "image#url" form, is used only when offline. When online, the
     * result of getRandomQuizBanners replaces it even when null, and a null result hides the
     * banner.
     */
    public static void showBannerAds(final Context context, final ViewGroup llQuizBanner, final String pageName, final String bannerAdsPath,final CustomBannerAdsListener customBannerAdsListener) {
        // With no container, onError fires synchronously; in every other case the callbacks run
        // later, inside the posted task.
        if (llQuizBanner == null) {
            if (customBannerAdsListener != null){
                customBannerAdsListener.onError(null);
            }
            return;
        }
        // Shown straight away and hidden again inside the posted task if no ad is found.
        llQuizBanner.setVisibility(View.VISIBLE);
        llQuizBanner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = bannerAdsPath;
                    if (Common.isInternetAvailable(context)) {
                        path = getRandomQuizBanners(context);
                    }

                    if (!Common.isEmpty(path)) {
                        try {
                            // If the container has no ivCustomAds view this is null, the next
                            // calls throw, and the inner catch reports onError and hides the
                            // container.
                            ImageView ivCustomAds = llQuizBanner.findViewById(R.id.ivCustomAds);
                            // Banner strings have two parts, so paths[1] is the redirect URL.
                            // Split without a limit is enough because no trailing title is
                            // expected.
                            final String[] paths = path.split("#");
                            llQuizBanner.setVisibility(View.VISIBLE);
                            ivCustomAds.setVisibility(View.VISIBLE);
                            loadImage(context, R.drawable.ic_banner_ad_placement, paths[0], ivCustomAds);
                            ivCustomAds.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EventManager.sendEvent("BannerAds", "Clicks", pageName);
                                    // open_url is true only when an activity was started. In that
                                    // case showBannerAds runs again, which advances the banner
                                    // counter and swaps in the next banner.
                                    boolean open_url = onCustomBannerAdsClick(context, paths[1]);
                                    if (open_url) {
                                        // Rotate to the next banner once this one was opened
                                        showBannerAds(context, llQuizBanner, pageName, bannerAdsPath,customBannerAdsListener);
                                    }
                                }
                            });
                            if (customBannerAdsListener != null){
                                customBannerAdsListener.onLoaded();
                            }
                        } catch (Exception e) {
                            if (customBannerAdsListener != null){
                                customBannerAdsListener.onError(null);
                            }
                            // The listener is told before the container is hidden.
                            llQuizBanner.setVisibility(View.GONE);
                        }
                    } else {
                        if (customBannerAdsListener != null){
                            customBannerAdsListener.onError(null);
                        }
                        llQuizBanner.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * ".gif" anywhere in the path selects the GIF loader. Other images are decoded as static
     * bitmaps, cropped to a circle and cross-faded in.
     */
    public static void loadImageRoundedCorner(Context context, int placeholder, String path, ImageView imageView) {
        if (path.contains(".gif")) {
            loadImageGifRounded(context, placeholder, path, imageView);
        } else {
            Glide.with(context)
                    .load(path)
                    .transition(withCrossFade())
                    .apply(
                            RequestOptions
                                    .bitmapTransform(new CircleCrop())
                                    .placeholder(placeholder)
                    )
                    .into(imageView);
        }
    }


    public static void loadImageGifRounded(Context context, int placeholder, String path, ImageView imageView) {
        if (path.contains("file://")) {
            Glide.with(context)
                    .asGif()
                    .load(Uri.parse(path))
                    .transition(withCrossFade())
                    .apply(
                            RequestOptions.bitmapTransform(new CircleCrop())
                    )
                    .into(imageView);
        } else {
            Glide.with(context)
                    .asGif()
                    .load(path)
                    .transition(withCrossFade())
                    .apply(
                            RequestOptions
                                    .bitmapTransform(new CircleCrop())
                                    .placeholder(placeholder)
                    )
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, int placeholder, String path, ImageView imageView) {
        // The GIF branch always passes placeholder_transparent, not the caller's placeholder.
        if (path.contains(".gif")) {
            loadImageGif(context, R.drawable.placeholder_transparent, path, imageView);
        } else {
            // A placeholder of -1 means load with no placeholder at all.
            if (placeholder == -1) {
                Glide.with(context)
                        .load(path)
                        .transition(withCrossFade())
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(path)
                        .transition(withCrossFade())
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholder)
                        )
                        .into(imageView);
            }
        }
    }

    public static void loadImageGif(Context context, int placeholder, String path, ImageView imageView) {
        if (path.contains("file://")) {
            Glide.with(context)
                    .asGif()
                    .load(Uri.parse(path))
                    .transition(withCrossFade())
                    .apply(
                            new RequestOptions()
                                    .placeholder(placeholder)
                    )
                    .into(imageView);
        } else {
            Glide.with(context)
                    .asGif()
                    .load(path)
                    .transition(withCrossFade())
                    .apply(
                            new RequestOptions()
                    )
                    .into(imageView);
        }
    }

    /**
     * The boolean from openUrl decides whether showBannerAds rotates to the next banner after a
     * click.
     */
    public static boolean onCustomBannerAdsClick(Context context, String url) {
        return openUrl(context, url);
    }


    // Tries the preferred browser first, then any app that handles the URL.
    public static boolean openUrl(Context context, String url) {
        try {
            // A null url makes Uri.parse throw, so both attempts fail, the toast is shown, and
            // false is returned.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            final String packName = AdvancedWebView.Browsers.getAlternative(context);
            // If the chosen package cannot handle the URL, startActivity throws
            // ActivityNotFoundException and the second attempt runs without a package, letting the
            // system pick any matching app.
            intent.setPackage(packName);
            // Needed because context may not be an Activity; starting an activity from another
            // kind of context without this flag throws, which would push every click into the
            // fallback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e1) {
                // Both attempts failed, so the user is told and the caller gets false, which skips
                // the banner rotation.
                Toast.makeText(context, "Error in opening url", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }


}
