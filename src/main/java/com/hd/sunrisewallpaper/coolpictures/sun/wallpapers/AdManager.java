/*
 * Drives interstitial ads from one of three networks (AdMob, Facebook Audience Network or Unity
 * Ads) and keeps daily counters of shows and clicks in the "ended" shared preferences. loadPrefs
 * must run first, because it fills the network keys, separators and request code that the other
 * methods read, and setAdNetwork picks the active network. There are two flows over shared static
 * state. In the first, loadInterstitial loads an ad and shows it from its load callback through
 * showAfterLoad. In the second, preloadAd only loads, isAdReady polls, and openAd shows the ad
 * later. Both show paths count a show and then either show at once or start mouse and show from
 * onResult, with autoShow telling showLoadedAd which loaded ad to use.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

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

/**
 * All state is static, so a process has one current load and one pending show; each new load
 * replaces the activity and tracking key the earlier one set.
 */
public class AdManager
{
    /**
     * loadInterstitial's click and finish callbacks count under this key.
     */
    public static String trackingKey;
    /**
     * Set by both load methods and not read in this class.
     */
    public static String lastTrackingKey;
    /**
     * preloadAd's click and Unity finish callbacks count under this key.
     */
    public static String launchedTrackingKey;
    /**
     * Key of the last counted show, set by openAd and showAfterLoad; not read in this class.
     */
    public static String adKey;

    //Admob Vars
    private static InterstitialAd admobInterstitial;
    /**
     * Created by preloadAd, polled by isAdReady and shown when autoShow is false;
     * loadInterstitial's ad sits in admobInterstitial instead.
     */
    public static InterstitialAd admobAdInstance;
    private static AdRequest adRequest;


    //FacebookVars
    private static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * preloadAd's Facebook ad; facebookAd holds loadInterstitial's.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;


    //UnityVars
    public static String unityAppId = "";
    public static String unityPlacementId = "";
    public static String unityGameId = "";
    public static String unityPlacementName = "";

    /**
     * True after showAfterLoad and false after openAd; showLoadedAd uses it to pick
     * loadInterstitial's ad or preloadAd's.
     */
    private static boolean autoShow;



    /**
     * Set by both load methods to the loading activity; openAd and isAdReady compare class names
     * with it, and the listeners use it to fetch prefs and to show Unity ads.
     */
    private static Activity currentActivity;
    private static Context currentContext;

    /**
     * Set by openAd, which starts mouse from it, so the result is delivered to that activity.
     */
    private static Activity pendingActivity;
    /**
     * Set only by openAd; isAdReady and showLoadedAd toast through it.
     */
    private static Context appContext;

    /**
     * Reassigned by almost every method, so showLoadedAd and the listeners use whichever handle
     * the latest call fetched; every fetch names the same "ended" file.
     */
    private static SharedPreferences prefs;
    private static String adNetwork;
    /**
     * Raised by each load call and only tested against zero in isAdReady.
     */
    private static int loadCount;
    /**
     * The three network keys are read from prefs by loadPrefs, and adNetwork is matched against
     * each with exact equals, tested in the order AdMob, Facebook, Unity, so the first match wins.
     */
    private static String admobKey;
    private static String unityKey;
    private static String facebookKey;
    /**
     * Request code for starting mouse; onResult shows an ad only when the result carries this same
     * code.
     */
    private static int requestCode;
    private static String errorSuffix;
    /**
     * Fallback string for requestCode when "sbjct" is absent.
     */
    private static String defaultRequestCode;
    /**
     * dash and empty stay null until loadPrefs runs, and every dated key passes them to
     * String.replace, which throws NullPointerException on a null argument.
     */
    private static String dash;
    private static String empty;

    public static void setAdNetwork(String networkName)
    {
        // Throws NullPointerException on null. Only this name is lowercased, not the stored keys
        // it is compared with.
        adNetwork = networkName.toLowerCase();
    }

    public static void loadPrefs(Activity activity)
    {
        // Runs once per process: after the first call facebookKey is non-null (possibly empty), so
        // later calls return at once.
        if (facebookKey != null)
            return;

        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        loadCount = 0;
        empty = "";
        errorSuffix = prefs.getString("whiskey",empty);
        defaultRequestCode = prefs.getString("communism",empty);
        facebookKey = prefs.getString("erected",empty);
        admobKey = prefs.getString("daring",empty);
        unityKey = prefs.getString("isis",empty);
        // parseInt throws NumberFormatException when neither "sbjct" nor "communism" holds an
        // integer, and nothing here catches it.
        requestCode = Integer.parseInt(prefs.getString("sbjct", defaultRequestCode));
        dash = "-";
    }

