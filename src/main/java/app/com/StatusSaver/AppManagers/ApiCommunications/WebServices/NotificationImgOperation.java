/*
 * Fetches the notification image list with a POST request and decodes the reply as a
 * QuoteInfoModel. execute hands the parameters to APIcall with this object as the callback target.
 * Every callback except parseResponse only forwards to the listener, and only when one is set.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Utils.GsonUtil;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import java.util.HashMap;

public class NotificationImgOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner = null;

    public NotificationImgOperation(Context moContext, ApiCallListner apiCallListner) {
        this.moContext = moContext;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap postParam) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(postParam);
        // This request uses APIcall.OPERATION_ID_QUOTES_LIST, so a listener that branches on
        // operation ids sees it under that id.
        apiCall.execute("api/v2/get_notification_img.php", APIcall.OPERATION_ID_QUOTES_LIST, this);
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
        // A null from fromJson is returned as is, so a blank body yields null. A throw, by
        // contrast, yields this empty model, because the assignment never completes.
        QuoteInfoModel quoteInfoModel = new QuoteInfoModel();
        try {
            quoteInfoModel = GsonUtil.getInstance().fromJson(response, QuoteInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quoteInfoModel;
    }

    @Override
    public void onSuccess(int operationId, IModel response) {
        if (apiCallListner != null)
            apiCallListner.onSuccess(operationId, response);
    }

    @Override
    public void onFail(int operationId, IModel response) {
        if (apiCallListner != null)
            apiCallListner.onFail(operationId, response);
    }
}
