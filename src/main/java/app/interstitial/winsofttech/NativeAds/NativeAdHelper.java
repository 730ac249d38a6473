/*
 * Maps an ad item's adsType to a RecyclerView view type, then creates and binds the matching
 * holder. A list adapter hands its ad rows to these three static calls in the usual order:
 * getItemViewType, onCreateViewHolder, onBindViewHolder.
 */
package app.interstitial.winsofttech.NativeAds;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Ui.Holders.AdFbHolder;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.myapp.R;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The ad row of every list. Ad items carry adsType 2 (Facebook, shown by AdFbHolder) or 1 (AdMob,
 * the ad in nativeAd); any other value gets an empty row. The view types stay clear of the lists'
 * own row types (2 and 3).
 */
public class NativeAdHelper {

    public static final int TYPE_FB_ADS = 101;
    public static final int TYPE_ADMOB_ADS = 102;
    public static final int TYPE_ADS_OTHER = 103;

    /**
     * Takes the item's adsType, not a list position; a value matching neither constant falls
     * through to TYPE_ADS_OTHER (103).
     */
    public static int getItemViewType(int adsType) {
        if (adsType == AppConstant.ADS_TYPE_FB) {
            return TYPE_FB_ADS;
        } else if (adsType == AppConstant.ADS_TYPE_ADMOB) {
            return TYPE_ADMOB_ADS;
        }
        return TYPE_ADS_OTHER;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FB_ADS) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself; the
            // parent is still passed so the layout's params resolve against it.
            return new AdFbHolder(inflater.inflate(R.layout.native_ad_unit_detail, parent, false));
        } else if (viewType == TYPE_ADMOB_ADS) {
            return new AdmobHolder(inflater.inflate(R.layout.native_ad_admob_row, parent, false));
        }
        // Unknown types get a bare View in an anonymous subclass, because RecyclerView.ViewHolder
        // is abstract and a holder must not be null.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    public static void onBindViewHolder(RecyclerView.ViewHolder holder, ImgPkg item, Activity act) {
        // Dispatch is by holder class, so it agrees with the view type chosen earlier. The AdMob
        // branch also needs item.nativeAd to be a Google NativeAd; otherwise the row is left as it
        // is.
        if (holder instanceof AdFbHolder) {
            ((AdFbHolder) holder).loadView(item, act);
        } else if (holder instanceof AdmobHolder && item.nativeAd instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) item.nativeAd;
            ((AdmobHolder) holder).tvHeadline.setText(nativeAd.getHeadline());
            ((AdmobHolder) holder).tvBody.setText(nativeAd.getBody());
        }
    }

    /**
     * Looks up the headline and body views once, when the row is created, so binding only has to
     * set text.
     */
    static class AdmobHolder extends RecyclerView.ViewHolder {
        TextView tvHeadline;
        TextView tvBody;

        AdmobHolder(View itemView) {
            super(itemView);
            tvHeadline = itemView.findViewById(R.id.admob_ad_headline);
            tvBody = itemView.findViewById(R.id.admob_ad_body);
        }
    }
}
