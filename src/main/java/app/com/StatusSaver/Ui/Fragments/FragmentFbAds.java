/*
 * Shows one native ad as a page: it inflates the ad layout, reads the "pos" and "item" arguments,
 * and takes the next ad from the NativeAdsManager that CustomNativeAdsManager returns. The ad is
 * stored on the ImgPkg and its text, call-to-action button, ad choices view and clickable views
 * are bound to the layout. When the manager has no unique ads, a loading label is shown instead.
 * On destroy, a position that was read is reported to the hosting ImageVideoActivity through
 * removeFragmentFromList.
 */
package app.com.StatusSaver.Ui.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Ui.ImageVideoActivity;
import app.com.StatusSaver.Utils.Log;
import app.com.myapp.R;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentFbAds extends Fragment{
    /**
     * -1 means no arguments were read yet; onDestroy only calls the host when pos is 0 or more.
     */
    private int pos = -1;
    private ImgPkg filePkg;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.native_ad_unit_detail, container, false);
        initComponents(viewRoot);
        return viewRoot;
    }

    /**
     * Binding happens only when the arguments contain "item"; if "pos" is missing, getInt returns
     * 0.
     */
    private void initComponents(View view) {
        NativeAdsManager mNativeAdsManager = CustomNativeAdsManager.getNativeAdsManager();
        Bundle b = getArguments();
        if(b != null && b.containsKey("item")){
            pos = b.getInt("pos");
            filePkg = (ImgPkg) b.getSerializable("item"); //Object Casting
            // The ad is reset first, so the package holds no earlier ad when none is available
            // now.
            filePkg.nativeAd = null;

            // The unique-ad count is the only check made before nextNativeAd; when it is zero the
            // loading label stays visible.
            if(mNativeAdsManager.getUniqueNativeAdCount() > 0) {
                view.findViewById(R.id.tvLoadingAds).setVisibility(View.GONE);
                NativeAd nativeAd = mNativeAdsManager.nextNativeAd();
                filePkg.nativeAd = nativeAd;
                // Create native UI using the ad metadata.
                try {

                    // The inflated root must itself be a NativeAdLayout; if the cast fails, the
                    // catch below leaves the page unbound.
                    NativeAdLayout nativeAdLayout = (NativeAdLayout) view;
                    MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
                    TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
                    TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
                    MediaView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
                    LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
                    // Because the container is emptied first, it ends up holding at most the one
                    // AdOptionsView added below.
                    adChoicesContainer.removeAllViews();
                    if (nativeAd != null) {
                        // Set the text.
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        sponsoredLabel.setText(R.string.sponsored);

                        // Set the Text.
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // Add the AdOptionsView
                        AdOptionsView adChoices = new AdOptionsView(getActivity(), nativeAd, nativeAdLayout);
                        adChoicesContainer.addView(adChoices, 0);

                        // The title, body and social context views are not in this list.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdIcon);
                        clickableViews.add(nativeAdMedia);
                        clickableViews.add(nativeAdCallToAction);

                        // Register the icon, media and CTA button to listen for clicks.
                        nativeAd.registerViewForInteraction(
                                nativeAdLayout,
                                nativeAdMedia,
                                nativeAdIcon,
                                clickableViews);
                    }
                } catch (Exception | Error e1) { //catch null exception and error for AdOptionsView creation

                }
            }else{
                view.findViewById(R.id.tvLoadingAds).setVisibility(View.VISIBLE);
            }
            // After the arguments are cleared, a later onCreateView finds no "item" key and skips
            // binding, so each fragment instance takes an ad once; b was already checked non-null.
            getArguments().clear();

        }
    }

    @Override
    public void onDestroy() {
        Log.i("onDestroy", "OnDestroy call for Image:");
        if(pos >= 0) {
            if(getActivity() != null && getActivity() instanceof ImageVideoActivity) {
                ((ImageVideoActivity) getActivity()).removeFragmentFromList(pos);
            }
        }
        // The package, which may now hold the ad, is released with the fragment.
        filePkg = null;
        super.onDestroy();
    }


}
