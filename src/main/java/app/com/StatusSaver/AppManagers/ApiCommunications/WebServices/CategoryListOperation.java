/*
 * Wraps one POST request for the category list. execute hands the parameters to APIcall with a
 * fixed endpoint path and operation id, passing this object in as the callback target.
 * parseResponse turns the JSON body into a CategoryInfoModel and, once decoding yields an object,
 * stores the raw body in shared preferences under "category_response". The loading, progress,
 * success and failure callbacks pass straight through to the ApiCallListner given at construction,
 * and each is skipped when that listener is null.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.CategoryInfoModel;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Utils.GsonUtil;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import java.util.HashMap;

public class CategoryListOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner = null;
    public CategoryListOperation(Context moContext, ApiCallListner apiCallListner) {
        this.moContext = moContext;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap postParam) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(postParam);
        // The callbacks below pass their operationId to the listener unchanged, so the id set here
        // is how the listener can tell this request apart.
        apiCall.execute("api/v2/get_category_with_img_new.php", APIcall.OPERATION_ID_CATEGORY_LIST, this);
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
        SharedPreferenceManagerFile sharedPreferenceManagerFile =
                SharedPreferenceManagerFile.getInstance(moContext);

        // This empty model is what gets returned if parsing throws or the body is blank, so a parse
        // failure does not return null here.
        CategoryInfoModel categoryInfoModel = new CategoryInfoModel();
        try {
            categoryInfoModel = GsonUtil.getInstance().fromJson(response, CategoryInfoModel.class);
            // A blank body parses to null without throwing, and must not replace the cached one.
            if (categoryInfoModel == null) return new CategoryInfoModel();
            // The raw string is cached, not the parsed model, and only after fromJson returned a
            // non-null object. A throw from fromJson skips this write, so any body cached earlier
            // stays in place.
            sharedPreferenceManagerFile.setInSharedPreference("category_response", response);
        } catch (Exception e) {
            // After a throw, categoryInfoModel still holds the empty model created above, because
            // the assignment from fromJson never completed.
            e.printStackTrace();
        }

        return categoryInfoModel;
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