    /**
     * Returns today's show count for adKey as openAd and showAfterLoad write it, zero when none
     * was counted.
     */
    public static long getSvenskaCount(Activity activity, String adKey)
    {
        // java.sql.Date.toString gives yyyy-mm-dd in the default time zone, so removing the dashes
        // leaves eight digits and each day starts its own counter.
        String key = "svenska" + new Date(System.currentTimeMillis()).toString().replace(dash,empty)+adKey;
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        return prefs.getLong(key,0);
    }

    /**
     * Today's click count for adKey, built the same way; the listeners add to it on clicks, on
     * leaving the app and on Unity completed or error finishes.
     */
    public static long getGprsCount(Activity activity, String adKey)
    {
        String key = "gprs" + new Date(System.currentTimeMillis()).toString().replace(dash,empty)+adKey;
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        return prefs.getLong(key,0);
    }

    // Counts a request for this key and tells whether an ad is due now.
    public static Boolean shouldShow(Activity activity, String adKey, Long startIndex, Long showEvery, Long drawLimit)
    {
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "archiving" + adKey;
        // This request counter is not dated, so it keeps growing across days.
        Long requestCount = prefs.getLong(key,0);
        requestCount++;
        editor.putLong(key,requestCount);
        editor.apply();

        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        // The limit is compared with the launch's random draw under "could", not with the dated
        // "gprs" counters.
        String drawKey = "could" + adKey;
        Long draw = prefs.getLong(drawKey,0);
        // Example: startIndex 2, showEvery 3 gives true on requests 3, 6 and 9 (diff 0, 3, 6) and
        // false on all others. showEvery 0 throws ArithmeticException, and any null argument
        // throws on unboxing.
        Long diff = requestCount - startIndex - 1;
        return requestCount > startIndex && diff % showEvery == 0 && draw < drawLimit;
    }

