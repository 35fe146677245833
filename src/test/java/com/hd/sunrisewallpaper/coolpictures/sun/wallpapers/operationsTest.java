/*
 * Checks the operations screen, the page of app tiles that the gallery opens after a wallpaper is
 * set. Most tests reach it as a user does: openFromGallery launches lookup, clicks set and builds
 * operations from the intent lookup started. Each call therefore also runs a gallery launch with
 * its own ad logic. Tests check tile texts, the intents that tiles and the share item start,
 * finishing, and the launch ad that slot 41 of the config controls, using AdConfigTest's helpers.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class operationsTest extends AppTest {

    /** Sets a wallpaper in the gallery and opens the screen that it starts. */
    static operations openFromGallery() {
        // Each call launches a new lookup, so a newly published config is fetched there before
        // operations opens.
        lookup gallery = launch().get();
        gallery.findViewById(R.id.acme).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(operations.class, started).setup().get();
    }

    static String text(operations activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openingShowsTheTilesOnBlackWithTheShareItem() {
        operations activity = openFromGallery();
        assertEquals("More apps", text(activity, R.id.dasharathi));
        // Titles and captions are paired by index across these two arrays. Titles are compared
        // together in order, and every caption must read Free.
        int[] titles = {R.id.annie, R.id.flown, R.id.hated, R.id.exeter, R.id.dangers, R.id.cancers, R.id.fairmont, R.id.deepest};
        int[] captions = {R.id.sharing, R.id.wheeler, R.id.notch, R.id.largest, R.id.grind, R.id.draw, R.id.chaser, R.id.scripts};
        String[] shown = new String[8];
        for (int i = 0; i < 8; i++) {
            shown[i] = text(activity, titles[i]);
            assertEquals("Free", text(activity, captions[i]));
        }
        assertEquals(Arrays.asList("Sunset", "Beach", "Flowers", "Mountains", "Night sky", "Rain", "Snow", "Forest"), Arrays.asList(shown));
        assertEquals(0xFF000000, ((ColorDrawable) activity.findViewById(R.id.mainLL).getBackground()).getColor());
        // berlios becomes more once this screen opens.
        assertEquals("more", activity.getSharedPreferences("ended", Context.MODE_PRIVATE).getString("berlios", ""));
        assertEquals("Share", shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).getTitle().toString());
    }

    @Test
    public void aTileOpensItsAppInTheStoreOrOnTheWeb() {
        operations activity = openFromGallery();
        // With no activity for the market scheme, the tile falls back to a web URL in an intent
        // with no explicit component.
        activity.findViewById(R.id.locally).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.beach", web.getDataString());
        assertNull(web.getComponent());

        // Registers a store activity for the market scheme, so later tiles resolve to it and carry
        // the new-task, reset-task and clear-top flags.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        for (int tile : new int[] {R.id.kills, R.id.vegetarian}) {
            activity.findViewById(tile).performClick();
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(store, market.getComponent());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP, market.getFlags());
            assertEquals("market://details?id=com.example." + (tile == R.id.kills ? "sunset" : "forest"), market.getDataString());
        }
    }

    @Test
    public void shareSendsTheAppsStoreLink() {
        operations activity = openFromGallery();
        // clickMenuItem returns true when the item was handled. The share intent carries the app's
        // own store link as plain text.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.hd.sunrisewallpaper.coolpictures.sun.wallpapers",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeAndExitFinishTheScreen() {
        // A new screen for each button, since the first click already finishes its screen.
        for (int button : new int[] {R.id.nile, R.id.exit}) {
            operations activity = openFromGallery();
            activity.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutACachedConfigItOpensWithNoLaunchAd() {
        // launch leaves a cached config, and removing examining makes operations start without
        // one. It is also built without the gallery's intent.
        launch();
        AdConfigTest.prefs().edit().remove("examining").apply();
        operations activity = Robolectric.buildActivity(operations.class).setup().get();
        assertEquals("More apps", text(activity, R.id.dasharathi));
        assertTrue(AdConfigTest.shown().isEmpty());
    }

    @Test
    public void itsLaunchAdFollowsTheSlotCapsAndCadence() {
        openFromGallery();
        assertTrue(AdConfigTest.shown().isEmpty());
        // Slot 41 is a facebook slot with 5 shows and 5 clicks a day that shows every 2nd request.
        // The three opens after publishing show it twice.
        handel config = AdConfigTest.config("live", 100, "", "");
        config.seldom41 = "facebook,more-fb,5,5,0,2,101,0";
        AdConfigTest.publish(101, config);
        openFromGallery();
        openFromGallery();
        openFromGallery();
        assertEquals(Arrays.asList("more-fb", "more-fb"), AdConfigTest.shown());

        // The admob slot caps shows at 3 a day, and the more counter already holds the two
        // facebook shows. One admob show brings it to 3, and the two remaining opens show nothing.
        config.seldom41 = "admob,more-unit,3,5,0,1,101,0";
        AdConfigTest.publish(102, config);
        for (int open = 0; open < 3; open++)
            openFromGallery();
        assertEquals(Arrays.asList("more-fb", "more-fb", "more-unit"), AdConfigTest.shown());
        assertEquals(3, AdConfigTest.prefs().getLong("svenska" + AdConfigTest.TODAY + "more", 0));
    }
}
