/*
 * Describes a category that Gson parses from JSON keys such as cat_id and images, plus display
 * state that no key fills: a chosen image and background colors. Accessors for the mapped fields
 * return values as parsed. getSelectedImg, getColors and getBg_color derive what is shown, and
 * getSelectedImg and getColors also rewrite their fields, so later calls see the changed state.
 */
package app.com.StatusSaver.Models;

import android.graphics.Color;

import app.com.StatusSaver.Utils.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Category implements IModel, Serializable {

    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("cat_quote_ids")
    @Expose
    private String catQuoteIds;
    @SerializedName("cat_img_count")
    @Expose
    private String catImgCount;
    @SerializedName("cat_image")
    @Expose
    private String catImage;
    @SerializedName("cat_is_active")
    @Expose
    private String catIsActive;
    @SerializedName("folder_path")
    @Expose
    private String folderPath;
    @SerializedName("images")
    @Expose
    private List<String> images = null;


    private String selectedImg = null;

    @SerializedName("start_date")
    @Expose
    private String start_date = null;
    @SerializedName("end_date")
    @Expose
    private String end_date = null;
    @SerializedName("is_event")
    @Expose
    private String is_event = null;
    /**
     * Picks an image once and caches it: while Common.isEmpty reports selectedImg empty, the
     * images list itself is shuffled in place, so getImages then sees the new order, and its first
     * entry is kept; images must be non-null and non-empty here, or the call throws.
     */
    public String getSelectedImg() {

        if (Common.isEmpty(selectedImg)) {
            Collections.shuffle(images);
            selectedImg = images.get(0);
        }
        return selectedImg;
    }

    public void setSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getIs_event() {
        return is_event;
    }




    /**
     * Starts fully transparent (alpha 0) until setBg_color supplies a color.
     */
    int bg_color = Color.parseColor("#00000000");
    int[] colors;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * A three-entry array whose first and last values match is cleared to null for good, so this
     * call and every later call return null. Any other non-null array is replaced in the result by
     * a fresh one built from transparent and two copies of bg_color, ignoring the stored values.
     * For example, {5, 9, 5} yields null, while {1, 2, 3} with bg_color 7 yields {transparent, 7,
     * 7}.
     */
    public int[] getColors() {
        if (colors != null && colors.length == 3 && colors[0] == colors[2]) {
            colors = null;
        }
        if (colors != null)
            return new int[]{Color.parseColor("#00000000"), getBg_color(), getBg_color()};
        return colors;

    }

    public void setBg_color(int bg_color) {
        this.bg_color = bg_color;
    }

    public int getBg_color() {
        return bg_color;
    }

    /**
     * Returns the same value as getBg_color.
     */
    public int getDarkColor() {
        try {
            return getBg_color();
        } catch (Exception e) {
            return Color.parseColor("#00000000");
        }
    }

    /**
     * @return The catId
     */
    public String getCatId() {
        return catId;
    }

    /**
     * @param catId The cat_id
     */
    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * @return The catName
     */
    public String getCatName() {
        return catName;
    }

    /**
     * @param catName The cat_name
     */
    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * @return The catQuoteIds
     */
    public String getCatQuoteIds() {
        return catQuoteIds;
    }

    /**
     * @param catQuoteIds The cat_quote_ids
     */
    public void setCatQuoteIds(String catQuoteIds) {
        this.catQuoteIds = catQuoteIds;
    }

    /**
     * @return The catImgCount
     */
    public String getCatImgCount() {
        return catImgCount;
    }

    /**
     * @param catImgCount The cat_img_count
     */
    public void setCatImgCount(String catImgCount) {
        this.catImgCount = catImgCount;
    }

    /**
     * @return The catImage
     */
    public String getCatImage() {
        return catImage;
    }

    /**
     * @param catImage The cat_image
     */
    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    /**
     * @return The catIsActive
     */
    public String getCatIsActive() {
        return catIsActive;
    }

    /**
     * @param catIsActive The cat_is_active
     */
    public void setCatIsActive(String catIsActive) {
        this.catIsActive = catIsActive;
    }

    /**
     * @return The folderPath
     */
    public String getFolderPath() {
        return folderPath;
    }

    /**
     * @param folderPath The folder_path
     */
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * @return The images
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * @param images The images
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

}
