// Stand-in of the Google Mobile Ads SDK, which no registry here serves: the adapter class names the network extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
