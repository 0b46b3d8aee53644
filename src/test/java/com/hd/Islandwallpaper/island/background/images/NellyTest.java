/*
 * Opens the nelly result screen under configs edited through configure. It checks which texts and
 * views show, what the civic button starts, and how the vessel and reusable buttons and a return
 * to the screen behave. The choices depend on the stored counters "assertion", "remind",
 * "absolute" and "cell", on metro, and on the marker in "vasistha". Each test sets these before
 * open(), which builds the screen and drains the looper so that any ad load has finished.
 */
package com.hd.Islandwallpaper.island.background.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NellyTest extends AppTestBase {

    static ActivityController<nelly> open() {
        ActivityController<nelly> controller = Robolectric.buildActivity(nelly.class).setup();
        idle();
        return controller;
    }

    static String text(nelly screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks civic and returns the intent it started, or null when nothing was started.
     */
    static Intent clickCivic(nelly screen) {
        screen.findViewById(R.id.civic).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Puts a continue ad on medium32, the placement that the vessel button and a return to the
     * screen use.
     */
    static void continueAd(inflation config) {
        config.medium32 = ad("debra", "continue-unit");
    }

    @Test
    public void showsStatusTitleAndTheRatingPrompt() {
        // The empty edit still relaunches the gallery, so the bundled config is stored before
        // nelly opens.
        configure(config -> { });
        nelly screen = open().get();

        assertEquals(pref("pinnacle"), text(screen, R.id.oriental));
        assertEquals(pref("chaman"), text(screen, R.id.purifier));
        assertEquals(pref("justified"), text(screen, R.id.dissent));
        assertEquals(pref("hopeful"), text(screen, R.id.civic));
        assertEquals(pref("filing"), text(screen, R.id.vessel));
        // With no result ad configured, the rating prompt (staind) and the vessel button are
        // shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.staind).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vessel).getVisibility());
    }

    @Test
    public void showsTheResultAdAndPreloadsTheContinueAdInsteadOfTheRatingPrompt() {
        configure(config -> {
            config.medium31 = ad("debra", "result-unit");
            continueAd(config);
        });
        nelly screen = open().get();

        // The result ad is counted under "stderr", the continue ad is left preloaded, the "foot"
        // text replaces the prompt and staind is hidden.
        assertEquals(1, valve(screen, "stderr"));
        assertTrue(AdManager.isAdReady(screen));
        assertEquals(pref("foot"), text(screen, R.id.dissent));
        assertEquals(View.GONE, screen.findViewById(R.id.staind).getVisibility());
    }

    @Test
    public void afterSetsAndSavesAboveDisorderVesselGoesAndCivicCentres() {
        configure(config -> { });
        // With "assertion" raised to disorder and "remind" at 1, the vessel goes away and civic
        // moves from the right edge to the centre.
        prefs().edit().putLong("assertion", storedConfig().disorder).putLong("remind", 1).commit();
        nelly screen = open().get();

        assertEquals(View.GONE, screen.findViewById(R.id.vessel).getVisibility());
        RelativeLayout.LayoutParams civic = (RelativeLayout.LayoutParams) screen.findViewById(R.id.civic).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, civic.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(0, civic.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // Opening the screen in this state raises "absolute" from 0 to 1.
        assertEquals(1, prefs().getLong("absolute", 0));

        // Once "absolute" has reached 5, the prompt is no longer shown and "foot" appears instead.
        prefs().edit().putLong("absolute", 5).commit();
        nelly askedEnough = open().get();
        assertEquals(pref("foot"), text(askedEnough, R.id.dissent));
    }

    @Test
    public void civicFirstOpensTheStoreAppWhenItHandlesTheLinkElseTheWebPage() {
        configure(config -> { });
        nelly screen = open().get();
        String pkg = screen.getPackageName();
        Intent web = clickCivic(screen);
        // With nothing handling the store link, the first click opens the "hama" web address
        // followed by the package name and sets "cell" to 1.
        assertEquals(Uri.parse(pref("hama") + pkg), web.getData());
        assertEquals(1, prefs().getLong("cell", 0));

        // "cell" is set back to 0 so the next click takes the first branch again.
        prefs().edit().putLong("cell", 0).commit();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = pref("labs");
        // Registering an activity for the "suspended" link makes the click open that link in the
        // "labs" package instead of the web page.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(pref("suspended") + pkg)), store);
        Intent market = clickCivic(open().get());
        assertEquals(Uri.parse(pref("suspended") + pkg), market.getData());
        assertEquals(pref("labs"), market.getComponent().getPackageName());
    }

    @Test
    public void civicLaterOpensTheDeveloperPageAsMetroSaysElseTheAssistant() {
        // With metro set to the "emoticons" value and both counters at 1, civic opens the "blanca"
        // plus "providing" page.
        configure(config -> config.metro = pref("emoticons"));
        prefs().edit().putLong("cell", 1).putLong("assertion", 1).commit();
        Intent developer = clickCivic(open().get());
        assertEquals(Uri.parse(pref("blanca") + pref("providing")), developer.getData());
        // The flags of that intent contain every bit of the number stored under "bullying", and
        // the "warrant" marker is left.
        assertEquals(Integer.parseInt(pref("bullying")), developer.getFlags() & Integer.parseInt(pref("bullying")));
        assertEquals(pref("warrant"), pref("vasistha"));

        // With the "shutter" value in metro, the same counters lead to the assistant instead.
        configure(config -> config.metro = pref("shutter"));
        prefs().edit().putLong("cell", 1).putLong("assertion", 1).commit();
        Intent oddTime = clickCivic(open().get());
        assertEquals(assistant.class.getName(), oddTime.getComponent().getClassName());
    }

    @Test
    public void civicLastOpensTheAssistantOnItsPage() {
        configure(config -> { });
        // With "cell" at 1 and "assertion" unset, civic opens assistant.
        prefs().edit().putLong("cell", 1).commit();
        Intent help = clickCivic(open().get());
        assertEquals(assistant.class.getName(), help.getComponent().getClassName());

        assistant page = Robolectric.buildActivity(assistant.class, help).setup().get();
        // The assistant loads the address stored under "https".
        assertEquals(pref("https"), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void vesselShowsTheContinueAdWhenDueElseClosesAndReusableCloses() {
        configure(config -> { });
        nelly plain = open().get();
        // Without a continue ad, vessel closes the screen; reusable always closes it.
        plain.findViewById(R.id.vessel).performClick();
        assertTrue(plain.isFinishing());
        nelly closing = open().get();
        closing.findViewById(R.id.reusable).performClick();
        assertTrue(closing.isFinishing());

        configure(NellyTest::continueAd);
        nelly withAd = open().get();
        withAd.findViewById(R.id.vessel).performClick();
        // With a continue ad, vessel shows it (counted under "translates") and the screen stays
        // open.
        assertEquals(1, valve(withAd, "translates"));
        assertFalse(withAd.isFinishing());
    }

    @Test
    public void comingBackStaysAfterTheWaitScreenAndClosesAfterTheDeveloperPage() {
        configure(NellyTest::continueAd);
        ActivityController<nelly> controller = open();
        nelly screen = controller.get();
        // The ad is destroyed first so that the resume below has to reload it.
        AdManager.destroyAd(screen);
        assertFalse(AdManager.isAdReady(screen));

        // Returning with the "sorted" marker keeps the screen open, reloads the continue ad and
        // leaves the "marathon" marker.
        prefs().edit().putString("vasistha", pref("sorted")).commit();
        controller.pause().resume();
        idle();
        assertFalse(screen.isFinishing());
        assertTrue(AdManager.isAdReady(screen));
        assertEquals(pref("marathon"), pref("vasistha"));

        // Returning with the "warrant" marker, left by the developer page, closes the screen.
        prefs().edit().putString("vasistha", pref("warrant")).commit();
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }
}
