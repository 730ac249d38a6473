package app.com.StatusSaver.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Web helpers. Browsers finds an installed browser to open a link in.
 */
public class AdvancedWebView {

    public static class Browsers {

        /**
         * The package of an installed browser other than this app, or null when none is found (the
         * caller then lets any app handle the link).
         */
        public static String getAlternative(Context context) {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            browse.addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> browsers = context.getPackageManager().queryIntentActivities(browse, 0);
            for (ResolveInfo info : browsers) {
                if (info.activityInfo != null && !context.getPackageName().equals(info.activityInfo.packageName)) {
                    return info.activityInfo.packageName;
                }
            }
            return null;
        }
    }
}
