/*
 * Checks the launcher gallery screen. Each test starts from a fresh launch, selects a wallpaper by
 * position and clicks set, save or share. It then inspects the system wallpaper, files in
 * Downloads and the cache, MediaStore inserts, started intents and counters in the "ended"
 * preferences. Positions count from 0 while saved file names count from 1. Save and share need
 * storage permission, which tests either grant on the shadow application or answer through
 * onRequestPermissionsResult.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class lookupTest extends AppTest {
    /**
     * The colour of pixel (0,0) in each of the three wallpapers, by gallery position. It tells
     * which image reached the preview, the system wallpaper or the shared file.
     */
    static final int[] COLOURS = {0xFFFF8C00, 0xFFE9546B, 0xFF3B4CCA};
    /**
     * The permissions the activity requests, in its order. assertArrayEquals compares the whole
     * request against it, and the same array is passed back as the permission result.
     */
    static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    lookup activity;
    Gallery gallery;
    SharedPreferences prefs;

    @Before
    public void start() {
        activity = launch().get();
        gallery = activity.findViewById(R.id.attempts);
        prefs = activity.getSharedPreferences("ended", Context.MODE_PRIVATE);
    }

    /**
     * Idling the main looper after setSelection lets the posted selection handling run before a
     * test reads the preview.
     */
    void select(int position) {
        gallery.setSelection(position);
        idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The Downloads file that save writes for a position; position 0 maps to Sunrise_sunrise1.png.
     */
    static File saved(int position) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Sunrise_sunrise" + (position + 1) + ".png");
    }

    /**
     * Looks up the drawable named at that position in R.array.tribunal and reads its raw bytes.
     * openRawResource does not decode, so a match shows save copied the file byte for byte.
     */
    byte[] wallpaperBytes(int position) throws Exception {
        String name = activity.getResources().getStringArray(R.array.tribunal)[position];
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        try (InputStream in = activity.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void launchShowsTheGallery() {
        System.out.println("lookup shows " + gallery.getCount() + " wallpapers in the gallery, wallpaper "
                + (gallery.getSelectedItemPosition() + 1) + " selected, buttons "
                + ((Button) activity.findViewById(R.id.acme)).getText() + ", "
                + ((Button) activity.findViewById(R.id.ceased)).getText() + ", "
                + ((Button) activity.findViewById(R.id.williams)).getText());
        // The launch stores sunrise under covers and the store-link prefix under maintains.
        assertEquals("sunrise", prefs.getString("covers", ""));
        assertEquals("https://play.google.com/store/apps/details?id=", prefs.getString("maintains", ""));
        assertEquals(3, gallery.getCount());
    }

    @Test
    public void selectingAThumbnailPreviewsItsWallpaper() {
        ImageView preview = activity.findViewById(R.id.madhup);
        // The order 1, 2, 0 makes every selection change the preview, so a preview left over from
        // the previous selection would fail.
        for (int position : new int[] {1, 2, 0}) {
            select(position);
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            assertEquals(COLOURS[position], shown.getPixel(0, 0));
        }
    }

    @Test
    public void setMakesTheSelectedWallpaperTheWallpaper() {
        // After each set, the system wallpaper shows that image, the result is RESULT_OK and
        // operations is started.
        for (int position : new int[] {2, 1}) {
            select(position);
            click(R.id.acme);
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(COLOURS[position], wallpaper.getPixel(0, 0));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(operations.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Two sets bring erik and listening to 2, and loved holds the set message.
        assertEquals(2, prefs.getLong("erik", 0));
        assertEquals(2, prefs.getLong("listening", 0));
        assertEquals("Wallpaper set", prefs.getString("loved", ""));
    }

    @Test
    public void saveCopiesTheSelectedWallpaperToDownloads() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int position : new int[] {1, 2}) {
            select(position);
            click(R.id.ceased);
            File saved = saved(position);
            assertArrayEquals(wallpaperBytes(position), Files.readAllBytes(saved.toPath()));
            // Insert statements are kept in save order, so position 1's insert is index 0 and
            // position 2's is index 1.
            ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(position - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            ContentValues values = insert.getContentValues();
            assertEquals(saved.getAbsolutePath(), values.getAsString("_data"));
            assertEquals("image/*", values.getAsString("mime_type"));
            assertTrue(values.getAsLong("date_added") > 0);
            assertEquals("Download/Sunrise_sunrise" + (position + 1) + ".png", prefs.getString("loved", ""));
            assertEquals(operations.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Saving the same wallpaper again replaces the file.
        select(1);
        click(R.id.ceased);
        assertArrayEquals(wallpaperBytes(1), Files.readAllBytes(saved(1).toPath()));
        // Three saves in all, counted in both vista and nishant.
        assertEquals(3, prefs.getLong("vista", 0));
        assertEquals(3, prefs.getLong("nishant", 0));
    }

    @Test
    public void aSaveThatCannotWriteRecordsAndOpensNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A directory at the target path makes the file write fail. The test then expects no
        // activity started, no MediaStore insert and no vista count.
        assertTrue(saved(1).mkdirs());
        select(1);
        click(R.id.ceased);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(0, prefs.getLong("vista", 0));
    }

    @Test
    public void shareSendsTheSelectedWallpaperThroughTheFileProvider() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both positions write the same cache file, images/image.png, so each share must overwrite
        // it before the chooser opens. Its decoded pixel shows which wallpaper went out.
        for (int position : new int[] {2, 1}) {
            select(position);
            click(R.id.williams);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content URI whose authority is the package name, as the app's
            // FileProvider hands it out, and FLAG_GRANT_READ_URI_PERMISSION lets the receiver read
            // it.
            assertEquals("content://com.hd.sunrisewallpaper.coolpictures.sun.wallpapers/images/image.png", stream.toString());
            File shared = new File(activity.getCacheDir(), "images/image.png");
            assertEquals(COLOURS[position], BitmapFactory.decodeFile(shared.getPath()).getPixel(0, 0));
        }
    }

    @Test
    public void withoutPermissionSaveAndShareAskForItAndAGrantReplaysThem() throws Exception {
        File saved = saved(2);
        select(2);
        click(R.id.ceased);
        // Without a grant, save only requests ASKED and writes nothing. Clearing started
        // activities before answering makes sure the operations intent checked next comes from the
        // replayed save.
        assertArrayEquals(ASKED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved.exists());
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(0, ASKED, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(wallpaperBytes(2), Files.readAllBytes(saved.toPath()));
        assertEquals(operations.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(R.id.williams);
        // Share asks with the same request code 0, and the same grant now replays share, opening
        // the chooser.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(0, ASKED, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aDeniedPermissionSavesAndSharesNothing() {
        select(1);
        // For save and then share, a denial leaves nothing started. Afterwards there is no file,
        // no insert and no vista count.
        for (int button : new int[] {R.id.ceased, R.id.williams}) {
            click(button);
            shadowOf(activity).clearNextStartedActivities();
            activity.onRequestPermissionsResult(0, ASKED, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertFalse(saved(1).exists());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(0, prefs.getLong("vista", 0));
    }
}
