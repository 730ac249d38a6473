/*
 * Gson target for a list response. It holds a result flag, a message, folder paths for videos,
 * wallpapers and thumbnails, and the list of ImgPkg items. It also holds event fields: start and
 * end dates, an event message, an is_event value and an item count, all kept as strings. Only the
 * status, the message and the list have setters.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import app.com.StatusSaver.Models.IModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuoteInfoModel implements IModel,Serializable {
    @Expose
    @SerializedName("msg")
    private String responseMessage;

    @Expose
    @SerializedName("video_folder_path")
    private String videoFolderPath;

    @Expose
    @SerializedName("wallpaper_folder_path")
    private String wallpaperFolderPath;

    @Expose
    @SerializedName("thumb_folder_path")
    private String thumbFolderPath;

    /**
     * A boxed Boolean, so a reply without "result" leaves it null rather than false, and unboxing
     * that null would throw.
     */
    @Expose
    @SerializedName("result")
    private Boolean status;

    /**
     * Stays null when the reply has no "list" key; getData covers that case.
     */
    @Expose
    @SerializedName("list")
    private List<ImgPkg> data = null;


    @Expose
    @SerializedName("start_date")
    private String start_date;


    @Expose
    @SerializedName("event_msg")
    private String event_msg;

    @Expose
    @SerializedName("end_date")
    private String end_date;


    /**
     * is_event, both dates and event_items_count are left as strings, and nothing in this class
     * parses them.
     */
    @Expose
    @SerializedName("is_event")
    private String is_event;

    public String getIs_event() {
        return is_event;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    @Expose
    @SerializedName("available_ids")
    private String availableIds;

    public String getEventMsg() {
        return event_msg;
    }



    @Expose
    @SerializedName("Query")
    private String query;

    public String getQuery() {
        return query;
    }

    public String getAvailableIds() {
        return availableIds;
    }

    public String getThumbFolderPath() {
        return thumbFolderPath;
    }

    public String getWallpaperFolderPath() {
        return wallpaperFolderPath;
    }

    public String getVideoFolderPath() {
        return videoFolderPath;
    }

    @Expose
    @SerializedName("event_items_count")
    private String event_items_count;

    public String getEvent_items_count() {
        return event_items_count;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Stores a new empty ArrayList in the field when the list is missing, so this never returns
     * null. Items added to the returned list stay in this model, even after setData(null).
     */
    public List<ImgPkg> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<ImgPkg> data) {
        this.data = data;
    }
}
