/*
 * Robolectric shadow installed by RemoteConfigTest: it answers SUCCESS to every Play services
 * availability check, so code that needs Play services goes on as it would on such a device.
 */
package com.hd.Islandwallpaper.island.background.images;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a device that has Play services. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
