/*
 * Drives the times gallery screen. It covers the first launch that stores the bundled config, how
 * the preview follows the selection, setting the wallpaper, and the gallery ad cadence. Wallpapers
 * are told apart by the top-left pixel: wallpaperColour decodes the resource named in
 * R.array.electric and previewColour reads the bitmap shown in the preview. AsyncTask decoding
 * runs on the calling thread, so only the main looper has to be drained.
 */
package com.hd.Islandwallpaper.island.background.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class GalleryTest extends AppTestBase {

    /**
     * The resource type for getIdentifier comes from the "dealtime" value, and the pixel
     * identifies which wallpaper a view or saved file holds.
     */
    static int wallpaperColour(times screen, int index) {
        Resources res = screen.getResources();
        String name = res.getStringArray(R.array.electric)[index];
        int id = res.getIdentifier(name, pref("dealtime"), screen.getPackageName());
        return BitmapFactory.decodeResource(res, id).getPixel(0, 0);
    }

    static int previewColour(times screen) {
        ImageView preview = screen.findViewById(R.id.synthetic);
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void launchLoadsTheBundledConfigStoresTheDefaultsAndFillsTheGallery() {
        times screen = launch().get();

        Gallery gallery = screen.findViewById(R.id.sashreek);
        // The gallery's item count follows R.array.center, not the electric names array used for
        // decoding.
        assertEquals(screen.getResources().getStringArray(R.array.center).length, gallery.getCount());
        assertEquals(wallpaperColour(screen, 0), previewColour(screen));
        // A first launch stores the bundled genome under "senmal" and keeps the bundled values for
        // character and hospitals.
        assertEquals(defaultGenome(), prefs().getLong("senmal", 0));
        assertEquals(Long.parseLong(pref("alternate")), storedConfig().character);
        assertEquals(pref("specialist"), storedConfig().hospitals);
        // With no ad configured, the marker in "vasistha" and the "darlington" text keep their
        // bundled values, and no launch ad is counted.
        assertEquals(pref("habits"), pref("vasistha"));
        assertEquals(pref("painters"), pref("darlington"));
        assertEquals(0, valve(screen, "mastery"));

        // Storing the diagnostics config and launching again shows that a stored config is applied
        // at launch.
        storeConfig(diagnostics(), defaultGenome());
        launch();
        assertTrue(prefs().getBoolean("netware", false));
    }

    @Test
    public void bundledConfigHasTheFormsTheCodeReads() {
        launch();
        for (String key : new String[]{"sagar", "saturday", "terrier", "sausage", "bullying", "alternate",
                "jaimini", "tusya", "anarchy"}) {
            // parseLong throws on anything but a whole number, which fails the test for that key.
            Long.parseLong(pref(key));
        }
        // The bundled genome lies between 1 and 100 inclusive, below the 999 value that
        // RemoteConfigTest publishes.
        assertTrue(defaultGenome() >= 1 && defaultGenome() <= 100);
        assertEquals(File.separator, pref("securing"));
        assertNotEquals(pref("specialist"), pref("suny"));
        Set<String> markers = new HashSet<>();
        for (String key : new String[]{"habits", "marathon", "sorted", "recalled", "warrant"}) {
            markers.add(pref(key));
        }
        // The five markers are all different, so the value in "vasistha" tells which path last
        // ran.
        assertEquals(5, markers.size());
        for (String key : new String[]{"podcasting", "debra", "dong"}) {
            assertFalse(pref(key).isEmpty());
            // Provider names are stored in lower case; AdManagerTest upper-cases one to show that
            // matching ignores case.
            assertEquals(pref(key).toLowerCase(), pref(key));
        }
    }

    @Test
    public void aNewerSelectionCancelsTheOlderDecode() {
        times screen = launch().get();
        Gallery gallery = screen.findViewById(R.id.sashreek);

        // Two selections are queued before the looper runs, so the first task run still leaves
        // wallpaper 0 in the preview.
        screen.onItemSelected(gallery, null, 1, 1);
        screen.onItemSelected(gallery, null, 2, 2);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(wallpaperColour(screen, 0), previewColour(screen));
        idle();
        // After draining, the preview shows wallpaper 2 and never wallpaper 1.
        assertEquals(wallpaperColour(screen, 2), previewColour(screen));
    }

    @Test
    @Config(shadows = WallpaperServiceShadow.class)
    public void setWallpaperUsesTheSelectedImageCountsAndOpensNelly() {
        times screen = launch().get();
        Gallery gallery = screen.findViewById(R.id.sashreek);
        gallery.setSelection(1);
        // Selecting item 1 posts a decode, which idle() finishes before the click.
        idle();

        screen.findViewById(R.id.huns).performClick();

        assertEquals(wallpaperColour(screen, 1), WallpaperServiceShadow.wallpaper.getPixel(0, 0));
        // Setting the wallpaper raises both "assertion" and "writ" from 0 to 1.
        assertEquals(1, prefs().getLong("assertion", 0));
        assertEquals(1, prefs().getLong("writ", 0));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(nelly.class.getName(), next.getComponent().getClassName());
        nelly result = Robolectric.buildActivity(nelly.class, next).setup().get();
        // The nelly screen opened next shows the "eminem" text as its title.
        assertEquals(pref("eminem"), ((TextView) result.findViewById(R.id.oriental)).getText().toString());
    }

    @Test
    public void galleryShowsTheFloodAdByItsCadenceAndReloadsItOnReturn() {
        // configure stores a gallery ad under medium22, so the next launch preloads it.
        configure(config -> config.medium22 = ad("debra", "gallery-unit"));
        ActivityController<times> controller = launch();
        times screen = controller.get();
        inflation config = storedConfig();
        Gallery gallery = screen.findViewById(R.id.sashreek);
        BaseAdapter adapter = (BaseAdapter) gallery.getAdapter();
        assertTrue(AdManager.isAdReady(screen));

        // Resetting scrollCount starts the cadence from zero, and each getView call counts as one
        // access.
        screen.scrollCount = 0;
        // For chemically + 5 accesses nothing is shown; the next access shows the ad, which uses
        // it up.
        for (int i = 0; i < config.chemically + 5; i++) {
            adapter.getView(0, null, gallery);
        }
        assertEquals(0, valve(screen, "flood"));
        adapter.getView(0, null, gallery);
        assertEquals(1, valve(screen, "flood"));
        assertFalse(AdManager.isAdReady(screen));

        // Pausing and resuming reloads the gallery ad, which is ready after idle().
        controller.pause().resume();
        idle();
        assertTrue(AdManager.isAdReady(screen));
        screen.scrollCount = 0;
        // After the reload, the cadence gap is gras accesses, so only the call after the loop
        // shows the second ad.
        for (int i = 0; i < config.gras; i++) {
            adapter.getView(0, null, gallery);
        }
        assertEquals(1, valve(screen, "flood"));
        adapter.getView(0, null, gallery);
        assertEquals(2, valve(screen, "flood"));
    }
}
