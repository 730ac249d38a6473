/*
 * Fetches text quotes, parses the reply in two stages and caches the raw reply. parseResponse
 * first maps the data to a TextQuotesInfoModel, whose cat_quotes and quotes values hold nested
 * JSON. When both are present, it parses them again into a TextCategory list and an ImgPkg list
 * and stores the untouched response under "text_quotes_response". The other callbacks only pass
 * events on to the caller's listener when one exists.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import android.content.Context;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Models.TextCategory;
import app.com.StatusSaver.Models.TextQuotesInfoModel;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.GsonUtil;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextQuotesListOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner;

    public TextQuotesListOperation(Context context, ApiCallListner listner) {
        moContext = context;
        apiCallListner = listner;
    }

    public void execute(HashMap postValues) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(postValues);
        apiCall.execute("api/v2/get_text_quotes.php", APIcall.OPERATION_ID_TEXT_QUOTES_LIST, this);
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
        SharedPreferenceManagerFile mSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(moContext);

        TextQuotesInfoModel model = new TextQuotesInfoModel();
        try {
            Gson gson = GsonUtil.getInstance();
            model = gson.fromJson(data, TextQuotesInfoModel.class);
            // The second-stage parsing and caching run only when the model is non-null and both
            // nested values pass the Common.isEmpty checks; otherwise the model comes back without
            // lists and nothing is cached.
            if (model != null && !Common.isEmpty(model.getCat_quotes()) && !Common.isEmpty(model.getQuotes())) {
                // The anonymous TypeToken subclass keeps the generic element type, which plain
                // List.class would lose to erasure.
                Type catListType = new TypeToken<List<TextCategory>>() {
                }.getType();
                model.setCatList((List<TextCategory>) gson.fromJson(model.getCat_quotes(), catListType));

                Type quoteListType = new TypeToken<List<ImgPkg>>() {
                }.getType();
                model.setQuoteList((ArrayList<ImgPkg>) gson.fromJson(model.getQuotes(), quoteListType));

                // The cache is written last, so a reply whose nested lists throw while parsing
                // jumps to the catch and is never cached.
                mSharedPreferenceManagerFile.setInSharedPreference("text_quotes_response", data);
            }
        } catch (Exception e) {
            // After an exception the returned model is whatever was assigned before the failure:
            // the empty starter model, or a parsed model with some lists unset.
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
