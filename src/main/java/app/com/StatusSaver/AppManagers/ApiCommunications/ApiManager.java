/*
 * Builds the request fields for two server calls and passes them to operation classes. It reads
 * stored values through SharedPreferenceManagerFile and adds device details from Common and Build.
 * checkUser sends device, country, referrer and advertising-id data plus an optional token;
 * submitInAppDetails sends purchase order and token with the stored email and user name. A shared
 * instance comes from getInstance.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications;

import android.content.Context;
import android.os.Build;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.CheckUserOperation;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.InAppOperation;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.interfaces.ApiCallListner;

import java.util.HashMap;

public class ApiManager {
    Context moContext;
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the first context passed in; the check is not synchronized.
     */
    private static ApiManager apiManager;

    public static ApiManager getInstance(Context context){
        if (apiManager == null)
            apiManager = new ApiManager(context);
        return apiManager;
    }

    /**
     * The constructor is public, so callers can also create separate instances that bypass the
     * shared one.
     */
    public ApiManager(Context context){
        moContext=context;
    }



    public void checkUser(ApiCallListner callListner){
        SharedPreferenceManagerFile sharedPreferenceManagerFile=SharedPreferenceManagerFile.getInstance(moContext);
        String referrer=sharedPreferenceManagerFile.getFromSharedPreference(SharedPreferenceManagerFile.REFFERER_VALUE);
        // A missing referrer or advertising id is replaced, so both keys are always present in the
        // map.
        if (Common.isEmpty(referrer)) referrer="";

        String google_advert_id= sharedPreferenceManagerFile.getFromSharedPreference(SharedPreferenceManagerFile.GOOGLE_ADVERT_ID);
        if (Common.isEmpty(google_advert_id)) google_advert_id="";
        // The token is read under the literal key "Token" and is sent only when one has been
        // stored.
        String user_token= sharedPreferenceManagerFile.getFromSharedPreference("Token");

        HashMap<String,String> h=new HashMap<>();
        h.put("user_device_id", Common.getDeviceId(moContext));
        h.put("user_serial_no",Common.getSerialNumber());
        h.put("country_code",Common.getCountryCode(moContext));
        h.put("device_os", Build.VERSION.RELEASE);
        h.put("device_model", Build.MODEL);
        h.put("referrer", referrer);
        h.put("google_aid", google_advert_id);
        if(!Common.isEmpty(user_token)){
            h.put("user_token", user_token);
        }
        new CheckUserOperation(moContext,callListner).execute(h);
    }


    /**
     * Email and user name are put as read, so they are null in the map when never stored.
     */
    public void submitInAppDetails(ApiCallListner callListner,String pur_order,String pur_token){
        SharedPreferenceManagerFile sharedPreferenceManagerFile=SharedPreferenceManagerFile.getInstance(moContext);
        String email=sharedPreferenceManagerFile.getFromSharedPreference(SharedPreferenceManagerFile.EMAIL_ID);
        String userName=sharedPreferenceManagerFile.getFromSharedPreference(SharedPreferenceManagerFile.USER_NAME);

        HashMap<String,String> h=new HashMap<>();
        h.put("pur_order",pur_order);
        h.put("pur_token",pur_token);
        h.put("email_id",email);
        h.put("user_name",userName);
        new InAppOperation(moContext,callListner).execute(h);
    }


}
