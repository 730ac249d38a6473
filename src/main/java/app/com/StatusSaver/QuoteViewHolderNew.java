/*
 * Holds the views of one image item row. It picks the action buttons once, at construction, from
 * whether WhatsApp is installed. Save is always visible, and exactly one of WhatsApp or Share is
 * shown. The check uses the static application instance, so it relies on
 * WhatsDeleteApplication.onCreate having run.
 */
package app.com.StatusSaver;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

public class QuoteViewHolderNew extends RecyclerView.ViewHolder {
    public View llButtons, llWhatsApp, llSave, llShare;
    public ImageView ivItem, ivVideoPlay;
    public RelativeLayout llItem;
    /**
     * Not assigned here; it stays false until set from outside.
     */
    public boolean isLiveWall;

    public QuoteViewHolderNew(View view) {
        super(view);
        ivItem = view.findViewById(R.id.ivItem);
        ivVideoPlay = view.findViewById(R.id.ivVideoPlay);

        llItem = view.findViewById(R.id.llItem);
        llButtons = view.findViewById(R.id.llButtons);
        llWhatsApp = view.findViewById(R.id.llWhatsApp);
        llShare = view.findViewById(R.id.llShare);
        llSave = view.findViewById(R.id.llSave);

        // WhatsApp installed: WhatsApp and Save shown, Share hidden. Otherwise: Share and Save
        // shown, WhatsApp hidden.
        if (Common.appInstalledOrNot(WhatsDeleteApplication.getApplication(), AppWatcherService.PKG_WHATS_APP)) {
            llWhatsApp.setVisibility(View.VISIBLE);
            llSave.setVisibility(View.VISIBLE);
            llShare.setVisibility(View.GONE);
        } else {
            llWhatsApp.setVisibility(View.GONE);
            llSave.setVisibility(View.VISIBLE);
            llShare.setVisibility(View.VISIBLE);
        }
    }

}
