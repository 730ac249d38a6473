/*
 * Runs the check-user POST request and turns its reply into stored user state. execute sends the
 * parameters to APIcall with this object as the callback target. parseResponse(int, String)
 * decodes a UserInfo and sets the "is_user_pro" flag straight away. onSuccess then copies the
 * account fields from that same UserInfo into shared preferences and only afterwards notifies the
 * listener. When decoding throws, the raw body is reported through Common.sendResponseIfAnyError
 * and null is returned. The one-argument parseResponse repeats the decoding and the flag write,
 * but it does not send that error report.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Models.UserInfo;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Calendar;
import java.util.HashMap;

public class CheckUserOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner = null;

    public CheckUserOperation(Context moContext, ApiCallListner apiCallListner) {
        this.moContext = moContext;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap postParam) {
        APIcall apIcall = new APIcall(moContext, this);
        apIcall.setPostValues(postParam);
        apIcall.execute("api/v2/check_user1.php", APIcall.OPERATION_ID_CHECK_USER, this);
    }

    public void onStartLoading(int operationId) {
        if (apiCallListner != null)
            apiCallListner.onStartLoading(operationId);
    }

    public void onProgress(int operationId, int progressPercentage) {
        if (apiCallListner != null)
            apiCallListner.onProgress(operationId, progressPercentage);
    }

    public IModel parseResponse(String params) {
        UserInfo userInfo = null;
        try {
            userInfo = new Gson().fromJson(params, UserInfo.class);
            SharedPreferenceManagerFile sharedPreferenceManagerFile =
                    SharedPreferenceManagerFile.getInstance(moContext);
            // A null result, as from a blank body, counts as not pro. Only an is_pro of exactly 1
            // counts as pro, so 0, 2 or any other value clears the flag.
            if (userInfo != null) {
                sharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", userInfo.getIs_pro() == 1);
            } else {
                sharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", false);
            }
        } catch (Exception e) {
            Common.isEmpty(params);
            Log.logException(e);
        }
        return userInfo;
    }

    @Override
    public IModel parseResponse(int operationId, String params) {
        UserInfo userInfo = null;
        try {
            userInfo = new Gson().fromJson(params, UserInfo.class);
            SharedPreferenceManagerFile sharedPreferenceManagerFile =
                    SharedPreferenceManagerFile.getInstance(moContext);
            if (userInfo != null) {
                sharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", userInfo.getIs_pro() == 1);
            } else {
                sharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", false);
            }
        } catch (Exception e) {
            // When Common.isEmpty reports the body as empty, an empty string is reported in its
            // place. The endpoint path is repeated here so that the report names this request.
            String rawResponse = Common.isEmpty(params) ? "" : params;
            Common.sendResponseIfAnyError(moContext, rawResponse, operationId, "api/v2/check_user1.php");
            Log.logException(e);
            // When fromJson threw, the pro flag write above was never reached, so the flag keeps
            // its earlier value and the caller gets null instead of a model.
            return null;
        }
        return userInfo;
    }

    public void onSuccess(int operationId, IModel response) {
        if (apiCallListner != null) {
            // The cast relies on the model having come from parseResponse above. All of this runs
            // only when a listener is registered, so with a null listener none of these
            // preferences are written.
            UserInfo userInfo = (UserInfo) response;

            SharedPreferenceManagerFile sharedPreferenceManagerFile =
                    SharedPreferenceManagerFile.getInstance(moContext);

            // getExtra is cast to LinkedTreeMap, the map type Gson builds for a JSON object held
            // in an Object field. Any other runtime type would throw ClassCastException here.
            sharedPreferenceManagerFile.setValuesInPreference((LinkedTreeMap) userInfo.getExtra());
            sharedPreferenceManagerFile.setInSharedPreference("u_id", userInfo.getUId());
            sharedPreferenceManagerFile.setInSharedPreferenceInt("is_inapp_active_test", userInfo.getIs_inapp_active_test());
            // Records the time of this successful call in epoch milliseconds.
            sharedPreferenceManagerFile.setInSharedPreferenceLong("last_check_user_api_call", Calendar.getInstance().getTimeInMillis());

            // The four profile keys are first set to empty strings and then overwritten with the
            // new values below, so each key is written twice.
            sharedPreferenceManagerFile.setInSharedPreference("user_name", "");
            sharedPreferenceManagerFile.setInSharedPreference("profile_pic", "");
            sharedPreferenceManagerFile.setInSharedPreference("email_id", "");
            sharedPreferenceManagerFile.setInSharedPreference("g_id", "");
            sharedPreferenceManagerFile.setInSharedPreference("user_name", userInfo.getUser_name());
            sharedPreferenceManagerFile.setInSharedPreference("profile_pic", userInfo.getProfile_pic());
            sharedPreferenceManagerFile.setInSharedPreference("email_id", userInfo.getEmail_id());
            sharedPreferenceManagerFile.setInSharedPreference("g_id", userInfo.getG_id());

            sharedPreferenceManagerFile.setInSharedPreference("country_code", userInfo.getCountry_code());
            sharedPreferenceManagerFile.setInSharedPreference("country_id", userInfo.getCountry_id());
            sharedPreferenceManagerFile.setInSharedPreference("deactivate_category_id", userInfo.getDeactivated_cat_ids());

            // The listener is called only after every field above has been stored, so it can read
            // the new values back from preferences.
            apiCallListner.onSuccess(operationId, response);
        }
    }

    public void onFail(int operationId, IModel response) {
        if (apiCallListner != null)
            apiCallListner.onFail(operationId, response);
    }
}
