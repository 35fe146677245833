package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.firebase.database.FirebaseDatabase;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Each test starts as a new process would: Robolectric keeps the static state of the app, the
 * support library and the stubs from one test to the next, so it is cleared here.
 */
public abstract class AppTest {

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {AdManager.class, UnityAds.class, FileProvider.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map)
                    ((Map<?, ?>) value).clear();
                else if (value instanceof Collection)
                    ((Collection<?>) value).clear();
                else if (!Modifier.isFinal(field.getModifiers()))
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
            }
        }
        FirebaseDatabase.getInstance().getReference("apps").setValue(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity as Android does and lets the remote config arrive. */
    static ActivityController<lookup> launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<lookup> controller = Robolectric.buildActivity(lookup.class, launch).setup();
        idle();
        return controller;
    }
}
