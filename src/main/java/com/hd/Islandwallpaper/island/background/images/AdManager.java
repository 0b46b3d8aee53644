/*
 * Loads, tracks and shows full-screen interstitial ads from one of three SDKs (Google Mobile Ads,
 * Facebook Audience Network, Unity Ads). The SDK is chosen by comparing adProvider with provider
 * keys read from the "buchanan" SharedPreferences file, so initPrefs and setAdProvider must both
 * run before any load or show call. There are two flows. loadInterstitialAd displays its ad as
 * soon as the SDK reports it loaded. loadAdWithPlacement only preloads, and isAdReady and showAd
 * display that ad later. Both show methods either call showPendingAd at once or start yield_ for a
 * result and call it from onActivityResult, and the static forceShow flag tells showPendingAd
 * which flow's ad objects to use. Per-day counters in the same file record show attempts under
 * "valve" keys and ad clicks or finishes under "spaced" keys, per placement and under a second key
 * read from "agnes".
 */
package com.hd.Islandwallpaper.island.background.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * Activity passed to the last showAd call; its class name is compared with currentActivity's,
     * and it launches yield_ on the showAd path.
     */
    private static Activity launchActivity;
    private static Context context;
    /**
     * Application context of the last showAd call; isAdReady and showPendingAd use it for their
     * toasts.
     */
    private static Context appContext;
    /**
     * Single shared handle to the "buchanan" preferences. Almost every method reassigns it, and
     * the SDK callbacks read it whenever they fire.
     */
    private static SharedPreferences prefs;
    /**
     * Activity of the most recent load call of either kind; showAd compares its class with the
     * caller's, and Unity show calls and yield_ launches from showAdFromCallback use it.
     */
    private static Activity currentActivity;
    private static String adProvider;
    /**
     * AdMob ad of the preload flow (loadAdWithPlacement); showPendingAd shows it when forceShow is
     * false.
     */
    public static InterstitialAd admobInterstitial;
    /**
     * AdMob ad of the show-on-load flow (loadInterstitialAd); showPendingAd shows it when
     * forceShow is true.
     */
    private static InterstitialAd admobAd;
    private static AdRequest adRequest;
    /**
     * Facebook counterparts of the two AdMob fields: facebookInterstitial belongs to the preload
     * flow and facebookAd to the show-on-load flow.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Game id and placement parsed by loadInterstitialAd; isAdReady resets both to empty strings.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * Game id and placement parsed by loadAdWithPlacement; isAdReady and the non-forced branch of
     * showPendingAd use unityPlacementAlt.
     */
    public static String unityGameIdAlt = "";
    public static String unityPlacementAlt = "";
    /**
     * loadAdWithPlacement sets placement and loadInterstitialAd sets privatePlacement. The SDK
     * callbacks read these statics only when they fire, so a later load call changes which
     * placement an earlier ad's click is counted under.
     */
    public static String placement;
    public static String privatePlacement;
    /**
     * placementId holds the placement of the last show call; lastPlacement holds that of the last
     * load call.
     */
    public static String placementId;
    public static String lastPlacement;
    /**
     * showAdFromCallback sets this to true and showAd sets it to false. showPendingAd reads it
     * later, possibly after yield_ returns, to pick which ad object to show.
     */
    private static boolean forceShow;
    /**
     * Request code for the yield_ launches, parsed from the "terrier" preference; onActivityResult
     * acts only on results carrying it.
     */
    private static int requestCode;
    /**
     * Counts load calls made since initPrefs; isAdReady returns false while it is zero.
     */
    private static int loadCount;
    private static String errorSuffix;
    private static String counterStart;
    private static String facebookKey;
    private static String admobKey;
    private static String unityKey;
    private static String dateSeparator;
    private static String emptyString;

    /**
     * The name is lower-cased before it is stored, so it can match a provider key only if that
     * stored key is lower-case too; a null argument throws NullPointerException.
     */
    public static void setAdProvider(String _adProvider) {
        AdManager.adProvider = _adProvider.toLowerCase();
    }

    /**
     * The facebookKey == null guard makes every call after the first skip the body, so changed
     * preference values are not read again while the statics live.
     */
    public static void initPrefs(Activity _activity) {
        if (facebookKey == null) {
            prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("exclusive", emptyString);
            counterStart = prefs.getString("sagar", emptyString);
            facebookKey = prefs.getString("podcasting", emptyString);
            admobKey = prefs.getString("debra", emptyString);
            unityKey = prefs.getString("dong", emptyString);
            // parseInt throws NumberFormatException if the "terrier" value, or "sagar" used as its
            // default, is not a decimal integer; nothing in this method catches it.
            requestCode = Integer.parseInt(prefs.getString("terrier", counterStart));
            dateSeparator = "-";
        }
    }

    /**
     * Returns today's count of show attempts for the placement, or 0 if none is stored; showAd and
     * showAdFromCallback increment this same key.
     */
    public static long getValveCount(Activity _activity, String placement) {
        // java.sql.Date.toString gives "yyyy-mm-dd" in the default time zone. Dropping
        // dateSeparator yields a per-day key of the form "valve" + "yyyymmdd" + placement.
        // initPrefs must have run first: a null dateSeparator or emptyString makes replace throw
        // NullPointerException.
        String key = "valve" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + placement;
        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Returns today's "spaced" count for the placement, or 0. The SDK callbacks increment it when
     * the user leaves the app through an ad or clicks one, or when a Unity ad finishes as
     * completed or with an error. Key format and initPrefs precondition match getValveCount.
     */
    public static long getSpacedCount(Activity _activity, String placement) {
        String key = "spaced" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + placement;
        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    // Counts each access; an ad is due after the first firstTime accesses and then every inBetween accesses,
    // as long as the stored block count stays below totalCount.
    public static Boolean shouldShowAd(Activity _activity, String placement, Long firstTime, Long inBetween, Long totalCount) {
        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // The access counter is incremented and saved on every call, including calls that return
        // false, so the schedule moves forward per call rather than per ad shown.
        String key = "accesses" + placement;
        Long count = prefs.getLong(key, 0);
        count++;
        editor.putLong(key, count);
        editor.apply();

        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);

        String key2 = "block" + placement;
        // The "block" counter is only read here; its key is per placement with no date, and
        // totalCount caps it.
        Long dayCount = prefs.getLong(key2, 0);

        // Example with firstTime 2 and inBetween 3: counts 1 and 2 fail the first test. Count 3
        // gives (3-2-1)%3 = 0 and returns true, counts 4 and 5 give 1 and 2, and count 6 gives 0
        // again. An inBetween of 0 makes the modulo throw ArithmeticException, and a null Long
        // argument throws NullPointerException on unboxing.
        if (count > firstTime && (count - firstTime - 1) % inBetween == 0 && dayCount < totalCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show-on-load flow: builds a new ad for the current provider, stores the activity and
     * placement in statics, and lets the SDK callback display the ad once it loads. firstTime is
     * passed to showAdFromCallback as its waiting time, so a nonzero value routes the AdMob ad
     * through yield_.
     */
    public static void loadInterstitialAd(final String interstitialAdId, final Activity activity, final Long firstTime, final String placement) {
        prefs = activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            context = activity;
            privatePlacement = placement;
            lastPlacement = placement;
            loadCount++;
            // A null adProvider throws NullPointerException here, and the catch at the end turns
            // it into a printed message and an optional toast.
            if (adProvider.equals(admobKey)) {
                admobAd = new InterstitialAd(activity);
                admobAd.setAdUnitId(interstitialAdId);
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Routing through showAdFromCallback rather than calling show directly
                        // updates the "valve" counters and sets forceShow, so showPendingAd picks
                        // admobAd.
                        if (admobAd != null) {
                            showAdFromCallback(currentActivity, firstTime, placement);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdFailedToLoad(final int error) {
                        System.out.println(error + errorSuffix);
                        // Load errors appear as a toast only when the boolean preference "netware"
                        // is true; otherwise they are only printed.
                        if (prefs.getBoolean("netware", false)) {
                            Toast.makeText(context, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app from the ad adds one to today's "spaced" count for
                        // privatePlacement and one under the key stored in "agnes".
                        SharedPreferences.Editor editor = prefs.edit();

                        String dateString = new Date(System.currentTimeMillis()).toString();

                        String key = "spaced" + dateString.replace(dateSeparator, emptyString) + privatePlacement;

                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                        editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                // Loading is asynchronous; everything after this happens in the listener above.
                admobAd.loadAd(adRequest);

            } else if (adProvider.equals(facebookKey)) {
                // Facebook ads here skip showAdFromCallback, because onAdLoaded calls show
                // directly. No "valve" count is recorded and yield_ is never started for them.
                facebookAd = new com.facebook.ads.InterstitialAd(activity, interstitialAdId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        System.out.println(error.getErrorMessage());
                        if (prefs.getBoolean("netware", false)) {
                            Toast.makeText(context, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookAd != null) {
                            facebookAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A click counts like AdMob's leave-app event: one "spaced" count for
                        // privatePlacement and one for the "agnes" key.
                        SharedPreferences.Editor editor = prefs.edit();

                        String dateString = new Date(System.currentTimeMillis()).toString();

                        String key = "spaced" + dateString.replace(dateSeparator, emptyString) + privatePlacement;

                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                        editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookAd.loadAd();

            } else if (adProvider.equals(unityKey)) {
                // Unity ids come as "gameId#placementId"
                String[] splitAds = interstitialAdId.split("#");
                // Both fields are cleared first, so a malformed id leaves them empty. Example:
                // "g1#p1" yields game id g1 and placement p1, while "g1" or "g1#p1#x" splits into
                // 1 or 3 parts and goes to the toast branch.
                unityGameId = "";
                unityPlacement = "";
                if (splitAds.length == 2) {
                    unityGameId = splitAds[0];
                    unityPlacement = splitAds[1];

                    // If the placement is already ready, this call does nothing more and no ad is
                    // shown from here.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The final argument passes the "netware" preference as the SDK's
                        // test-mode flag.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // The ready callback can fire for other placements of the same
                                // game, so only the requested one is shown. This path bypasses
                                // showAdFromCallback and its "valve" counters.
                                if (placementId.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // Completed and errored finishes both add one "spaced" count for
                                // privatePlacement and the "agnes" key; skipped finishes add
                                // nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String dateString = new Date(System.currentTimeMillis()).toString();

                                    String key = "spaced" + dateString.replace(dateSeparator, emptyString) + privatePlacement;

                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                                    editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String dateString = new Date(System.currentTimeMillis()).toString();

                                    String key = "spaced" + dateString.replace(dateSeparator, emptyString) + privatePlacement;

                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                                    editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("netware", false)) {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            }

                        }, prefs.getBoolean("netware", false));

                    }
                } else {
                    // Reached when the Unity id does not split into exactly two parts; the message
                    // text comes from the "ncaa" preference.
                    if (prefs.getBoolean("netware", false)) {
                        Toast.makeText(context, prefs.getString("ncaa", emptyString), Toast.LENGTH_LONG).show();
                    }

                }

            }
        } catch (Exception error) {
            // Any exception from the SDK setup is printed and, with "netware" set, toasted; it
            // never reaches the caller.
            System.out.println(error.getMessage());
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preload flow: creates and loads the ad without showing it, and a later isAdReady and showAd
     * (forceShow false) display it. Its ad objects are kept in separate fields from
     * loadInterstitialAd's, so each flow can hold its own ad at the same time.
     */
    public static void loadAdWithPlacement(final String interstitialAdId, final Activity activity, final String placement) {
        prefs = activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            context = activity;
            AdManager.placement = placement;
            lastPlacement = placement;
            loadCount++;
            if (adProvider.equals(admobKey)) {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(interstitialAdId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLeftApplication() {
                        // Leave-app events here are counted under AdManager.placement, the
                        // placement of the latest loadAdWithPlacement call, plus the "agnes" key.
                        SharedPreferences.Editor editor = prefs.edit();

                        String dateString = new Date(System.currentTimeMillis()).toString();

                        String key = "spaced" + dateString.replace(dateSeparator, emptyString) + AdManager.placement;

                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                        editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(final int error) {
                        Log.e("copy", error + errorSuffix);
                        if (prefs.getBoolean("netware", false)) {
                            Toast.makeText(context, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    // Nothing happens on load; isAdReady asks admobInterstitial.isLoaded()
                    // instead.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                admobInterstitial.loadAd(adRequest);

            } else if (adProvider.equals(facebookKey)) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, interstitialAdId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.e("copy", error.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("netware", false)) {
                            Toast.makeText(context, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // As with AdMob, readiness is asked later through isAdLoaded() in isAdReady.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();

                        String dateString = new Date(System.currentTimeMillis()).toString();

                        String key = "spaced" + dateString.replace(dateSeparator, emptyString) + AdManager.placement;

                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                        String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                        editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookInterstitial.loadAd();

            } else if (adProvider.equals(unityKey)) {
                // Unity ids come as "gameId#placementId"
                String[] splitAds = interstitialAdId.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                if (splitAds.length == 2) {
                    unityGameIdAlt = splitAds[0];
                    unityPlacementAlt = splitAds[1];

                    // Initialization starts only if the placement is not ready yet, and the ready
                    // callback shows nothing, so displaying it is left to showAd and
                    // showPendingAd.
                    if (!UnityAds.isReady(unityPlacementAlt)) {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // The Unity finish counters in this flow use privatePlacement,
                                // which only loadInterstitialAd sets, not AdManager.placement set
                                // by this method.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String dateString = new Date(System.currentTimeMillis()).toString();

                                    String key = "spaced" + dateString.replace(dateSeparator, emptyString) + privatePlacement;

                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                                    editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String dateString = new Date(System.currentTimeMillis()).toString();

                                    String key = "spaced" + dateString.replace(dateSeparator, emptyString) + privatePlacement;

                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String key2 = "spaced" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
                                    editor.putLong(key2, prefs.getLong(key2, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("netware", false)) {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("netware", false));
                    }

                }
            } else {
                // Here the unknown-provider toast belongs to the outer else, so a Unity id that
                // does not split into two parts leaves unityPlacementAlt empty without any
                // message.
                if (prefs.getBoolean("netware", false)) {
                    Toast.makeText(context, context.getSharedPreferences("buchanan", Context.MODE_PRIVATE).getString("ncaa", emptyString), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception error) {
            System.out.println(error.getMessage());
            Log.e("copy", error.getMessage() + errorSuffix);
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the preloaded ad can be shown in the given activity. It returns false before
     * any load, for a null activity, when the activity's class differs from the last loading one,
     * or when loadCount is zero. Exceptions are logged and also give false.
     */
    public static boolean isAdReady(Activity _activity) {
        if (currentActivity == null) {
            return false;
        }
        if (_activity == null) {
            return false;
        }
        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        // Class names are compared, not instances, so a recreated instance of the same activity
        // class still passes.
        if (!currentActivity.getLocalClassName().equals(_activity.getLocalClassName())) {
            return false;
        }
        try {
            if (loadCount == 0) {
                return false;
            }
            if (adProvider.equals(admobKey)) {
                if (admobInterstitial == null) {
                    return false;
                }
                return admobInterstitial.isLoaded();
            } else if (adProvider.equals(facebookKey)) {
                if (facebookInterstitial == null) {
                    return false;
                }
                return facebookInterstitial.isAdLoaded();
            } else if (adProvider.equals(unityKey)) {
                // As a side effect, this clears the show-on-load Unity fields, then checks only
                // the preloaded placement.
                unityGameId = "";
                unityPlacement = "";
                return UnityAds.isReady(unityPlacementAlt);
            } else {
                if (prefs.getBoolean("netware", false)) {
                    Toast.makeText(appContext, prefs.getString("ncaa", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception error) {
            Log.e("copy", error.getMessage() + errorSuffix);
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Shows the preloaded ad. It refuses if the caller's activity class differs from the last
     * loading one, and otherwise records a "valve" attempt. With waitingTime 0 it shows at once;
     * otherwise it starts yield_ and the ad is shown when that result arrives. If no load call has
     * set currentActivity, the class check throws and the catch only logs it.
     */
    public static void showAd(Activity _activity, long waitingTime, final String placement) {
        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        // Set before anything can fail, so a later yield_ result also makes showPendingAd pick the
        // preloaded ad objects.
        forceShow = false;
        try {
            launchActivity = _activity;
            appContext = _activity.getApplicationContext();
            if (!currentActivity.getLocalClassName().equals(launchActivity.getLocalClassName())) {
                if (prefs.getBoolean("netware", false)) {
                    Toast.makeText(appContext, prefs.getString("narrator", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }

            placementId = placement;
            SharedPreferences.Editor editor = prefs.edit();

            String dateString = new Date(System.currentTimeMillis()).toString();

            String key = "valve" + dateString.replace(dateSeparator, emptyString) + placement;

            // The attempt is counted for the placement and the "agnes" key before any ad appears,
            // so it counts even if the ad never shows.
            editor.putLong(key, prefs.getLong(key, 0) + 1);

            String key2 = "valve" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
            editor.putLong(key2, prefs.getLong(key2, 0) + 1);

            editor.apply();

            prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
            if (waitingTime != 0) {
                Intent intent = new Intent(appContext, yield_.class);
                // yield_ gets the waiting time under "personal" and the "darlington" preference.
                // showPendingAd runs only when onActivityResult later sees requestCode with
                // RESULT_OK.
                intent.putExtra("personal", waitingTime);
                intent.putExtra("darlington", prefs.getString("darlington", emptyString));
                launchActivity.startActivityForResult(intent, requestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception error) {
            Log.e("copy", error.getMessage() + errorSuffix);
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Used by the AdMob load callback of loadInterstitialAd. Unlike showAd it makes no
     * activity-class check, sets forceShow so the show-on-load objects are used, and launches
     * yield_ from currentActivity.
     */
    public static void showAdFromCallback(final Activity _activity, long waitingTime, final String placement) {
        prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        forceShow = true;

        try {
            placementId = placement;
            SharedPreferences.Editor editor = prefs.edit();

            String dateString = new Date(System.currentTimeMillis()).toString();

            String key = "valve" + dateString.replace(dateSeparator, emptyString) + placement;

            editor.putLong(key, prefs.getLong(key, 0) + 1);

            String key2 = "valve" + dateString.replace(dateSeparator, emptyString) + prefs.getString("agnes", emptyString);
            editor.putLong(key2, prefs.getLong(key2, 0) + 1);

            editor.apply();

            prefs = _activity.getSharedPreferences("buchanan", Context.MODE_PRIVATE);
            if (waitingTime != 0) {
                // Before yield_ starts, "vasistha" is set from "sorted"; showPendingAd later
                // overwrites it with "recalled" just before the ad is shown.
                prefs.edit().putString("vasistha", prefs.getString("sorted", emptyString)).apply();
                Intent intent = new Intent(context, yield_.class);
                intent.putExtra("personal", waitingTime);
                intent.putExtra("darlington", prefs.getString("darlington", emptyString));
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception error) {
            // Errors here are only toasted when "netware" is set; nothing is logged.
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the current provider's ads. AdMob references are nulled, Facebook ads get destroy()
     * but stay in their fields, and Unity needs nothing. Does nothing if setAdProvider never ran;
     * _activity is used only for toasts.
     */
    public static void destroyAd(Activity _activity) {
        try {
            if (adProvider != null) {
                if (adProvider.equals(admobKey)) {
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                    if (admobAd != null) {
                        admobAd = null;
                    }
                } else if (adProvider.equals(facebookKey)) {
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                    }
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                } else if (adProvider.equals(unityKey)) {

                } else {
                    if (prefs.getBoolean("netware", false)) {
                        Toast.makeText(_activity, prefs.getString("ncaa", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception error) {
            Log.e("copy", error.getMessage());
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(_activity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The delayed show path of showAd and showAdFromCallback finishes only through this method. A
     * different request code or any result other than RESULT_OK shows nothing.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK) {
            showPendingAd();
        }
    }

    /**
     * Shows the loaded ad that forceShow selects, writing "recalled" into "vasistha" just before
     * each show. It uses whatever prefs, adProvider and ad fields were last set, because it may
     * run long after the show call that set them, once yield_ returns.
     */
    static void showPendingAd() {
        try {
            String recalled = prefs.getString("recalled", emptyString);
            if (adProvider.equals(admobKey)) {
                if (forceShow) {
                    // A null AdMob or Facebook ad object means nothing is shown and "vasistha" is
                    // left unchanged.
                    if (admobAd != null) {
                        prefs.edit().putString("vasistha", recalled).apply();
                        admobAd.show();
                    }
                } else {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("vasistha", recalled).apply();
                        admobInterstitial.show();
                    }
                }
            } else if (adProvider.equals(facebookKey)) {
                if (forceShow) {
                    if (facebookAd != null) {
                        prefs.edit().putString("vasistha", recalled).apply();
                        facebookAd.show();
                    }
                } else {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("vasistha", recalled).apply();
                        facebookInterstitial.show();
                    }
                }
            } else if (adProvider.equals(unityKey)) {
                // The Unity branches make no readiness or null check. Forced shows pass
                // unityPlacement and others pass unityPlacementAlt straight to UnityAds.show.
                if (forceShow) {
                    prefs.edit().putString("vasistha", recalled).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                } else {
                    prefs.edit().putString("vasistha", recalled).apply();
                    UnityAds.show(currentActivity, unityPlacementAlt);
                }
            } else {
                if (prefs.getBoolean("netware", false)) {
                    Toast.makeText(appContext, prefs.getString("ncaa", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception error) {
            Log.e("copy", error.getMessage());
            if (prefs.getBoolean("netware", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
