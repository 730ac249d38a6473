/*
 * Holds one media item from the server's image list. Gson fills the fields using the keys named in
 * their @SerializedName annotations. The object also carries local state that the JSON never sets:
 * an attached native ad object, ad flags, a File with a duration, a serial number, a type and
 * notification texts. The getters for the WebP full path and for the thumbnail choose between
 * alternative path fields. The view and download counters are replaced by "0" when they are empty.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.text.TextUtils;

import app.com.StatusSaver.Models.IModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings("serial")
public class ImgPkg implements IModel, Serializable {
    /**
     * Marked transient, so Java serialization leaves it out and Gson skips it by default. A
     * deserialized copy therefore has this field set to null.
     */
    public transient Object nativeAd;
    @Expose
    @SerializedName("img_id")
    private String imgId;
    @Expose
    @SerializedName("category_id")
    private String category_id;
    /**
     * category_id and cat_id are separate JSON keys kept in separate fields. Neither getter falls
     * back to the other.
     */
    @Expose
    @SerializedName("cat_id")
    private String catId;
    @Expose
    @SerializedName("quote")
    private String quote_str;
    @Expose
    @SerializedName("img_name")
    private String imgName;
    @Expose
    @SerializedName("img_path_full")
    private String imgPathFull;
    @Expose
    @SerializedName("img_path_full_webp")
    private String imgPathFullWebP;
    @Expose
    @SerializedName("img_path_thumbnail")
    private String imgPathThumbnail;
    @Expose
    @SerializedName("img_path_thumbnail_webp")
    private String imgPathThumbnailWebP;
    @Expose
    @SerializedName("video_path")
    private String videoPath;
    @Expose
    @SerializedName("img_desc")
    private String img_desc;
    @Expose
    @SerializedName("img_tags")
    private String imgTags;
    @Expose
    @SerializedName("img_auther")
    private String imgAuther;
    @Expose
    @SerializedName("img_source")
    private String imgSource;
    @Expose
    @SerializedName("img_total_view")
    private String imgTotalView;
    @Expose
    @SerializedName("img_total_dwnld")
    private String imgTotalDwnld;
    @Expose
    @SerializedName("src_id")
    private String src_id;
    public int adsType;
    /**
     * isAds and adsType are public fields. adsType has a getter but no setter, so it can only be
     * set by writing the field directly.
     */
    public boolean isAds=false;
    private File file;
    /**
     * Stays at -1 until a duration is supplied through the two-argument constructor or through
     * setDuration.
     */
    private int duration = -1;
    private int sr_no;
    private String type;
    private String from_to_time;
    private String notification_title;
    private String notification_msg;


    public Object getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public int getAdsType() {
        return adsType;
    }

    public ImgPkg() {
    }

    @Expose
    @SerializedName("img1")
    private String img1;
    @Expose
    @SerializedName("img2")
    private String img2;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @Expose
    @SerializedName("thumb_img1")
    private String thumb_img1;
    @Expose
    @SerializedName("thumb_img2")
    private String thumb_img2;

    /**
     * Builds an item for a local file and leaves every JSON-mapped field null.
     */
    public ImgPkg(int duration, File file) {
        this.duration = duration;
        this.file = file;
    }

    public void setQuote_str(String quote_str) {
        this.quote_str = quote_str;
    }

    public String getQuote_str() {
        return quote_str;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    /**
     * Falls back to the plain full path when the WebP value is null or empty. The result is
     * therefore null only when both fields are unset.
     */
    public String getImgPathFullWebP() {
        if(TextUtils.isEmpty(imgPathFullWebP))
            return getImgPathFull();
        return imgPathFullWebP;
    }

    public String getNotification_msg() {
        return notification_msg;
    }

    public void setNotification_msg(String notification_msg) {
        this.notification_msg = notification_msg;
    }

    public String getImg_desc() {
        return img_desc;
    }

    public String getSrc_id() {
        return src_id;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgPathFull() {
        return imgPathFull;
    }

    public void setImgPathFull(String imgPathFull) {
        this.imgPathFull = imgPathFull;
    }

    /**
     * A thumbnail value that does not contain http, such as a local path, takes priority.
     * Otherwise a non-empty WebP value is used, and failing that the plain thumbnail is returned,
     * which may be empty or null. Example: a thumbnail of thumbs/a.jpg is returned as is, while a
     * thumbnail containing http yields the WebP value whenever that is set.
     */
    public String getImgPathThumbnail() {
        if(!TextUtils.isEmpty(imgPathThumbnail) && !imgPathThumbnail.contains("http"))
            return imgPathThumbnail;
        else if(!TextUtils.isEmpty(imgPathThumbnailWebP))
            return imgPathThumbnailWebP;
        else
            return imgPathThumbnail;
    }

    public void setImgPathThumbnail(String imgPathThumbnail) {
        this.imgPathThumbnail = imgPathThumbnail;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImgTags() {
        return imgTags;
    }

    public void setImgTags(String imgTags) {
        this.imgTags = imgTags;
    }

    public String getImgAuther() {
        return imgAuther;
    }

    public void setImgAuther(String imgAuther) {
        this.imgAuther = imgAuther;
    }

    public String getImgSource() {
        return imgSource;
    }

    public void setImgSource(String imgSource) {
        this.imgSource = imgSource;
    }

    /**
     * Writes "0" back into the field when it is null or empty, so later reads and serialization
     * also see "0".
     */
    public String getImgTotalView() {
        if (TextUtils.isEmpty(imgTotalView))
            imgTotalView = "0";
        return imgTotalView;
    }

    public void setImgTotalView(String imgTotalView) {
        this.imgTotalView = imgTotalView;
    }

    /**
     * Follows the same rule as the view count: an empty value is replaced in the field by "0".
     */
    public String getImgTotalDwnld() {
        if (TextUtils.isEmpty(imgTotalDwnld))
            imgTotalDwnld = "0";
        return imgTotalDwnld;
    }

    public void setImgTotalDwnld(String imgTotalDwnld) {
        this.imgTotalDwnld = imgTotalDwnld;
    }

    public void setSr_no(int sr_no) {
        this.sr_no = sr_no;
    }

    public int getSr_no() {
        return sr_no;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getThumb_img1() {
        return thumb_img1;
    }

    public String getThumb_img2() {
        return thumb_img2;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFrom_to_time() {
        return from_to_time;
    }

    public void setFrom_to_time(String from_to_time) {
        this.from_to_time = from_to_time;
    }
}
