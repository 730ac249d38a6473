// Stand-in for com.coregenic.referrersdk.manager.CoreGenicSDKConstants (the CoreGenic install
// referrer SDK; private, not served). There is no CoreGenic server to submit to here, so the
// submission is only logged.
package com.coregenic.referrersdk.manager;

import android.content.Context;
import android.util.Log;

public class CoreGenicSDKConstants {

    private static final String TAG = "CoreGenicSDK";

    public static void submitDataToCoreGenicSDK(Context context, Object listener) {
        Log.i(TAG, "submitDataToCoreGenicSDK from " + context.getPackageName());
    }
}
