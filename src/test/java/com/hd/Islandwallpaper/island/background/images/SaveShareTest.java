/*
 * Presses the save (lalitkishore) and share (suicide) buttons of the times screen at different API
 * levels by overwriting Build.VERSION.SDK_INT after launch. On API 29 and up, saving inserts a
 * JPEG into MediaStore under Downloads. From 23 to 28 it asks for storage permission and, once
 * granted, copies the raw wallpaper into the public Downloads folder and records it in MediaStore.
 * Below 23 the install-time grant is enough. Sharing offers a PNG through the FileProvider. After
 * a save, nelly opens with the saved-file message. In every case the first wallpaper in
 * R.array.electric is the one selected.
 */
package com.hd.Islandwallpaper.island.background.images;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class SaveShareTest extends AppTestBase {
    /**
     * The level is read once when the class loads, so restoreSdk puts back the real value after a
     * test has lowered it.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** FileProvider keeps its roots for the process; each test here has a cache folder of its own. */
    @Before
    public void forgetFileProviderRoots() {
        // The test clears the cache behind FileProvider's getUriForFile, so roots kept from an
        // earlier test are not reused.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static times launchOnApi28() {
        times screen = launch().get();
        // The level is lowered only after launch, so the screen itself was set up at the default
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // Robolectric installs its MediaStore fake (which checks MIME types as API 29+ does) only from API 29.
        ShadowContentResolver.registerProviderInternal("media", null);
        return screen;
    }

    static String firstName(times screen) {
        return screen.getResources().getStringArray(R.array.electric)[0];
    }

    /** Where the API 23-28 save copies the selected wallpaper. */
    static File savedFile(times screen) {
        // The name is the "blocker" and "grill" values, then the wallpaper name, then the
        // "instances" and "dasharathi" values.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                pref("blocker") + pref("grill") + firstName(screen) + pref("instances") + pref("dasharathi"));
    }

    static void assertOpensNellyWithSavedMessage(times screen) {
        String name = firstName(screen);
        assertEquals(nelly.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The message stored under "pinnacle" is the "briefs" text followed by the same path
        // pieces that savedFile uses.
        assertEquals(pref("briefs") + pref("blocker") + pref("grill") + name + pref("instances") + pref("dasharathi"),
                pref("pinnacle"));
        // A save raises both "remind" and "kishore" from 0 to 1.
        assertEquals(1, prefs().getLong("remind", 0));
        assertEquals(1, prefs().getLong("kishore", 0));
    }

    static void assertSharesThePng(times screen) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(pref("revisions"), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI authority is the package name, and decoding the shared stream gives the same
        // pixel as wallpaper 0.
        assertEquals(screen.getPackageName(), uri.getAuthority());
        assertEquals("image/png", send.getType());
        try (InputStream png = screen.getContentResolver().openInputStream(uri)) {
            assertEquals(GalleryTest.wallpaperColour(screen, 0), BitmapFactory.decodeStream(png).getPixel(0, 0));
        }
    }

    @Test
    public void saveOnApi29InsertsAJpegIntoMediaStoreUnderDownloads() {
        times screen = launch().get();
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        // Starting the ids at 0 gives the insert id 1, which matches the URI whose output stream
        // is registered on the next line.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Files.getContentUri("external_primary") + "/1"), jpeg);

        screen.findViewById(R.id.lalitkishore).performClick();

        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_DOWNLOADS + File.separator + screen.getString(R.string.accurate),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(firstName(screen) + pref("instances") + pref("dasharathi"),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        byte[] bytes = jpeg.toByteArray();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the API 29 save writes a JPEG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        assertOpensNellyWithSavedMessage(screen);
    }

    @Test
    public void saveOnApi28AsksForStorageAndAGrantCopiesTheImageIntoDownloads() throws Exception {
        times screen = launchOnApi28();

        screen.findViewById(R.id.lalitkishore).performClick();
        // The first click asks for WRITE_EXTERNAL_STORAGE; a denial starts nothing and a grant
        // performs the save.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        File saved = savedFile(screen);
        int id = screen.getResources().getIdentifier(firstName(screen), pref("dealtime"), screen.getPackageName());
        byte[] wallpaper;
        try (InputStream image = screen.getResources().openRawResource(id)) {
            wallpaper = image.readAllBytes();
        }
        // The saved file matches the raw resource byte for byte, so the image is copied and not
        // encoded again.
        assertArrayEquals(wallpaper, Files.readAllBytes(saved.toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // Exactly one MediaStore row is added, under the images URI, with the file's absolute
        // path, the MIME value built from "namdev", and a number under the "limousines" key.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString(pref("grill") + pref("paved")));
        assertEquals(pref("namdev") + "/*", values.getAsString(pref("pentax")));
        assertNotNull(values.getAsLong(pref("limousines")));
        assertOpensNellyWithSavedMessage(screen);

        // Saving the same wallpaper again, now that storage is granted, leaves one copy of it.
        shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.lalitkishore).performClick();
        assertArrayEquals(wallpaper, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void saveBelowApi23CopiesTheImageIntoDownloadsWithTheInstallTimeGrant() {
        times screen = launchOnApi28();
        // The level drops to 22 and the permission is granted up front, as it is at install time
        // on those versions, so the save runs without a request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        screen.findViewById(R.id.lalitkishore).performClick();

        assertTrue(savedFile(screen).isFile());
        assertOpensNellyWithSavedMessage(screen);
    }

    @Test
    public void shareOnApi29OffersThePngThroughTheFileProvider() throws Exception {
        times screen = launch().get();
        // At the default level, sharing asks for no permission and opens the chooser straight
        // away.
        screen.findViewById(R.id.suicide).performClick();
        assertSharesThePng(screen);
    }

    @Test
    public void shareOnApi28AsksForStorageAndAGrantShares() throws Exception {
        times screen = launchOnApi28();
        screen.findViewById(R.id.suicide).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSharesThePng(screen);
        // A share stores no "pinnacle" message, unlike a save.
        assertFalse(prefs().contains("pinnacle"));
    }
}
