/*
 * Drives the launcher activity through remote ad configs and checks what it caches, shows and
 * counts. Each test publishes a cyclone record to apps/sunrise with publish and launches lookup
 * with launch so the record is read. It then inspects the "ended" preferences, the handel cached
 * under "examining", and the ad names logged as shown. Slots are comma strings in the eight-field
 * form gulf parses. Daily counters are keyed by a prefix, the day and the slot key, so another day
 * starts new counts; operationsTest reuses config, publish, prefs and shown.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest extends AppTest {
    /**
     * java.sql.Date prints year-month-day with dashes, so removing them gives the eight-digit day
     * string found in counter keys such as svenska + TODAY + dialog.
     */
    static final String TODAY = new Date(System.currentTimeMillis()).toString().replace("-", "");

    /**
     * Fills slot 21 as the dialog slot and slot 22 as the interstitial slot. gameboy 10 and
     * province 20 are the values the first launch caches by default.
     */
    static handel config(String recruiter, long clifford, String dialog, String interstitial) {
        handel config = new handel();
        config.recruiter = recruiter;
        config.clifford = clifford;
        config.gameboy = 10;
        config.province = 20;
        config.seldom21 = dialog;
        config.seldom22 = interstitial;
        return config;
    }

    static void publish(long version, handel config) {
        cyclone record = new cyclone();
        record.videotape = version;
        record.ayush = config;
        // Replaces the whole record at apps/sunrise. freshProcess clears apps before each test, so
        // a test that never publishes sees no remote record.
        FirebaseDatabase.getInstance().getReference("apps/sunrise").setValue(record);
    }

    static cyclone remote() {
        // The one-element array lets the anonymous listener hand its value out. idle() runs the
        // main looper so the single-value callback has run before found[0] is read; a cancelled
        // read leaves null.
        final cyclone[] found = new cyclone[1];
        FirebaseDatabase.getInstance().getReference("apps/sunrise").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                found[0] = dataSnapshot.getValue(cyclone.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return found[0];
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ended", Context.MODE_PRIVATE);
    }

    static handel cached() {
        // Parses the cached JSON with Gson, the same way it is stored, so tests can compare single
        // fields or re-serialised JSON.
        return new Gson().fromJson(prefs().getString("examining", ""), handel.class);
    }

    /** What the ad stand-ins report as shown, in order. */
    static List<String> shown() {
        // Keeps the log messages that start with "shown ", in log order, and cuts those six
        // characters so only the ad id or placement remains.
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.startsWith("shown "))
                shown.add(item.msg.substring(6));
        return shown;
    }

    /**
     * Requests count item views from the gallery adapter, cycling positions 0 to 2 so only the
     * three wallpapers are asked for. The scroll test's arithmetic relies on each of these views
     * adding to lookup's scrollCount.
     */
    static void views(lookup activity, int count) {
        Gallery gallery = activity.findViewById(R.id.attempts);
        for (int i = 0; i < count; i++)
            gallery.getAdapter().getView(i % 3, null, gallery);
    }

    @Test
    public void firstLaunchCachesUploadsAndAppliesTheDefaultConfig() {
        // Nothing was published, so the launch caches the default config as version 100 in resin
        // and uploads it unchanged. With its empty slots no ad is ready or shown, and berlios ends
        // as gallery.
        lookup activity = launch().get();
        handel cached = cached();
        assertEquals(100, prefs().getLong("resin", 0));
        assertEquals(100, cached.clifford);
        assertEquals(10, cached.gameboy);
        assertEquals(20, cached.province);
        assertEquals("live", cached.recruiter);
        assertEquals("", cached.seldom21);
        cyclone uploaded = remote();
        assertEquals(100, uploaded.videotape);
        assertEquals(new Gson().toJson(cached), new Gson().toJson(uploaded.ayush));
        assertFalse(AdManager.isAdReady(activity));
        assertTrue(shown().isEmpty());
        assertEquals("gallery", prefs().getString("berlios", ""));
    }

    void newerConfigIsFetchedAndApplied(String network, String dialogId, String interstitialId, String shownAs) {
        // Slot fields: 3 shows and 3 clicks a day, start index 0, every request, draw limit 101,
        // no transition. Version 101 is newer than the default 100, so the launch fetches and
        // caches this config.
        String dialog = network + "," + dialogId + ",3,3,0,1,101,0";
        publish(101, config("live", 100, dialog, network + "," + interstitialId + ",3,3,0,1,101,0"));
        lookup activity = launch().get();
        assertEquals(101, prefs().getLong("resin", 0));
        assertEquals(dialog, cached().seldom21);
        assertEquals(Arrays.asList(shownAs), shown());
        assertEquals("ad", prefs().getString("berlios", ""));
        // One dialog show brings today's dialog and all counters to 1. The interstitial slot is
        // only preloaded, so isAdReady holds and launchedTrackingKey names it.
        assertEquals(1, prefs().getLong("svenska" + TODAY + "dialog", 0));
        assertEquals(1, prefs().getLong("svenska" + TODAY + "all", 0));
        assertTrue(AdManager.isAdReady(activity));
        assertEquals("interstitial", AdManager.launchedTrackingKey);
    }

    @Test
    public void newerConfigWithAdmobShowsTheDialogAdAndPreloadsTheInterstitial() {
        newerConfigIsFetchedAndApplied("admob", "dialog-unit", "inter-unit", "dialog-unit");
        // The same version as the cache is applied from the cache, without a fetch.
        publish(101, config("live", 100, "", ""));
        launch();
        // The empty slots just published are not applied. seldom21 still holds the fetched dialog
        // slot, and its ad shows again, the second of the day's three.
        assertEquals("admob,dialog-unit,3,3,0,1,101,0", cached().seldom21);
        assertEquals(Arrays.asList("dialog-unit", "dialog-unit"), shown());
    }

    @Test
    public void newerConfigWithFacebookShowsTheDialogAdAndPreloadsTheInterstitial() {
        newerConfigIsFetchedAndApplied("facebook", "fb-dialog", "fb-inter", "fb-dialog");
    }

    @Test
    public void newerConfigWithUnityShowsTheDialogAdAndFinishesCountAsClicks() throws Exception {
        // Unity ids take the form game#placement, and the log reports only the placement, so
        // dialog is expected. This show also raises the gprs counters for dialog and all to 1.
        newerConfigIsFetchedAndApplied("unity", "game#dialog", "game#inter", "dialog");
        assertEquals(1, prefs().getLong("gprs" + TODAY + "dialog", 0));
        assertEquals(1, prefs().getLong("gprs" + TODAY + "all", 0));
        // The preloaded interstitial's listener sits in UnityAds' static listener field, so
        // calling it directly plays out finishes. SKIPPED leaves the gprs interstitial count at 0,
        // while ERROR raises it to 1 and all to 2.
        Field field = UnityAds.class.getDeclaredField("listener");
        field.setAccessible(true);
        IUnityAdsListener preloaded = (IUnityAdsListener) field.get(null);
        preloaded.onUnityAdsFinish("inter", UnityAds.FinishState.SKIPPED);
        assertEquals(0, prefs().getLong("gprs" + TODAY + "interstitial", 0));
        preloaded.onUnityAdsFinish("inter", UnityAds.FinishState.ERROR);
        assertEquals(1, prefs().getLong("gprs" + TODAY + "interstitial", 0));
        assertEquals(2, prefs().getLong("gprs" + TODAY + "all", 0));
        // The next launch finds the dialog placement ready and shows it at once.
        launch();
        assertEquals(Arrays.asList("dialog", "dialog"), shown());
    }

    @Test
    public void debugRecruiterOrALowCliffordRequestsNoAd() {
        // The same valid slot is used for both ads. With recruiter debug the launch sets boundary
        // and requests nothing.
        String slot = "admob,dialog-unit,3,3,0,1,101,0";
        publish(101, config("debug", 100, slot, slot));
        lookup activity = launch().get();
        assertTrue(prefs().getBoolean("boundary", false));
        assertFalse(AdManager.isAdReady(activity));

        // Version 102 has a live recruiter but clifford 0. It clears boundary and panama, and no
        // ad is ready or shown even though both facebook slots are well formed.
        publish(102, config("live", 0, "facebook,fb-dialog,3,3,0,1,101,0", "facebook,fb-inter,3,3,0,1,101,0"));
        activity = launch().get();
        assertFalse(prefs().getBoolean("boundary", true));
        assertFalse(prefs().getBoolean("panama", true));
        assertFalse(AdManager.isAdReady(activity));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void anUnknownNetworkRequestsNothingAndToastsInDebug() {
        // The interstitial names mystery and slot 41 names Mystery. Neither is a known network,
        // and under the debug recruiter each ends in the same toast.
        handel config = config("debug", 100, "", "mystery,inter-unit,5,5,0,1,101,0");
        config.seldom41 = "Mystery,more-unit,5,5,0,1,101,0";
        publish(101, config);
        // Pausing and resuming add no toast, so only one is counted before operations opens.
        // operations, whose launch ad follows slot 41, adds the second.
        launch().pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Unknown ad network", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(operations.class).setup();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Unknown ad network", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aTransitionScreenComesBeforeTheDialogAd() {
        // A 1500 ms transition makes the launch start mouse for result, with request code 7 and
        // hama 1500, instead of showing the dialog ad. berlios becomes transition.
        publish(101, config("live", 100, "admob,dialog-unit,3,3,0,1,101,1500", ""));
        lookup activity = launch().get();
        assertEquals("transition", prefs().getString("berlios", ""));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(mouse.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals(1500, started.intent.getLongExtra("hama", 0));
        // The delay runs from when mouse posts its runnable during setup. Idling until created +
        // 1499, less the time already passed, stops one millisecond short; the next 1500 ms passes
        // it.
        long created = SystemClock.uptimeMillis();
        mouse transition = Robolectric.buildActivity(mouse.class, started.intent).setup().get();
        ViewGroup content = transition.findViewById(android.R.id.content);
        assertEquals("Loading ad...", ((TextView) content.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertFalse(transition.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(transition.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(transition).getResultCode());

        // A result with another request code, or request 7 cancelled, shows nothing. Only
        // RESULT_OK for request 7 shows dialog-unit and sets berlios to ad.
        activity.onActivityResult(8, Activity.RESULT_OK, null);
        activity.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertTrue(shown().isEmpty());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("dialog-unit"), shown());
        assertEquals("ad", prefs().getString("berlios", ""));
    }

    @Test
    public void scrollingTheGalleryShowsThePreloadedAd() {
        // gameboy 4 and province 2 set when gallery views trigger the ad. The dialog slot stays
        // empty, so no launch ad is logged.
        handel config = config("live", 100, "", "admob,inter-unit,5,5,0,1,101,0");
        config.gameboy = 4;
        config.province = 2;
        publish(101, config);
        lookup activity = launch().get();
        // The first ad falls on the view that brings the count to gameboy + 6 = 10. scrollCount
        // already holds the views made at launch, so one view short of that shows nothing, and the
        // next view shows inter-unit.
        views(activity, 4 + 6 - activity.scrollCount - 1);
        assertTrue(shown().isEmpty());
        views(activity, 1);
        assertEquals(Arrays.asList("inter-unit"), shown());
        // After a show, two more views are not enough; the third shows the ad again and brings the
        // interstitial counter to 2.
        views(activity, 2);
        assertEquals(1, shown().size());
        views(activity, 1);
        assertEquals(Arrays.asList("inter-unit", "inter-unit"), shown());
        assertEquals(2, prefs().getLong("svenska" + TODAY + "interstitial", 0));

        // With a transition time the gallery's ad also waits for the transition screen.
        config.seldom22 = "facebook,fb-inter,5,5,0,1,101,800";
        // Version 102 swaps in a facebook slot with an 800 ms transition. Reaching ten views now
        // starts mouse with hama 800 instead of showing, and fb-inter shows only after that screen
        // returns RESULT_OK.
        publish(102, config);
        activity = launch().get();
        views(activity, 4 + 6 - activity.scrollCount);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(800, started.intent.getLongExtra("hama", 0));
        assertEquals(2, shown().size());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("fb-inter", shown().get(2));
    }

    @Test
    public void resumingPreloadsAgainAndDestroyReleasesTheAds() {
        // Each network is published under its own version, 5 then 8 from the name length.
        // freshProcess does not run between loops, so the second launch starts from the first
        // loop's preferences.
        for (String network : new String[] {"admob", "facebook"}) {
            publish(network.length(), config("live", 100, "", network + ",inter-unit,5,5,0,1,101,0"));
            ActivityController<lookup> controller = launch();
            lookup activity = controller.get();
            assertTrue(AdManager.isAdReady(activity));
            // destroyAds drops the preloaded ad, and pause then resume load it again. A resume
            // also resets launchedTrackingKey from more back to interstitial, and a full destroy
            // releases the ad.
            AdManager.destroyAds(activity);
            assertFalse(AdManager.isAdReady(activity));
            controller.pause().resume();
            assertTrue(AdManager.isAdReady(activity));
            AdManager.launchedTrackingKey = "more";
            controller.pause().resume();
            assertEquals("interstitial", AdManager.launchedTrackingKey);
            controller.pause().stop().destroy();
            assertFalse(AdManager.isAdReady(activity));
        }
    }

    @Test
    public void dailyCapsStopRequestsAndAnotherDayStartsAgain() throws Exception {
        // 86400000 ms is one day. Yesterday's dialog counts of 1 would already meet the show cap
        // of 1 if the date were ignored, yet today's dialog ad still shows.
        String yesterday = new Date(System.currentTimeMillis() - 86400000L).toString().replace("-", "");
        prefs().edit().putLong("svenska" + yesterday + "dialog", 1).putLong("gprs" + yesterday + "dialog", 1).apply();
        publish(101, config("live", 100, "admob,dialog-unit,1,5,0,1,101,0", "admob,inter-unit,1,5,0,1,101,0"));
        launch();
        assertEquals(Arrays.asList("dialog-unit"), shown());
        // The day's one show is reached: the next launch requests no dialog ad.
        launch();
        assertEquals(1, shown().size());

        // A fresh process on the same day: the day's clicks and interstitial shows are reached.
        freshProcess();
        // freshProcess resets static fields but not preferences, so these seeded counts stand. The
        // gprs dialog count of 2 meets the facebook dialog's maxClicksPerDay of 2, and 1
        // interstitial show meets its cap of 1, so nothing shows and nothing preloads.
        prefs().edit().putLong("gprs" + TODAY + "dialog", 2).putLong("svenska" + TODAY + "interstitial", 1).apply();
        publish(102, config("live", 100, "facebook,fb-dialog,5,2,0,1,101,0", "facebook,fb-inter,1,5,0,1,101,0"));
        lookup activity = launch().get();
        assertEquals(1, shown().size());
        assertFalse(AdManager.isAdReady(activity));
    }

    @Test
    public void shouldShowFollowsStartIndexCadenceAndTheLaunchDraw() {
        lookup activity = launch().get();
        // The launch stores a draw per key under could plus the key. drawLimit is set one above it
        // so that only the cadence decides each result.
        long draw = prefs().getLong("couldmore", 0);
        String[] keys = {"more", "exit"};
        long[][] slots = {{2, 3}, {0, 1}};
        String[] expected = {"3 6 9 ", "1 2 3 4 5 6 7 8 9 "};
        // For more, with start index 2 and every 3, requests 3, 6 and 9 are due; for exit, with 0
        // and 1, every request is due. Each shouldShow call counts one request.
        for (int i = 0; i < 2; i++) {
            long drawLimit = prefs().getLong("could" + keys[i], 0) + 1;
            StringBuilder due = new StringBuilder();
            for (int request = 1; request <= 9; request++)
                if (AdManager.shouldShow(activity, keys[i], slots[i][0], slots[i][1], drawLimit))
                    due.append(request).append(' ');
            assertEquals(expected[i], due.toString());
            // A limit equal to the stored draw refuses. For exit, where every request is due, only
            // the draw limit can cause that.
            assertFalse(AdManager.shouldShow(activity, keys[i], slots[i][0], slots[i][1], drawLimit - 1));
        }
        assertTrue(draw > 0);
    }
}
