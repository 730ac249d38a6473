/*
 * Posts profile changes to the update-profile endpoint and records the returned user state in
 * shared preferences. parseResponse maps the reply to UserInfo with a fresh Gson and saves the pro
 * flag. If a listener is set, onSuccess then copies every server extra into preferences, writes
 * the user id, the in-app test flag and a check timestamp, and forwards the model. The writes in
 * onSuccess happen only when a listener was supplied.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Models.UserInfo;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class UpdateProfileOperation implements ApiParseListner {

    Context moContext;
    private ApiCallListner apiCallListner;

    public UpdateProfileOperation(Context context, ApiCallListner listner) {
        moContext = context;
        apiCallListner = listner;
    }

    public void execute(HashMap postValues) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(postValues);
        apiCall.execute("api/v2/update_profile.php", APIcall.OPERATION_ID_UPDATE_PROFILE, this);
    }

    @Override
    public void onStartLoading(int operationId) {
        if (null != apiCallListner) {
            apiCallListner.onStartLoading(operationId);
        }
    }

    @Override
    public void onProgress(int operationId, int progress) {
        if (null != apiCallListner) {
            apiCallListner.onProgress(operationId, progress);
        }

    }

    @Override
    public IModel parseResponse(int operationId, String data) {
        try {
            Gson gson = new Gson();

            UserInfo m = gson.fromJson(data, UserInfo.class);


            SharedPreferenceManagerFile mSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(moContext);
            // Only an is_pro value of exactly 1 stores true; 0, 2 or any other number stores
            // false.
            mSharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", (m.getIs_pro() == 1));
            return m;


        } catch (JsonSyntaxException e) {
            Log.logException(e);
        }
        // Null is returned only after malformed JSON raises JsonSyntaxException.
        return null;
    }

    @Override
    public void onSuccess(int operationId, IModel model) {
        if (null != apiCallListner) {

            // The cast relies on this model being the UserInfo produced by parseResponse above.
            UserInfo user_info = (UserInfo) model;

            SharedPreferenceManagerFile mSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(moContext);


            // Store every extra value sent by the server as a preference
            LinkedTreeMap<String, String> extras = (LinkedTreeMap<String, String>) user_info.getExtra();
            // The cast requires getExtra to hold a LinkedTreeMap, which is the map type Gson
            // builds for a JSON object read into an untyped field.
            Set<String> kSet = extras.keySet();
            for (String key : kSet) {
                // Each server key becomes a preference key unchanged, so extras can overwrite any
                // existing preference of the same name.
                mSharedPreferenceManagerFile.setInSharedPreference(key, extras.get(key));

            }
            // These writes come after the loop, so they win over any extra that uses the same key.
            mSharedPreferenceManagerFile.setInSharedPreference("u_id", user_info.getUId());
            mSharedPreferenceManagerFile.setInSharedPreferenceInt("is_inapp_active_test", user_info.getIs_inapp_active_test());
            // Stores the current epoch-millisecond time as the moment of the last successful user
            // check.
            mSharedPreferenceManagerFile.setInSharedPreferenceLong("last_check_user_api_call", Calendar.getInstance().getTimeInMillis());
            // The listener is told of success only after all the preference writes above have been
            // issued.
            apiCallListner.onSuccess(operationId, model);
        }

    }

    @Override
    public void onFail(int operationId, IModel model) {
        if (null != apiCallListner) {
            apiCallListner.onFail(operationId, model);
        }
    }

}
