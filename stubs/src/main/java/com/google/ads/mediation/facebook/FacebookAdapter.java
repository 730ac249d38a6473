// Stand-in for com.google.ads.mediation.facebook.FacebookAdapter (AdMob's Facebook mediation adapter;
// not served here). Only named as the key of an ad request's network extras.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
