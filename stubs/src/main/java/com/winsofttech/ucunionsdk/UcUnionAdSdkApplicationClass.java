// Stand-in for com.winsofttech.ucunionsdk.UcUnionAdSdkApplicationClass (the UC union ad SDK's
// Application base; private, not served). Nothing to set up here: a plain Application.
package com.winsofttech.ucunionsdk;

import android.app.Application;

public class UcUnionAdSdkApplicationClass extends Application {
}
