/*
 * Pairs an app name and package with a transient, unserialized icon.
 */
package app.com.StatusSaver.Models;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppPkg implements Serializable {

    public transient Drawable icon;
    public String appName, appPkg;

}
