// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK; not served, fetches nothing here).
// The type handed to the interstitial listener's callbacks; the app calls none of its members.
package com.facebook.ads;

public interface Ad {
}
