// Stand-in for the Facebook Audience Network SDK's ad type (see InterstitialAd in this folder).
package com.facebook.ads;

public interface Ad {
}
