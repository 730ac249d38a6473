/*
 * Holds a Gson-parsed profile-update result whose getter turns a missing value into false and
 * stores it.
 */
package app.com.StatusSaver.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateProfileResponse implements Serializable, IModel {

    @SerializedName("result")
    @Expose
    private Boolean result;

    public Boolean getResult() {
        if (result == null)
            result = false;
        return result;
    }
}
