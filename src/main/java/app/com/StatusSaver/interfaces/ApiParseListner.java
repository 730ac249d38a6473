package app.com.StatusSaver.interfaces;

import app.com.StatusSaver.Models.IModel;

/**
 * Callback from APIcall to an operation: parseResponse runs on the worker thread with the raw
 * body (null after an HTTP error); a null model leads to onFail.
 */
public interface ApiParseListner {

    void onStartLoading(int operationId);

    void onProgress(int operationId, int progress);

    IModel parseResponse(int operationId, String response);

    void onSuccess(int operationId, IModel model);

    void onFail(int operationId, IModel model);
}
