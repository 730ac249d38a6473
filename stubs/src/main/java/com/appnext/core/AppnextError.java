// Stand-in for com.appnext.core.AppnextError (Appnext ad SDK; not served, fetches nothing here).
// The error an ad load reports.
package com.appnext.core;

public class AppnextError {

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
