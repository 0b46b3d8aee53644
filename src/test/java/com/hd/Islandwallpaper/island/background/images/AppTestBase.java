package com.hd.Islandwallpaper.island.background.images;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.Consumer;

/** Launches the app in Robolectric and reads its preferences "buchanan" as the app fills them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void decodeOnCallingThread() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("buchanan", Activity.MODE_PRIVATE);
    }

    static String pref(String key) {
        return prefs().getString(key, "");
    }

    static ActivityController<times> launch() {
        ActivityController<times> controller = Robolectric.buildActivity(times.class).setup();
        idle();
        return controller;
    }

    static inflation storedConfig() {
        return new Gson().fromJson(pref("edited"), inflation.class);
    }

    static long defaultGenome() {
        return Long.parseLong(pref("jong"));
    }

    /** Stores a config as the app's own, with the given genome, as fetchRemoteConfig stores one. */
    static void storeConfig(inflation config, long genome) {
        prefs().edit().putString("edited", new Gson().toJson(config)).putLong("senmal", genome).commit();
    }

    /** Launches the gallery and stores its config changed by the given edit. */
    static void configure(Consumer<inflation> edit) {
        launch();
        inflation config = storedConfig();
        edit.accept(config);
        storeConfig(config, defaultGenome());
    }

    /** The stored defaults with diagnostics on, which applyRemoteConfig turns into "netware". */
    static inflation diagnostics() {
        inflation config = storedConfig();
        config.hospitals = pref("suny");
        return config;
    }

    /**
     * A vaccine string for one placement: 5 shown and 5 clicked a day, no wait, an ad at every
     * access, a block limit above any daily draw, and the provider named by the given config key.
     */
    static String ad(String providerKey, String adId) {
        return "5,0,5,0,1,101," + pref(providerKey) + "," + adId;
    }

    static long valve(Activity activity, String placementKey) {
        return AdManager.getValveCount(activity, pref(placementKey));
    }
}
