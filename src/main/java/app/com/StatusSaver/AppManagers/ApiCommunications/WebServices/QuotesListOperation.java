/*
 * Sends the caller's post values to the category-wise wallpaper endpoint and turns the reply into
 * a QuoteInfoModel. execute builds a new APIcall and passes this object as its parse listener, so
 * the raw response string comes back to parseResponse. parseResponse maps that string with the
 * shared Gson instance. The loading, progress, success and fail callbacks are passed on to the
 * caller's listener only when one was supplied.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Utils.GsonUtil;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import com.google.gson.Gson;

import java.util.HashMap;

public class QuotesListOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner;

    public QuotesListOperation(Context context, ApiCallListner listner) {
        moContext = context;
        apiCallListner = listner;
    }

    public void execute(HashMap postValues) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(postValues);
        // The operation id travels with every callback, so a listener shared by several requests
        // can tell this quotes-list call apart.
        apiCall.execute("api/v2/get_wallpaper_cat_wise.php", APIcall.OPERATION_ID_QUOTES_LIST, this);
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
        // Creating the model first means a Gson exception still returns an empty QuoteInfoModel
        // instead of null.
        QuoteInfoModel model = new QuoteInfoModel();
        try {
            Gson gson = GsonUtil.getInstance();
            model = gson.fromJson(data, QuoteInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void onSuccess(int operationId, IModel model) {
        if (null != apiCallListner) {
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
