/*
 * Sends analytics events to Firebase Analytics: callers pass one of the label constants as the
 * event name and, optionally, a key constant with a value constant that go into the event's
 * parameter bundle. Before sending, label and key pass through toName, so the spaces in these
 * constants become underscores.
 */
package app.com.StatusSaver.Utils;

import android.os.Bundle;

import app.com.StatusSaver.WhatsDeleteApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events: a label (the event), one key and one value, sent to Firebase Analytics.
 */
public class EventManager {

    public static final String LBL_PUSH = "Push";
    public static final String LBL_MAIN_OPTION_LISTING = "Main Option Listing";
    public static final String LBL_VIEW_DELETED_MSG = "View Deleted Msg";

    public static final String ATR_KEY_TIME_PUSH = "Time Push";
    public static final String ATR_KEY_LOCAL_PUSH_INTERNET_STATUS = "Local Push Internet Status";
    public static final String ATR_KEY_OPTION_CLICK = "Option Click";
    public static final String ATR_KEY_DELETED_MSG_PUSH = "Deleted Msg Push";

    public static final String ATR_VALUE_TIME_PUSH_SET = "Push Set";
    public static final String ATR_VALUE_TIME_PUSH_RECEIVED = "Push Received";
    public static final String ATR_VALUE_TIME_PUSH_DIRECT = "Push Direct";
    public static final String ATR_VALUE_TIME_PUSH_SKIP = "Push Skip";
    public static final String ATR_VALUE_DELETED_MSG_OPEN = "Deleted Msg Open";

    /**
     * Event and key names keep letters, digits and '_' only (others become '_'), at most 40
     * characters, as Firebase accepts; the value at most 100 characters.
     */
    public static void sendEvent(String label, String key, String value) {
        try {
            WhatsDeleteApplication app = WhatsDeleteApplication.getApplication();
            // Returns without sending when the application object is not available yet or the
            // label is empty; an empty key still sends the event, only with an empty bundle.
            if (app == null || Common.isEmpty(label)) return;
            Bundle bundle = new Bundle();
            if (!Common.isEmpty(key)) {
                // A null value becomes an empty string so the length check and the log line below
                // don't fail.
                if (value == null) value = "";
                if (value.length() > 100) value = value.substring(0, 100);
                bundle.putString(toName(key), value);
            }
            Log.i("EventManager", label + " : " + key + " : " + value);
            FirebaseAnalytics.getInstance(app).logEvent(toName(label), bundle);
        } catch (Exception e) {
            // Exceptions from building or sending the event are only logged, so analytics doesn't
            // break the caller.
            Log.logException(e);
        }
    }

    private static String toName(String text) {
        // Trimming comes first, so outer spaces are dropped rather than turned into underscores;
        // "Time Push" becomes "Time_Push".
        String name = text.trim().replaceAll("[^A-Za-z0-9_]", "_");
        return name.length() > 40 ? name.substring(0, 40) : name;
    }
}
