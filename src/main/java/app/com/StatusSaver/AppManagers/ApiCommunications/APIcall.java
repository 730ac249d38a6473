/*
 * Sends one form-encoded POST to the app's server on a background AsyncTask and reports the
 * outcome to an ApiParseListner. execute resolves a relative path against the stored domain,
 * records the operation code and listener, calls onStartLoading and starts CallApiExecute. Its
 * doInBackground merges the caller's postValues with stored preferences, device and version fields
 * and a timestamped md5 key, posts them with OkHttp, and passes the response text to parseResponse
 * on the worker thread. onPostExecute then calls onSuccess or onFail on the UI thread, depending
 * on whether a model came back; setPostValues should be called before execute.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Ui.SplashActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.interfaces.ApiParseListner;

import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class APIcall {

    /**
     * GET_DATA and CHECK_USER share the value 100000, so a listener that switches on the operation
     * code treats them as the same operation.
     */
    public static int OPERATION_ID_GET_DOMAIN_NAME = 99999;
    public static int OPERATION_ID_GET_DATA = 100000;
    public static int OPERATION_ID_CHECK_USER = 100000;

    public static int OPERATION_ID_SUBMIT_TOKEN = 100001;
    public static int OPERATION_ID_SUBMIT_INAPP_TOKEN = 100002;
    public static int OPERATION_ID_UPDATE_PROFILE = 100003;
    public static int OPERATION_ID_SEND_ERROR_MSG = 100004;
    public static int OPERATION_ID_CATEGORY_LIST = 100005;
    public static int OPERATION_ID_QUOTES_LIST = 100006;
    public static int OPERATION_ID_TEXT_QUOTES_LIST = 100007;
    Context moContext;
    /**
     * Extra form fields for the next request; setPostValues stores the caller's map itself, so
     * changes the caller makes before the task reads it are sent too.
     */
    HashMap<String, String> postValues = new HashMap<String, String>();
    private int operationCode;
    private ApiParseListner apiParseListner;
    private CallApiExecute callApiExecute;
    private String url;

    public APIcall(Context context, ApiParseListner apiParseListner) {
        moContext = context;
        this.apiParseListner = apiParseListner;
    }

    public void setPostValues(HashMap<String, String> values) {
        postValues = values;
    }

    /**
     * The listener passed here replaces the one given to the constructor. The code is stored in a
     * field because parseResponse, onSuccess and onFail all receive it.
     */
    public void execute(String url, int operationCode, ApiParseListner apiParseListner) {
        this.operationCode = operationCode;

        // Any url without "http" anywhere in it is treated as a path, so "get_data.php" becomes
        // the stored domain name followed by "get_data.php".
        if (!url.contains("http")) {
            url = Common.getDomainName(moContext)+ url;
        }

        this.url = url;
        this.apiParseListner = apiParseListner;
        // Runs synchronously on the caller's thread, before the background task exists.
        apiParseListner.onStartLoading(operationCode);

        callApiExecute = new CallApiExecute();
        // From Honeycomb on, plain execute runs tasks one at a time on a serial executor; the
        // thread pool lets several API calls run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            callApiExecute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            callApiExecute.execute();

    }

    private class CallApiExecute extends AsyncTask<String, String, IModel> {
        String errorMsg = "Offers not found";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The varargs params are ignored; every input comes from the outer instance's fields and
         * the shared preferences.
         */
        @Override
        protected IModel doInBackground(String... params) {

            SharedPreferenceManagerFile sharedPref = SharedPreferenceManagerFile.getInstance(moContext);
            Log.i("userAgent","userAgent:::"+System.getProperty("http.agent"));
            String u_id=sharedPref.getFromSharedPreference(SharedPreferenceManagerFile.U_ID);
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("pkg_name", moContext.getPackageName());
            // user_id is sent only once a u_id has been stored.
            if (!Common.isEmpty(u_id)) {
                formBuilder.add("user_id", u_id);
            }
            if (postValues != null) {
                for (String key : postValues.keySet()) {
                    // Entries with an empty key or empty value are dropped. Each entry has its own
                    // try, so one failure is logged without losing the rest of the form.
                    if (!Common.isEmpty(key)) {
                        try {
                            String value = postValues.get(key);
                            if (!Common.isEmpty(value)) {
                                formBuilder.add(key, value);
                            }
                        } catch (Exception e) {
                            Log.logException(e);
                        }
                    }
                }

            }
            // Each stored value below is sent only when present, under a form name that differs
            // from its preference key.
            String idsConcatenated = sharedPref.getFromSharedPreference(SharedPreferenceManagerFile.DEACTIVE_CATEGORY_ID);
                if (!TextUtils.isEmpty(idsConcatenated)) {
                    formBuilder.add("deactivate_cat_ids", idsConcatenated);
                }

            String countryId = sharedPref.getFromSharedPreference(SharedPreferenceManagerFile.COUNTRY_ID);
                if (!TextUtils.isEmpty(countryId)) {
                    formBuilder.add("country_id", countryId);
                }

            String countryCode = sharedPref.getFromSharedPreference(SharedPreferenceManagerFile.COUNTRY_CODE);
                if (!TextUtils.isEmpty(countryCode)) {
                    formBuilder.add("country_code", countryCode);
                }

                try {
                    String pkgName = moContext.getPackageName();
                    formBuilder.add("pkg_name", pkgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the package lookup fails, the error is printed and appVersion is left out
                    // of the form.
                    PackageInfo pInfo = moContext.getPackageManager().getPackageInfo(moContext.getPackageName(), 0);
                    String version = pInfo.versionName;
                    formBuilder.add("appVersion", version);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String deviceId= Common.getDeviceId(moContext);
                formBuilder.add("user_device_serial_no",deviceId);
                // time_in_millis and app_secret_key are built from the same ts and device id, so
                // they must be computed together. With ts 1000 and device id "abc", the md5 input
                // is "1000abc" followed by the hash key.
                long ts= Calendar.getInstance().getTimeInMillis();
                formBuilder.add("time_in_millis",ts+"");
                formBuilder.add("app_secret_key",Common.md5(ts+deviceId+Common.getHashKey(moContext)));

                FormBody formBody = formBuilder.build();
                Log.i("CallApiExecute", "API Url:" + url);
                // A new client is built for each request, with 60-second connect and read
                // timeouts.
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                client.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
                client.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
                OkHttpClient okHttpClient = client.build();
                Request req = new Request.Builder().url(url).post(formBody).build();

                try {

                    // Blocking call, which is allowed here only because doInBackground runs off
                    // the main thread.
                    Response response = okHttpClient.newCall(req).execute();
                    String strResponse = response.body().string();
                    // The body is read first, then discarded for any status other than 200. A 500
                    // reply therefore reaches parseResponse as null and raises the splash screen's
                    // unknown-host flag.
                    if (response.code() != 200) {
                        SplashActivity.unknown_host_error = true;
                        strResponse = null;
                    }

                    Log.i("CallApiExecute", "CallApiExecute Response " + strResponse);

                    // Parsing happens on the worker thread; the returned model becomes
                    // onPostExecute's argument.
                    return apiParseListner.parseResponse(operationCode, strResponse);

                } catch (Exception e1) {

                    // Only a DNS failure sets the flag. Timeouts and other errors just return
                    // null, which leads to onFail.
                    if (e1 instanceof UnknownHostException) {
                        SplashActivity.unknown_host_error = true;
                    }
                    Log.i("CallApiExecute", "Exception Message:" + e1.getMessage());
                    e1.printStackTrace();
                    return null;
                }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The first progress value must be a numeric string, or parseInt throws.
            if (apiParseListner != null)
                apiParseListner.onProgress(operationCode, Integer.parseInt(values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(IModel model) {
            // A null model covers non-200 replies, exceptions and parsers that return null, and
            // all of them reach onFail with a null second argument.
            if (model != null) {
                apiParseListner.onSuccess(operationCode, model);
            } else {
                apiParseListner.onFail(operationCode, null);
            }

        }

    }

}
