/*
 * Sends an in-app purchase submission and records the server's verdict as the pro flag. execute
 * posts the parameters through APIcall with this object as the callback target. parseResponse
 * decodes an InAppResponse. onSuccess then sets "is_user_pro", sends an analytics event and
 * forwards the result to the listener. The loading, progress and failure callbacks pass straight
 * through, each only when a listener is set.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Models.InAppResponse;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import com.google.gson.Gson;

import java.util.HashMap;

public class InAppOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner = null;
    public InAppOperation(Context moContext, ApiCallListner apiCallListner) {
        this.moContext = moContext;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap postParam) {
        APIcall apIcall = new APIcall(moContext, this);
        apIcall.setPostValues(postParam);
        apIcall.execute("api/v2/submit_inapp_user.php", APIcall.OPERATION_ID_SUBMIT_INAPP_TOKEN, this);
    }

    @Override
    public void onStartLoading(int operationId) {
        if (apiCallListner != null)
            apiCallListner.onStartLoading(operationId);
    }

    @Override
    public void onProgress(int operationId, int progressPercentage) {
        if (apiCallListner != null)
            apiCallListner.onProgress(operationId, progressPercentage);
    }

    @Override
    public IModel parseResponse(int operationId, String response) {
        InAppResponse inAppResponse = null;
        try {
            inAppResponse = new Gson().fromJson(response, InAppResponse.class);
        } catch (Exception e) {
            Log.logException(e);
        }
        // Returns null when Gson throws or the body is blank. onSuccess treats a null model as not
        // pro.
        return inAppResponse;
    }

    @Override
    public void onSuccess(int operationId, IModel response) {
        if (apiCallListner != null) {
            try {
                InAppResponse inAppResponse = (InAppResponse) response;
                SharedPreferenceManagerFile sharedPreferenceManagerFile =
                        SharedPreferenceManagerFile.getInstance(moContext);
                // All three conditions must hold for pro: a non-null model, a true result and a
                // true is_user_pro. Any other case, including a null model, writes false and sends
                // the failure event.
                if (inAppResponse != null && inAppResponse.getResult() && inAppResponse.getIs_user_pro()) {
                    sharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", true);
                    AppConstant.sendEvent("Pro User", "InApp", "InApp API Success");
                } else {
                    sharedPreferenceManagerFile.setInSharedPreferenceBoolean("is_user_pro", false);
                    AppConstant.sendEvent("Pro User", "InApp", "InApp API Fail");
                }
                apiCallListner.onSuccess(operationId, response);
            } catch (Exception e) {
                Log.logException(e);
                // Exceptions from the cast, the preference writes, the event or the listener's own
                // onSuccess all land here and are reported as onFail with the same model.
                apiCallListner.onFail(operationId, response);
            }
        }
    }

    @Override
    public void onFail(int operationId, IModel response) {
        if (apiCallListner != null)
            apiCallListner.onFail(operationId, response);
    }

}
