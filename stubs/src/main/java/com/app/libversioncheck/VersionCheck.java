// Stand-in for com.app.libversioncheck.VersionCheck (a version-check library; not served).
// Called members only: the application context the library keeps.
package com.app.libversioncheck;

import android.content.Context;

public class VersionCheck {

    public static Context context;
}