    /**
     * Loads one interstitial from the active network and shows it as soon as it loads, through
     * showAfterLoad with transitionMs and trackingId. Every exception, including the one from a
     * null adNetwork before setAdNetwork, is caught below.
     */
    public static void loadInterstitial(final String id, Activity activity,final Long transitionMs, final String trackingId)
    {
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        try
        {
            currentActivity = activity;
            currentContext = activity;
            // Listeners read trackingKey when they fire, so a later load changes the key an
            // earlier ad's clicks count under, while the show count uses the captured trackingId.
            trackingKey = trackingId;
            lastTrackingKey = trackingId;
            loadCount++;

            if (adNetwork.equals(admobKey))
            {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(id);

                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed() { }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        // Every toast in this class appears only while the "boundary" preference
                        // is true.
                        if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app counts once under today's trackingKey and once under the
                        // key stored in "hopefully", which gathers one total over all tracking
                        // keys.
                        SharedPreferences.Editor editor = prefs.edit();
                        String timeNow = new Date(System.currentTimeMillis()).toString();
                        String key = "gprs" + timeNow.replace(dash,empty) + trackingKey;
                        editor.putLong(key, (1 + prefs.getLong(key,0)));
                        String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                        editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Each network goes through showAfterLoad, which counts the show and may
                        // route through mouse.
                        if (admobInterstitial != null) showAfterLoad(currentActivity,transitionMs,trackingId);
                    }

                    @Override
                    public void onAdOpened() {  }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (adNetwork.equals(facebookKey))
            {
                facebookAd = new com.facebook.ads.InterstitialAd(activity,id);
                facebookAd.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String timeNow = new Date(System.currentTimeMillis()).toString();
                        String key = "gprs" + timeNow.replace(dash,empty) + trackingKey;
                        editor.putLong(key, (1 + prefs.getLong(key,0)));
                        String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                        editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookAd != null) {
                            showAfterLoad(currentActivity,transitionMs,trackingId);
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        System.out.println(error.getErrorMessage());
                        if (prefs.getBoolean("boundary", false))
                            Toast.makeText(currentContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {  }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {  }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookAd.loadAd();
            } else if (adNetwork.equals(unityKey))
            {
                // The Unity id must be "appId#placementId": for example "12#video" gives app "12"
                // and placement "video", while "12" or "a#b#c" leaves both fields empty and loads
                // nothing.
                String[] items = id.split("#");

                unityAppId = "";
                unityPlacementId = "";

                if (items.length == 2)
                {
                    unityAppId = items[0];
                    unityPlacementId = items[1];

                    // When the placement is already ready, initialize is skipped and the ad is
                    // shown at once. The "boundary" flag is also passed to initialize as its
                    // boolean argument.
                    if (!UnityAds.isReady(unityPlacementId)) UnityAds.initialize(currentActivity, unityAppId, new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String placementId) {
                            if (placementId.equals(unityPlacementId))
                            {
                                showAfterLoad(currentActivity,transitionMs,trackingId);
                            }
                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {

                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                            // Completed and error finishes both add to today's "gprs" counters; a
                            // skipped finish adds nothing.
                            if (result == UnityAds.FinishState.COMPLETED)
                            {
                                SharedPreferences.Editor editor = prefs.edit();
                                String timeNow = new Date(System.currentTimeMillis()).toString();
                                String key = "gprs" + timeNow.replace(dash,empty) + trackingKey;
                                editor.putLong(key, (1 + prefs.getLong(key,0)));
                                String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                                editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                                editor.apply();
                                prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                            } else if (result == UnityAds.FinishState.SKIPPED) {

                            } else if (result == UnityAds.FinishState.ERROR)
                            {
                                SharedPreferences.Editor editor = prefs.edit();
                                String timeNow = new Date(System.currentTimeMillis()).toString();
                                String key = "gprs" + timeNow.replace(dash,empty) + trackingKey;
                                editor.putLong(key, (1 + prefs.getLong(key,0)));
                                String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                                editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                                editor.apply();
                                prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                            System.out.println(message);
                            if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
                        }
                    },prefs.getBoolean("boundary",false));
                    else showAfterLoad(currentActivity,transitionMs,trackingId);
                }
            }
            else
            {
                // adNetwork matched no stored key, so only the "yours" text is toasted.
                if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, prefs.getString("yours",empty), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // Exceptions from any branch land here and are printed, never rethrown.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads an interstitial without showing it; openAd shows it later. A Unity id without exactly
     * two "#" parts is ignored.
     */
    public static void preloadAd(final String id, Activity activity,final String trackingId)
    {
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        try
        {
            currentActivity = activity;
            currentContext = activity;
            // Click and Unity finish counts from this load use launchedTrackingKey.
            launchedTrackingKey = trackingId;
            // trackingKey is left alone, so the two flows' click counts stay under separate keys.
            lastTrackingKey = trackingId;
            loadCount++;

            if (adNetwork.equals(admobKey))
            {
                admobAdInstance = new InterstitialAd(activity);
                admobAdInstance.setAdUnitId(id);

                adRequest = new AdRequest.Builder().build();
                admobAdInstance.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed() { }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("aides",errorCode + errorSuffix);
                        if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String timeNow = new Date(System.currentTimeMillis()).toString();
                        String key = "gprs" + timeNow.replace(dash,empty) + launchedTrackingKey;
                        editor.putLong(key, (1 + prefs.getLong(key,0)));
                        String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                        editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdLoaded() {  }

                    @Override
                    public void onAdOpened() {  }
                });
                admobAdInstance.loadAd(adRequest);
            } else if (adNetwork.equals(facebookKey))
            {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity,id);
                facebookInterstitial.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.e("aides",error.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String timeNow = new Date(System.currentTimeMillis()).toString();
                        String key = "gprs" + timeNow.replace(dash,empty) + launchedTrackingKey;
                        editor.putLong(key, (1 + prefs.getLong(key,0)));
                        String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                        editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookInterstitial.loadAd();
            } else if (adNetwork.equals(unityKey))
            {
                // Same id format as loadInterstitial, but stored in the fields that isAdReady and
                // showLoadedAd read for the preloaded ad.
                String[] items = id.split("#");

                unityGameId = "";
                unityPlacementName = "";

                if (items.length == 2)
                {
                    unityGameId = items[0];
                    unityPlacementName = items[1];

                    // No else branch: a placement that is already ready needs no load, and the
                    // ready callback below does nothing.
                    if (!UnityAds.isReady(unityPlacementName)) UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String placementId) {

                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {

                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                            if (finishState == UnityAds.FinishState.COMPLETED)
                            {
                                SharedPreferences.Editor editor = prefs.edit();
                                String timeNow = new Date(System.currentTimeMillis()).toString();
                                String key = "gprs" + timeNow.replace(dash,empty) + launchedTrackingKey;
                                editor.putLong(key, (1 + prefs.getLong(key,0)));
                                String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                                editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                                editor.apply();
                                prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                            } else if (finishState == UnityAds.FinishState.SKIPPED) {

                            } else if (finishState == UnityAds.FinishState.ERROR)
                            {
                                SharedPreferences.Editor editor = prefs.edit();
                                String timeNow = new Date(System.currentTimeMillis()).toString();
                                String key = "gprs" + timeNow.replace(dash,empty) + launchedTrackingKey;
                                editor.putLong(key, (1 + prefs.getLong(key,0)));
                                String hopefullyKey = "gprs" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
                                editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
                                editor.apply();
                                prefs = currentActivity.getSharedPreferences("ended",Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                            System.out.println(message);
                            if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
                        }
                    },prefs.getBoolean("boundary",false));
                }
            }
            else {
                if (prefs.getBoolean("boundary",false))
                {
                    SharedPreferences tPrefs = currentContext.getSharedPreferences("ended",Context.MODE_PRIVATE);
                    Toast.makeText(currentContext,tPrefs.getString("yours",empty), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            Log.e("aides",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports whether preloadAd's ad can be shown in this activity. It returns false before any
     * load, for a null activity, when the activity's class differs from the loading one, for an
     * unknown network or on any exception; otherwise the network's own ready check decides.
     */
    public static boolean isAdReady(Activity activity)
    {
        if (currentActivity == null) return false;
        if (activity == null)  return false;

        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);

        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) return false;

        try
        {
            // loadCount also grows with loadInterstitial, but the checks below look only at
            // preloadAd's ads, so that call alone leaves AdMob and Facebook false.
            if (loadCount == 0) return false;
            if (adNetwork.equals(admobKey))
            {
                if (admobAdInstance == null) return false;
                return admobAdInstance.isLoaded();
            }
            else if (adNetwork.equals(facebookKey))
            {
                if (facebookInterstitial == null) return false;
                return facebookInterstitial.isAdLoaded();
            }
            else if(adNetwork.equals(unityKey))
            {
                // Checks preloadAd's placement; it is empty when preloadAd parsed no valid id.
                return UnityAds.isReady(unityPlacementName);
            } else {
                if (prefs.getBoolean("boundary",false))  Toast.makeText(appContext, prefs.getString("yours",empty), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        catch (Exception e)
        {
            Log.e("aides",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("boundary",false))Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Shows the preloaded ad, counting the show before either path. A nonzero transitionMs
     * first starts mouse for a result, and the ad appears only when onResult receives RESULT_OK
     * with requestCode. Zero shows at once.
     */
    public static void openAd(Activity activity,long transitionMs, String adKey)
    {
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        autoShow = false;
        try
        {
            pendingActivity = activity;
            appContext = activity.getApplicationContext();

            // currentActivity is null before any load, so this line throws and the catch handles
            // it; a different activity class toasts the "spare" text and returns before anything
            // is counted.
            if (!(currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName())))
            {
                if(prefs.getBoolean("boundary",false)) Toast.makeText(appContext, prefs.getString("spare",empty), Toast.LENGTH_LONG).show();
                return;
            }

            AdManager.adKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            String timeNow = new Date(System.currentTimeMillis()).toString();
            // The show is counted for today under adKey and under the "hopefully" key before a
            // path is chosen, so a mouse result that never returns RESULT_OK still leaves the show
            // counted.
            String key = "svenska" + timeNow.replace(dash,empty) + adKey;
            editor.putLong(key, (1 + prefs.getLong(key,0)));
            String hopefullyKey = "svenska" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
            editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
            editor.apply();
            prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
            if (transitionMs != 0)
            {
                // mouse gets transitionMs under "hama" and the stored "carole" text.
                Intent i = new Intent(appContext, mouse.class);
                i.putExtra("hama",transitionMs);
                i.putExtra("carole",prefs.getString("carole",empty));
                pendingActivity.startActivityForResult(i,requestCode);
            } else showLoadedAd();
        }
        catch (Exception e)
        {
            Log.e("aides",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("boundary",false)) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * loadInterstitial's load callbacks call this. It counts a show like openAd does, then shows
     * loadInterstitial's ad. The activity argument only selects prefs; mouse is started from
     * currentActivity.
     */
    public static void showAfterLoad(Activity activity,long transitionMs, String adKey)
    {
        prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
        // True makes showLoadedAd use loadInterstitial's ad rather than preloadAd's.
        autoShow = true;
        try{
            AdManager.adKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            String timeNow = new Date(System.currentTimeMillis()).toString();
            String key = "svenska" + timeNow.replace(dash,empty) + adKey;
            editor.putLong(key, (1 + prefs.getLong(key,0)));
            String hopefullyKey = "svenska" + timeNow.replace(dash,empty) + prefs.getString("hopefully",empty);
            editor.putLong(hopefullyKey, (1 + prefs.getLong(hopefullyKey,0)));
            editor.apply();
            prefs = activity.getSharedPreferences("ended",Context.MODE_PRIVATE);
            if (transitionMs != 0)
            {
                // While mouse runs, "berlios" holds the "flooded" value; showLoadedAd replaces it
                // with "originally" just before the ad appears. openAd never sets the "flooded"
                // value.
                String location = prefs.getString("flooded",empty);
                prefs.edit().putString("berlios",location).apply();
                Intent i = new Intent(currentContext, mouse.class);
                i.putExtra("hama",transitionMs);
                i.putExtra("carole",prefs.getString("carole",empty));
                // Started from currentActivity, the activity that called loadInterstitial, so that
                // activity receives the result.
                currentActivity.startActivityForResult(i,requestCode);
            } else showLoadedAd();
        } catch (Exception e)
        {
            if (prefs.getBoolean("boundary",false)) Toast.makeText(currentContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases the active network's ads: AdMob references are only cleared, Facebook ads get
     * destroy() but keep their references, and Unity needs nothing. The activity is used only for
     * toasts.
     */
    public static void destroyAds(Activity activity)
    {
        try
        {
            // A null adNetwork means no network was chosen, so there is nothing to release.
            if (adNetwork != null)
            {
                if (adNetwork.equals(admobKey))
                {
                    if (admobAdInstance != null) admobAdInstance = null;
                    if (admobInterstitial != null) admobInterstitial = null;
                }
                else if (adNetwork.equals(facebookKey))
                {
                    if (facebookInterstitial != null) facebookInterstitial.destroy();
                    if (facebookAd != null) facebookAd.destroy();
                }
                else if (!adNetwork.equals(unityKey))
                {
                    if (prefs.getBoolean("boundary",false)) Toast.makeText(activity,prefs.getString("yours",empty), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e)
        {
            Log.e("aides",e.getMessage());
            if (prefs.getBoolean("boundary",false)) Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the pending ad only when the result comes from mouse's start (same requestCode) with
     * RESULT_OK; any other code or result leaves the counted show undisplayed.
     */
    static void onResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK)
        {
            showLoadedAd();
        }
    }

    /**
     * Shows the ad chosen by autoShow: loadInterstitial's when true, preloadAd's when false. It
     * uses the static prefs and network left by the last caller, skips quietly when the chosen
     * AdMob or Facebook ad is null, and calls Unity's show without a ready check.
     */
    static void showLoadedAd()
    {
        try {

            // Every show path writes this "originally" value to "berlios" right before showing.
            String location = prefs.getString("originally",empty);
            if (adNetwork.equals(admobKey))
            {
                if (autoShow)
                {
                    if (admobInterstitial != null)
                    {
                        prefs.edit().putString("berlios",location).apply();
                        admobInterstitial.show();
                    }
                }
                else
                {
                    if (admobAdInstance != null)
                    {
                        prefs.edit().putString("berlios",location).apply();
                        admobAdInstance.show();
                    }
                }
            }
            else if (adNetwork.equals(facebookKey))
            {
                if (autoShow)
                {
                    if (facebookAd != null)
                    {
                        prefs.edit().putString("berlios",location).apply();
                        facebookAd.show();
                    }
                }
                else
                {
                    if (facebookInterstitial != null)
                    {
                        prefs.edit().putString("berlios",location).apply();
                        facebookInterstitial.show();
                    }
                }
            }
            else if (adNetwork.equals(unityKey))
            {
                if (autoShow) {
                    prefs.edit().putString("berlios",location).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                }
                else
                {
                    prefs.edit().putString("berlios",location).apply();
                    UnityAds.show(currentActivity,unityPlacementName);
                }
            } else {
                if (prefs.getBoolean("boundary",false)) Toast.makeText(appContext,prefs.getString("yours",empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e)
        {
            Log.e("aides",e.getMessage());
            if (prefs.getBoolean("boundary",false)) Toast.makeText(appContext, e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
}
