/*
 * Holds a Gson-parsed user record: result and error text, ids, profile fields, integer flags and
 * id lists kept as raw strings. Field initializers supply defaults (isNewUser true, flags 0,
 * country and deactivated ids empty) that stay when the reply omits those keys, because the class
 * keeps Java's implicit no-argument constructor for Gson to run.
 */
package app.com.StatusSaver.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable, IModel {

    @SerializedName("result")
    @Expose
    private Boolean result;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("u_id")
    @Expose
    private String uId;
    /**
     * Typed as Object, so Gson fills it with whatever structure the JSON holds, such as a map,
     * list, string or number.
     */
    @SerializedName("extra")
    @Expose
    private Object extra;
    @SerializedName("fav_ids")
    @Expose
    private String favIds;
    @SerializedName("redirect_link")

    @Expose
    private String redirectLink;
    @SerializedName("isNewUser")
    @Expose
    private Boolean isNewUser = true;
    @SerializedName("is_inapp_active_test")
    @Expose
    private int is_inapp_active_test = 0;
    @SerializedName("is_pro")
    @Expose
    private int is_pro = 0;
    @SerializedName("is_from_fmr")
    @Expose
    private int is_from_fmr = 0;

    @SerializedName("user_name")
    @Expose
    private String user_name;
    @SerializedName("email_id")
    @Expose
    private String email_id;
    @SerializedName("g_id")
    @Expose
    private String g_id;
    @SerializedName("profile_pic")
    @Expose
    private String profile_pic;
    @SerializedName("country_code")
    @Expose
    private String country_code = "";
    @SerializedName("country_id")
    @Expose
    private String country_id = "";
    @SerializedName("deactivated_cat_ids")
    @Expose
    private String deactivated_cat_ids = "";


    public int getIs_pro() {
        return is_pro;
    }

    public int getIs_inapp_active_test() {
        return is_inapp_active_test;
    }

    public void setIs_inapp_active_test(int is_inapp_active_test) {
        this.is_inapp_active_test = is_inapp_active_test;
    }

    /**
     * Returns the same field as getuId; either name may be used.
     */
    public String getUId() {
        return uId;
    }


    /**
     * Unlike InAppResponse, this getter has no null guard, so it returns null when result is
     * absent.
     */
    public Boolean getResult() {
        return result;
    }


    public String getErrorMsg() {
        return errorMsg;
    }


    public Object getExtra() {
        return extra;
    }


    public String getFavIds() {
        return favIds;
    }


    public String getRedirectLink() {
        return redirectLink;
    }


    /**
     * Reads the same field as getNewUser; it is true unless the reply sets it.
     */
    public Boolean getIsNewUser() {
        return isNewUser;
    }


    public String getUser_name() {
        return user_name;
    }


    public String getEmail_id() {
        return email_id;
    }


    public String getG_id() {
        return g_id;
    }


    public String getProfile_pic() {
        return profile_pic;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public int getIs_from_fmr() {
        return is_from_fmr;
    }

    public Boolean getNewUser() {
        return isNewUser;
    }

    public String getuId() {
        return uId;
    }

    /**
     * Returns the raw string as received, with no splitting into ids here; it defaults to empty.
     */
    public String getDeactivated_cat_ids() {
        return deactivated_cat_ids;
    }
}
