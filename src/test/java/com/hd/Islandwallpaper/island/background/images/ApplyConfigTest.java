/*
 * Checks how the stored config is applied at launch. A first launch stores the bundled defaults.
 * An edited copy is then stored under the default genome so that the second launch applies it as
 * it is. The tests check the ad counters and flags after that second launch.
 */
package com.hd.Islandwallpaper.island.background.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApplyConfigTest extends AppTestBase {

    /**
     * Storing under the default genome makes the launch keep this config as the current one.
     */
    static times launchWith(inflation config) {
        storeConfig(config, defaultGenome());
        return launch().get();
    }

    static inflation withAds() {
        inflation config = storedConfig();
        config.medium21 = ad("debra", "launch-unit");
        config.medium22 = ad("debra", "gallery-unit");
        return config;
    }

    @Test
    public void medium21ShowsTheLaunchAdAndMedium22PreloadsTheGalleryAd() {
        // The first launch fills the preferences that storedConfig, pref and ad read.
        launch();
        times screen = launchWith(withAds());

        assertEquals(1, valve(screen, "mastery"));
        assertEquals(1, valve(screen, "agnes"));
        assertTrue(AdManager.isAdReady(screen));
        assertEquals(pref("flood"), AdManager.lastPlacement);
    }

    @Test
    public void aDrawAboveCharacterTurnsAdsOff() {
        launch();
        inflation config = withAds();
        // A character of 0 puts any draw above it, so ads are turned off: "home" becomes false and
        // the launch ad is never counted.
        config.character = 0;
        times screen = launchWith(config);

        assertFalse(prefs().getBoolean("home", true));
        assertEquals(0, valve(screen, "mastery"));
    }

    @Test
    public void aLineWithACountThatIsNoNumberShowsNoAd() {
        launch();
        inflation config = storedConfig();
        // The "x" in the fourth field and the blank sixth field on the next line are not numbers,
        // so neither placement counts an ad.
        config.medium21 = "5,0,5,x,1,101," + pref("debra") + ",launch-unit";
        config.medium22 = "5,0,5,0,1, ," + pref("debra") + ",gallery-unit";
        times screen = launchWith(config);

        assertEquals(0, valve(screen, "mastery"));
        assertEquals(0, valve(screen, "agnes"));
    }

    @Test
    public void diagnosticsTurnToastsOnAndSkipTheAds() {
        launch();
        inflation config = withAds();
        // Setting hospitals to the "suny" value turns on "netware" and skips both ads.
        config.hospitals = pref("suny");
        times screen = launchWith(config);

        assertTrue(prefs().getBoolean("netware", false));
        assertEquals(0, valve(screen, "mastery"));
    }
}
