/*
 * Binds a Facebook Audience Network native ad into a list row whose root is a NativeAdLayout.
 * loadView reuses the ad cached on the ImgPkg item or takes the next one from
 * CustomNativeAdsManager, storing it back on the item so that rebinding the same item shows the
 * same ad. It then fills the text views, adds the ad options view and registers the icon, media
 * and button for clicks. The nested AdHolder looks up the same view ids from a NativeAdLayout
 * passed in already typed.
 */
package app.com.StatusSaver.Ui.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.myapp.R;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad Holder Item
 */
public class AdFbHolder extends RecyclerView.ViewHolder {

    MediaView mvAdMedia;
    TextView tvAdTitle;
    TextView tvAdBody;
    TextView tvAdSocialContext;
    TextView tvAdSponsoredLabel;
    Button btnAdCallToAction;
    NativeAdLayout nativeAdLayout;
    MediaView ivAdIcon;
    LinearLayout adChoicesContainer;


    public AdFbHolder(View itemView) {
        super(itemView);
        // The row's root view must be a NativeAdLayout, otherwise this cast throws while the
        // holder is constructed.
        nativeAdLayout = (NativeAdLayout) itemView;
        mvAdMedia = itemView.findViewById(R.id.native_ad_media);
        tvAdTitle = itemView.findViewById(R.id.native_ad_title);
        tvAdBody = itemView.findViewById(R.id.native_ad_body);
        tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
        tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
        btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
        ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
        adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
    }

    public void loadView(ImgPkg item, Activity act) {
        try {
            // The cast sits outside the inner try, so a failure here is handled by the outer catch
            // and nothing is bound.
            NativeAd nativeAd = (NativeAd) item.nativeAd;
            try {
                if (nativeAd == null) {
                    nativeAd = CustomNativeAdsManager.getNativeAdsManager().nextNativeAd();
                    item.nativeAd = nativeAd;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared on every bind, including when no ad is available, so a recycled row does not
            // keep or stack old option views.
            adChoicesContainer.removeAllViews();
            if (nativeAd != null) {
                tvAdTitle.setText(nativeAd.getAdvertiserName());
                tvAdBody.setText(nativeAd.getAdBodyText());
                tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                tvAdSponsoredLabel.setText(R.string.sponsored);
                btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                AdOptionsView adOptionsView = new AdOptionsView(act, nativeAd, nativeAdLayout);
                adChoicesContainer.addView(adOptionsView, 0);
                // Only the icon, media and button are clickable; the text views are not.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(ivAdIcon);
                clickableViews.add(mvAdMedia);
                clickableViews.add(btnAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdLayout, mvAdMedia, ivAdIcon, clickableViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the NativeAdLayout directly, so no cast is needed, but it has no binding method of its
     * own.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {

        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        TextView tvAdSponsoredLabel;
        Button btnAdCallToAction;
        NativeAdLayout nativeAdLayout;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;


        AdHolder(@NonNull NativeAdLayout itemView) {
            super(itemView);
            nativeAdLayout = itemView;
            mvAdMedia = itemView.findViewById(R.id.native_ad_media);
            tvAdTitle = itemView.findViewById(R.id.native_ad_title);
            tvAdBody = itemView.findViewById(R.id.native_ad_body);
            tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        }
    }
}
