/*
 * Feeds a RecyclerView inside InstantSaverListDialog1 with three kinds of row drawn from one
 * ImgPkg list. Ad rows are handed to NativeAdHelper. File rows show a selectable check mark.
 * Quote-style rows are the items without a file, and they carry WhatsApp, save and share buttons.
 * getItemViewType picks the kind from each item's isAds flag and file, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it. Selection state is not kept here: file rows
 * ask the dialog whether a path is selected and ask it to toggle. The list is replaced as a whole
 * through refreshData or clearData, which keep the reported count in step.
 */
package app.com.StatusSaver.Ui.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.QuoteViewHolderNew;
import app.com.StatusSaver.Ui.BaseActivity;
import app.com.StatusSaver.Ui.DetailListingActivity;
import app.com.StatusSaver.Ui.ImageVideoActivity;
import app.com.StatusSaver.Ui.InstantSaverListDialog1;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.StatusSaver.interfaces.OnItemSelectListner;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.NativeAds.NativeAdHelper;

import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.util.ArrayList;

public class DialogItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Private copy of the caller's list. The constructor and refreshData copy into a new
     * ArrayList, so later changes to the caller's list show only after another refreshData call.
     */
    private ArrayList<ImgPkg> itemList = new ArrayList<>();
    /**
     * Held as the dialog type rather than a plain Context because file rows call its
     * isFileSelected and checkUnCheckFileSelected, and quote rows call its downloadAndShare.
     */
    private InstantSaverListDialog1 context;
    private OnItemSelectListner onItemSelectListner;
    private int itemHeight;
    private int itemWidth;
    /**
     * Row count returned by getItemCount. Every method that replaces itemList sets it to the new
     * list's size, so the two must always be changed together.
     */
    int size;
    /**
     * View types for file rows and fileless quote rows. onCreateViewHolder tests the
     * NativeAdHelper ad types first, so these values need to differ from them.
     */
    private int TYPE_LIST = 2;
    private int TYPE_LIVE_QUOTES = 3;
    private NativeAdsManager mNativeAdsManager;
    /**
     * savedFolderPath and selectedFolderPath are set only in refreshData. Quote rows that have a
     * file compare their path against them to tell saved files from status files.
     */
    private String savedFolderPath;
    private String selectedFolderPath;
    /**
     * Read once in the constructor. File rows whose path contains it show the play icon instead of
     * a duration.
     */
    private String whatsAppVideoPath;

    public DialogItemsAdapter(InstantSaverListDialog1 context, ArrayList<ImgPkg> itemList, OnItemSelectListner onItemSelectListner, int itemWidth, int itemHeight) {
        this.context = context;
        this.onItemSelectListner = onItemSelectListner;
        this.itemList = new ArrayList<>(itemList);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.size = itemList.size();
        whatsAppVideoPath = SharedPreferenceManagerFile.getInstance(context).getFromSharedPreference(SharedPreferenceManagerFile.VIDEO_FOLDER_PATH);
    }

    public void setNativeAdsmanager(NativeAdsManager mNativeAdsManager) {
        this.mNativeAdsManager = mNativeAdsManager;
    }

    public void updateWidthHeight(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Empties the list and the count together, so getItemCount reports zero before the full
     * redraw.
     */
    public void clearData() {
        this.size = 0;
        this.itemList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void refreshData(ArrayList<ImgPkg> itemList) {
        // Both folder paths are re-read on every refresh, so a changed stored status folder or
        // saved folder takes effect with the next refreshData call.
        selectedFolderPath = SharedPreferenceManagerFile.getInstance(context).getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
        savedFolderPath = Common.getSavedFilePath();

        this.itemList = new ArrayList<>(itemList);
        this.size = itemList.size();
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Ad items are tested before the file check, so an ad item's type comes from its adsType
        // even if it also has a file. For example, an item with isAds false and no file yields
        // TYPE_LIVE_QUOTES (3).
        if (itemList.get(position).isAds) {
            return NativeAdHelper.getItemViewType(itemList.get(position).adsType);
        } else if (itemList.get(position).getFile() == null) {
            return TYPE_LIVE_QUOTES;
        } else {
            return TYPE_LIST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NativeAdHelper.TYPE_FB_ADS || viewType == NativeAdHelper.TYPE_ADMOB_ADS || viewType == NativeAdHelper.TYPE_ADS_OTHER) {
            return NativeAdHelper.onCreateViewHolder(parent, viewType);
        } else if (viewType == TYPE_LIVE_QUOTES) {
            // Quote rows and file rows share one layout. The holder decides what is shown, and
            // MyViewHolder hides the button bar.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qoute_list, parent, false);
            return new QuoteViewHolderNew(view);
        } else {
            // File rows (TYPE_LIST) get the selection holder.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qoute_list, parent, false);
            return new MyViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
        final ImgPkg filePkg = itemList.get(pos);
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.view.setTag(pos);
            final String fileImgPath = "file://" + filePkg.getFile().getAbsolutePath();
            Log.i("onBindViewHolder", "fileImgPath:::" + fileImgPath);
            Common.loadImage(context, fileImgPath, holder.ivItem, R.mipmap.ic_placeholder);

            int duration = filePkg.getDuration();

            // Each branch sets both the duration box and the play icon, so a recycled holder never
            // keeps the previous row's badges. The image test comes first, then the WhatsApp video
            // folder, then the stored duration.
            if (Common.isImageFile(fileImgPath)) {
                holder.llDuration.setVisibility(View.INVISIBLE);
                holder.ivVideoPlay.setVisibility(View.INVISIBLE);

            } else if (!TextUtils.isEmpty(whatsAppVideoPath) && (fileImgPath.contains(whatsAppVideoPath))) {
                holder.llDuration.setVisibility(View.INVISIBLE);
                holder.ivVideoPlay.setVisibility(View.VISIBLE);

            } else if (duration > 0) {
                holder.ivVideoPlay.setVisibility(View.INVISIBLE);
                // The stored duration is divided by 1000 before secondsToString, so 65000 is
                // passed as 65. An empty formatted result hides the box, and a duration of zero or
                // less falls to the last branch.
                String secondsText = Common.secondsToString(duration / 1000);
                if (!TextUtils.isEmpty(secondsText)) {
                    holder.tvDuration.setText(secondsText);
                    holder.llDuration.setVisibility(View.VISIBLE);
                } else {
                    holder.llDuration.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivVideoPlay.setVisibility(View.INVISIBLE);
                holder.llDuration.setVisibility(View.INVISIBLE);
            }

            // The check box is shown on every file row. Only the tick inside it follows the
            // dialog's selection state.
            holder.llCheck.setVisibility(View.VISIBLE);
            if (context.isFileSelected(fileImgPath)) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.INVISIBLE);
            }
            holder.ivItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the listener the tapped item, its position and the adapter's own list
                    // copy.
                    onItemSelectListner.OnItemSelect(filePkg, pos, itemList);
                }
            });

            holder.llCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A null tag means a normal tap: the dialog toggles the selection and returns
                    // the new state, which picks the animation. A String tag makes this tap only
                    // animate, checked for hint_show and unchecked for any other string, without
                    // touching the selection. The tag is then cleared so the next tap toggles. A
                    // tag of any other type makes the tap do nothing.
                    Object tag = view.getTag();
                    if (tag == null) {
                        boolean isChecked = context.checkUnCheckFileSelected(fileImgPath, filePkg);
                        startCheckAnimation(context, isChecked, holder);
                    } else {
                        if (tag instanceof String) {
                            if (((String) tag).equals("hint_show")) {
                                startCheckAnimation(context, true, holder);
                            } else {
                                startCheckAnimation(context, false, holder);
                            }
                            holder.llCheck.setTag(null);
                        }
                    }
                }
            });

        } else if (viewHolder instanceof QuoteViewHolderNew) {
            QuoteViewHolderNew holder = (QuoteViewHolderNew) viewHolder;
            String path = filePkg.getImgPathThumbnail();
            boolean isSavedFile = false;
            boolean isStatusFile = false;
            File file = filePkg.getFile();
            if (file != null) {
                path = "file://" + filePkg.getFile().getAbsolutePath();
                // check whether the file is a saved one or a status one
                if (path.contains(savedFolderPath)) {
                    isSavedFile = true;

                } else if (path.contains(selectedFolderPath)) {
                    isStatusFile = true;
                }

            }

            // Quote rows fall back to the thumbnail path. When it is empty, the placeholder is
            // shown instead of the recycled view's previous image.
            if (!TextUtils.isEmpty(path)) {
                Common.loadImage(context, path, holder.ivItem, R.drawable.placeholder);
            } else {
                holder.ivItem.setImageResource(R.drawable.placeholder);
            }

            // Any path that isImageFile does not accept shows the play icon.
            if (Common.isImageFile(path)) {
                holder.ivVideoPlay.setVisibility(View.GONE);
            } else {
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
            }
            holder.llWhatsApp.setTag("" + pos);
            holder.llWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConstant.sendEvent("Button Click", "Listing", "WhatsApp Click");
                    // Each of the three buttons passes a different BaseActivity type to the same
                    // downloadAndShare call, along with the position and the item.
                    context.downloadAndShare(context, BaseActivity.TYPE_WHATSAPP, pos, filePkg);
                }
            });
            holder.llSave.setTag("" + pos);
            holder.llSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConstant.sendEvent("Button Click", "Listing", "Save Click");
                    context.downloadAndShare(context, BaseActivity.TYPE_SAVE, pos, filePkg);
                }
            });
            holder.llShare.setTag("" + pos);
            holder.llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConstant.sendEvent("Button Click", "Listing", "Share Click");
                    context.downloadAndShare(context, BaseActivity.TYPE_SHARE, pos, filePkg);
                }
            });

            // Share stays hidden in all three cases, and WhatsApp shows only when it is installed.
            // The cases differ only in that saved files hide the Save button.
            if (isSavedFile) {
                holder.llSave.setVisibility(View.GONE);
                if (Common.isWhatsAppInstalled(context)) {
                    holder.llWhatsApp.setVisibility(View.VISIBLE);
                } else {
                    holder.llWhatsApp.setVisibility(View.GONE);
                }

                holder.llShare.setVisibility(View.GONE);
            } else if (isStatusFile) {
                holder.llSave.setVisibility(View.VISIBLE);
                if (Common.isWhatsAppInstalled(context)) {
                    holder.llWhatsApp.setVisibility(View.VISIBLE);
                } else {
                    holder.llWhatsApp.setVisibility(View.GONE);
                }
                holder.llShare.setVisibility(View.GONE);
            } else {
                holder.llSave.setVisibility(View.VISIBLE);

                if (Common.isWhatsAppInstalled(context)) {
                    holder.llWhatsApp.setVisibility(View.VISIBLE);
                } else {
                    holder.llWhatsApp.setVisibility(View.GONE);
                }
                holder.llShare.setVisibility(View.GONE);
            }
            holder.llItem.setTag(pos + "");
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is published globally before either activity starts, so the pos
                    // passed along is an index into these same items.
                    WhatsDeleteApplication.setSelectedItemList(itemList);
                    if (filePkg.getFile() != null) {
                        // Items with a file open the image/video viewer and receive the item
                        // itself. Fileless items open the detail list with only the position. Both
                        // go through showAdsAndRedirect with the same arguments.
                        Intent i = new Intent(context, ImageVideoActivity.class);
                        i.putExtra("isFromInstant", true);
                        i.putExtra("pos", pos);
                        i.putExtra("selectedPkg", filePkg);
                        AdsCustomStatic.showAdsAndRedirect(context, i, 1000, true, true);
                    } else {
                        Intent i = new Intent(context, DetailListingActivity.class);
                        i.putExtra("pos", pos);
                        AdsCustomStatic.showAdsAndRedirect(context, i, 1000, true, true);
                    }


                }
            });
        } else {
            // Ad rows are filled entirely by NativeAdHelper.
            NativeAdHelper.onBindViewHolder(viewHolder, filePkg, context);
        }

    }

    /**
     * Both animations are loaded fresh on each call, so overlapping taps do not share one
     * Animation object. Checking makes the tick visible at once and plays pop_out. Unchecking
     * plays pop_in and hides the tick only when that animation ends, so it stays on screen while
     * it animates.
     */
    private void startCheckAnimation(Context context, boolean isChecked, final MyViewHolder holder) {
        Animation popInAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        Animation popOutAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_out);
        if (isChecked) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivCheck.startAnimation(popOutAnimation);
            popInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            holder.ivCheck.startAnimation(popInAnimation);
            popInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    holder.ivCheck.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the stored count rather than itemList.size(), which is why every list change
        // must also update size.
        return size;
    }

    /**
     * Holder for file rows. It reuses the quote layout and keeps references to the views that
     * onBindViewHolder toggles.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public RelativeLayout rlItem;
        public ImageView ivSelected;
        private LinearLayout llCheck;
        private LinearLayout llDuration;
        private TextView tvDuration;
        public ImageView ivCheck;
        public ImageView ivItem;
        public ImageView ivVideoPlay;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            llDuration = view.findViewById(R.id.llDuration);
            tvDuration = view.findViewById(R.id.tvDuration);
            rlItem = view.findViewById(R.id.rlItem);
            ivItem = view.findViewById(R.id.ivItem);
            ivVideoPlay = view.findViewById(R.id.ivVideoPlay);
            ivSelected = view.findViewById(R.id.ivSelected);
            llCheck = view.findViewById(R.id.llCheck);
            ivCheck = view.findViewById(R.id.ivCheck);
            // Selected rows are saved or sent through the dialog's own buttons.
            view.findViewById(R.id.llButtons).setVisibility(View.GONE);
        }
    }

}
