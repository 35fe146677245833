package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class lookupTest {

    @Test
    public void launchShowsTheGallery() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        lookup activity = Robolectric.buildActivity(lookup.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery gallery = activity.findViewById(R.id.attempts);
        SharedPreferences prefs = activity.getSharedPreferences("ended", 0);
        System.out.println("lookup shows " + gallery.getCount() + " wallpapers in the gallery, wallpaper "
                + (gallery.getSelectedItemPosition() + 1) + " selected, buttons "
                + ((Button) activity.findViewById(R.id.acme)).getText() + ", "
                + ((Button) activity.findViewById(R.id.ceased)).getText() + ", "
                + ((Button) activity.findViewById(R.id.williams)).getText());
        assertEquals("sunrise", prefs.getString("covers", ""));
        assertEquals("https://play.google.com/store/apps/details?id=", prefs.getString("maintains", ""));
        assertEquals(3, gallery.getCount());
    }
}
