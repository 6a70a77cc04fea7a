// Stand-in for the AdMob SDK's AdMobAdapter (com.google.ads.mediation.admob): only its class,
// which keys the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
