/*
 * Runs the launch-time sync between the stored config and a remote Firebase Realtime Database node
 * whose path comes from two preference values. The remote node holds a hanan wrapper that pairs a
 * genome with the dues config. publish writes that wrapper and readRemote reads it back. Each test
 * first launches to fill the preferences, then sets the remote and stored genomes, launches again,
 * and checks "senmal", the stored hospitals value and "netware". The stored diagnostics config
 * sets "netware" when it is applied.
 */
package com.hd.Islandwallpaper.island.background.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = PlayServicesShadow.class)
public class RemoteConfigTest extends AppTestBase {

    /**
     * The node path is the "stuart" value followed by the "indian" value.
     */
    static DatabaseReference remote() {
        return FirebaseDatabase.getInstance().getReference(pref("stuart") + pref("indian"));
    }

    static void publish(long genome, inflation dues) {
        hanan wrapper = new hanan();
        wrapper.genome = genome;
        wrapper.dues = dues;
        remote().setValue(wrapper);
    }

    static hanan readRemote() {
        // The one-element array lets the anonymous listener hand back its value, and idle()
        // delivers the event before the array is read.
        hanan[] read = new hanan[1];
        remote().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(hanan.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    static boolean applied() {
        return prefs().getBoolean("netware", false);
    }

    @Test
    public void withNoRemoteConfigTheDefaultsArePublished() {
        launch();
        // Removing the remote node and clearing every preference makes this launch behave like a
        // first run.
        remote().setValue(null);
        prefs().edit().clear().commit();

        launch();

        hanan published = readRemote();
        // With nothing remote, the launch publishes the bundled genome and defaults and stores the
        // same genome locally.
        assertEquals(defaultGenome(), published.genome);
        assertEquals(Long.parseLong(pref("alternate")), published.dues.character);
        assertEquals(pref("specialist"), published.dues.hospitals);
        assertEquals(defaultGenome(), prefs().getLong("senmal", 0));
    }

    @Test
    public void aDifferentRemoteGenomeIsDownloadedStoredAndApplied() {
        launch();
        // A remote genome one above the stored one is downloaded, stored under "senmal" and
        // applied.
        publish(defaultGenome() + 1, diagnostics());

        launch();

        assertEquals(defaultGenome() + 1, prefs().getLong("senmal", 0));
        assertEquals(pref("suny"), storedConfig().hospitals);
        assertTrue(applied());
    }

    @Test
    public void anEqualGenomeOrA999KeepsAndAppliesTheStoredConfig() {
        launch();
        inflation remoteDues = storedConfig();
        // Locally the diagnostics config is stored under the default genome, while the remote copy
        // holds the plain defaults.
        storeConfig(diagnostics(), defaultGenome());

        // An equal remote genome leaves the local config in place and applies it.
        publish(defaultGenome(), remoteDues);
        launch();
        assertEquals(pref("suny"), storedConfig().hospitals);
        assertTrue(applied());

        // A remote 999 is not downloaded while the stored genome equals the default, so "senmal"
        // stays unchanged.
        publish(999, remoteDues);
        launch();
        assertEquals(pref("suny"), storedConfig().hospitals);
        assertEquals(defaultGenome(), prefs().getLong("senmal", 0));
        assertTrue(applied());
    }

    @Test
    public void a999IsDownloadedWhenTheStoredGenomeIsBelowTheDefault() {
        launch();
        // Once the stored genome is one below the default, the same 999 is downloaded.
        storeConfig(storedConfig(), defaultGenome() - 1);
        publish(999, diagnostics());

        launch();

        assertEquals(999, prefs().getLong("senmal", 0));
        assertTrue(applied());
    }

    @Test
    public void offlineTheStoredConfigIsAppliedOnlyOnceItsGenomeReachedTheDefault() {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the published genome is never
        // fetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        publish(defaultGenome() + 1, storedConfig());

        // Offline, a stored config with a genome below the default is not applied.
        storeConfig(diagnostics(), defaultGenome() - 1);
        launch();
        assertFalse(applied());

        // Offline, a stored config at the default genome is applied, and "senmal" keeps that
        // genome.
        storeConfig(diagnostics(), defaultGenome());
        launch();
        assertTrue(applied());
        assertEquals(defaultGenome(), prefs().getLong("senmal", 0));
    }
}
