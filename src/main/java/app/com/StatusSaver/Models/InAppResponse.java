/*
 * Holds a Gson-parsed reply carrying a result flag, a message and a pro-user flag.
 */
package app.com.StatusSaver.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InAppResponse implements Serializable, IModel {

    @SerializedName("result")
    @Expose
    private Boolean result;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("is_user_pro")
    @Expose
    private Boolean is_user_pro;

    /**
     * A missing result key leaves the field null; it is then replaced by false and stored, and
     * getIs_user_pro does the same for its flag.
     */
    public Boolean getResult() {
        if (result == null)
            result = false;
        return result;
    }

    public String getMsg() {
        return msg;
    }


    public Boolean getIs_user_pro() {
        if (is_user_pro == null)
            is_user_pro = false;
        return is_user_pro;
    }
}
