// Stand-in for com.flurry.android.FlurryAgent (Flurry Analytics; not served here). The session is
// set up with nothing sent anywhere; with logging on it says so in the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    public static class Builder {

        private boolean logEnabled;
        private int logLevel = Log.WARN;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.println(logLevel, "FlurryAgent", "Flurry stand-in started for key " + apiKey + " (nothing is sent)");
            }
        }
    }
}
