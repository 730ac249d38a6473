package app.com.StatusSaver.interfaces;

import app.com.StatusSaver.Models.IModel;

/**
 * Callback from an operation to the screen or service that started it.
 */
public interface ApiCallListner {

    void onStartLoading(int operationId);

    void onProgress(int operationId, int progress);

    void onSuccess(int operationId, IModel model);

    void onFail(int operationId, IModel model);
}
