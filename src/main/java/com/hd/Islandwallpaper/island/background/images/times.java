/*
 * Shows a gallery of bundled wallpaper images with a full-size preview, and lets the user set the
 * selected image as wallpaper, save it to Downloads, or share it. On create it decodes a bundled
 * raw resource into string preferences in the "buchanan" store and reads its working keys from
 * them. It then compares a locally stored config version ("senmal") with a "genome" value in
 * Firebase Realtime Database, pushing, pulling or keeping the config, and applyRemoteConfig uses
 * that config to gate and load ads through AdManager. Gallery selection starts a
 * PreviewDecodeTask, while the thumbnail adapter counts getView calls to pace tryShowInterstitial.
 * Nearly every step reads or writes the shared prefs and prefsEditor fields, and prefs is fetched
 * again after each apply().
 */
package com.hd.Islandwallpaper.island.background.images;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class times extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    hanan localConfig;
    inflation cachedConfig;
    hanan remoteWrapper;
    inflation config;
    inflation newConfig;
    /**
     * Parsed from the "jong" preference in onCreate; it is the exclusive upper bound for every
     * random draw there and the PNG quality passed in shareImage.
     */
    int jongValue;
    /**
     * Never assigned, so the request code is Java's default 0; onRequestPermissionsResult ignores
     * the code and acts on pendingPermissionAction instead.
     */
    int permissionRequestCode;
    String thakurKey;
    String sujanKey;
    String sagarKey;
    String instancesKey;
    String pavedKey;
    String masteryKey;
    String marathonKey;
    String dasharathiKey;
    String dealtimeKey;
    String uditKey;
    String revisionsKey;
    String sausageKey;
    String sourKey;
    String suny;
    String stuartKey;
    String sortedKey;
    String pentaxKey;
    String limousinesKey;
    String namdevKey;
    String elliotKey;
    String recalledKey;
    String stderrKey;
    String cctvKey;
    String habitsKey;
    String adhipaKey;
    String downhillKey;
    /**
     * Thumbnail ids drive the adapter's count, while preview, wallpaper, save and share all index
     * wallpaperIds by the same gallery position, so both lists need an entry at each index.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> wallpaperIds;
    private ImageView previewView;
    private Gallery gallery;
    private Bitmap currentPreview;
    private PreviewDecodeTask decodeTask;
    String specialistKey;
    String cabinsKey;
    String securingKey;
    String varunKey;
    /**
     * Version of the config held in preferences under "senmal"; compared with remoteGenome and
     * defaultGenome in onCreate to choose between the local and remote config.
     */
    Long localGenome;
    Long remoteGenome;
    FirebaseDatabase database;
    String exclusiveKey;
    boolean skipAdLoad;
    String floodKey;
    String haltKey;
    String translatesKey;
    /**
     * Parsed from the same "jong" preference as jongValue, so the default version and the random
     * bound share one value.
     */
    long defaultGenome;
    /**
     * Incremented on each adapter getView call and reset to 0 after each interstitial attempt.
     */
    int scrollCount = 0;
    String selectedName;
    /**
     * Counts onResume calls since onCreate reset it; the first call, which follows onCreate
     * directly, skips the ad logic.
     */
    long resumeCount;
    boolean remoteFetched;
    boolean unusedFlag;
    DatabaseReference genomeRef;
    String grillKey;
    long saturdayLimit;
    /**
     * Zero until the first interstitial attempt; it selects between the first threshold
     * (chemically) and the later one (gras) in the adapter.
     */
    long adCounter;
    /**
     * Records which action waits for the storage permission result: 1 saves the image, 2 shares
     * it.
     */
    private int pendingPermissionAction;
    /**
     * Set to "" in onCreate only after loadPreferencesFromRaw has run; it is the default for most
     * preference reads.
     */
    String emptyString;
    /**
     * Drawn once per launch in 1..jongValue and compared with config.character in
     * applyRemoteConfig.
     */
    long randomLimit;

    /**
     * The answer comes back through onRequestPermissionsResult, which runs the action stored in
     * pendingPermissionAction; the caller must set that field before calling here.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode
        );
    }

    /**
     * Runs when the database has no genome for this path: it builds a default config from
     * preferences and writes it, wrapped with defaultGenome as its version, so later launches find
     * a remote copy. Requires database to be set, which onCreate does before this can run.
     */
    private void pushDefaultConfig() {
        newConfig = new inflation();
        // Long.parseLong throws NumberFormatException if any of these numeric preferences is
        // absent or not a number, so they must come from the raw resource loaded earlier.
        newConfig.character = Long.parseLong(prefs.getString("alternate", emptyString));
        newConfig.pilates = 0L;
        newConfig.chemically = Long.parseLong(prefs.getString("jaimini", emptyString));
        newConfig.gras = Long.parseLong(prefs.getString("tusya", emptyString));
        newConfig.disorder = Long.parseLong(prefs.getString("anarchy", emptyString));
        newConfig.oliver = prefs.getString("wafeeq", emptyString);
        newConfig.metro = prefs.getString("compounds", emptyString);
        newConfig.xlibs = prefs.getString("providing", emptyString);
        newConfig.hospitals = specialistKey;
        // The eight medium fields start empty; applyRemoteConfig builds vaccine objects from
        // medium21 and medium22.
        newConfig.medium11 = emptyString;
        newConfig.medium12 = emptyString;
        newConfig.medium21 = emptyString;
        newConfig.medium22 = emptyString;
        newConfig.medium31 = emptyString;
        newConfig.medium32 = emptyString;
        newConfig.medium41 = emptyString;
        newConfig.medium42 = emptyString;
        
        hanan wrapper = new hanan();
        wrapper.genome = defaultGenome;
        wrapper.dues = newConfig;
        
        // The path is stuartKey plus the "indian" preference, the same path onCreate reads the
        // genome from and fetchRemoteConfig reads the whole wrapper from.
        database.getReference(stuartKey + prefs.getString("indian", emptyString)).setValue(wrapper);
    }

    /**
     * Builds the same default config as pushDefaultConfig but stores it as JSON under "edited"
     * with version "senmal" = defaultGenome, so applyRemoteConfig has something to parse on first
     * launch. It writes through the prefsEditor field, which onCreate has created by the time this
     * runs.
     */
    private void saveDefaultConfigLocally() {
        newConfig = new inflation();
        newConfig.character = Long.parseLong(prefs.getString("alternate", emptyString));
        newConfig.pilates = 0L;
        newConfig.chemically = Long.parseLong(prefs.getString("jaimini", emptyString));
        newConfig.gras = Long.parseLong(prefs.getString("tusya", emptyString));
        newConfig.disorder = Long.parseLong(prefs.getString("anarchy", emptyString));
        newConfig.oliver = prefs.getString("wafeeq", emptyString);
        newConfig.metro = prefs.getString("compounds", emptyString);
        newConfig.xlibs = prefs.getString("providing", emptyString);
        newConfig.hospitals = specialistKey;
        newConfig.medium11 = emptyString;
        newConfig.medium12 = emptyString;
        newConfig.medium21 = emptyString;
        newConfig.medium22 = emptyString;
        newConfig.medium31 = emptyString;
        newConfig.medium32 = emptyString;
        newConfig.medium41 = emptyString;
        newConfig.medium42 = emptyString;

        Gson gson = new Gson();
        String serialized = gson.toJson(newConfig);
        
        prefsEditor.putLong("senmal", defaultGenome);
        prefsEditor.putString("edited", serialized);
        prefsEditor.apply();
        prefs = getSharedPreferences("buchanan", Context.MODE_PRIVATE);
    }

    /**
     * Reads the whole wrapper once, not a live listener. On success the remote config replaces
     * "edited" and its version replaces "senmal" before applyRemoteConfig parses it; if the
     * snapshot holds no wrapper, nothing is stored and no ad is loaded.
     */
    private void fetchRemoteConfig() {
        String fullKey = stuartKey + prefs.getString("indian", emptyString);
        database.getReference(fullKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteWrapper = null;
                // Reset to null first so a missing value leaves no stale wrapper from an earlier
                // read.
                remoteWrapper = dataSnapshot.getValue(hanan.class);
                if (remoteWrapper != null) {
                    prefsEditor = prefs.edit();
                    Gson gson = new Gson();
                    String serialized = gson.toJson(remoteWrapper.dues);
                    prefsEditor.putString("edited", serialized);
                    prefsEditor.putLong("senmal", remoteWrapper.genome);
                    prefsEditor.apply();
                    prefs = getSharedPreferences("buchanan", Context.MODE_PRIVATE);
                    applyRemoteConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(times.this, "descending", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parses the stored config and loads up to two ads: a launch interstitial for masteryKey built
     * from medium21 and a placement ad for floodKey built from medium22. It also assigns the
     * config field that onResume and tryShowInterstitial rely on.
     */
    private void applyRemoteConfig() {
        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString("edited", emptyString), inflation.class);
        // Clearing "home" closes every ad gate below, which all require it. With jongValue 10 and
        // character 4, randomLimit (1..10) keeps "home" only for draws 1..4, i.e. about 40% of
        // launches.
        if (randomLimit > config.character) {
            prefsEditor.putBoolean("home", false);
            prefsEditor.apply();
            prefs = getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        }
        // When hospitals matches suny, error toasts are turned on through "netware" and no ad is
        // loaded at all.
        if (config.hospitals.equals(suny)) {
            prefsEditor.putBoolean("netware", true);
            prefsEditor.apply();
            prefs = getSharedPreferences("buchanan", Context.MODE_PRIVATE);
        } else {
            // The null check lets configs without this field reach the vaccine constructor with an
            // empty string instead of null.
            if (config.medium21 == null) {
                config.medium21 = "";
            }
            vaccine launchAdConfig = new vaccine(config.medium21);

            // All parts must hold: both AdManager counts under their vaccine limits, "cell" still 0,
            // "home" set, and shouldShowAd true for masteryKey.
            if (
                    (AdManager.getValveCount(this, masteryKey) < launchAdConfig.limitA && AdManager.getSpacedCount(this, masteryKey) < launchAdConfig.limitC)
                            && prefs.getLong("cell", 0L) < 1L
                            && prefs.getBoolean("home", false)
                            && AdManager.shouldShowAd(this, masteryKey, launchAdConfig.countA, launchAdConfig.countB, launchAdConfig.countC))
            {
                // The provider is set before each load, so the load uses the network named by this
                // config entry.
                AdManager.setAdProvider(launchAdConfig.actionName);
                AdManager.loadInterstitialAd(launchAdConfig.actionData, this, launchAdConfig.limitB, masteryKey);
            }

            // Same null guard for the gallery placement's config string.
            if (config.medium22 == null) {
                config.medium22 = "";
            }
            vaccine galleryAdConfig = new vaccine(config.medium22);

            // Same gate as above for floodKey, but without the shouldShowAd test.
            if (
                    (AdManager.getValveCount(this, floodKey) < galleryAdConfig.limitA && AdManager.getSpacedCount(this, floodKey) < galleryAdConfig.limitC)
                            && prefs.getLong("cell", 0L) < 1L
                            && prefs.getBoolean("home", false)) {
                AdManager.setAdProvider(galleryAdConfig.actionName);
                AdManager.loadAdWithPlacement(galleryAdConfig.actionData, this, floodKey);
            }
        }
    }

    /**
     * Checks only the write permission; the read permission requested alongside it is not tested
     * here.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static setters let the inner decode task update the activity's preview and task fields.
     */
    static void setPreviewBitmap(times activity, Bitmap bitmap) {
        activity.currentPreview = bitmap;
    }

    static void setDecodeTask(times activity, PreviewDecodeTask task) {
        activity.decodeTask = task;
    }

    /**
     * Decodes the full-size wallpaper for one gallery position off the UI thread and installs it
     * in the preview. Only one should be live: onItemSelected cancels the previous task before
     * starting a new one, and onPostExecute clears the owner's reference when done.
     */
    class PreviewDecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        times owner;
        BitmapFactory.Options decodeOptions;

        PreviewDecodeTask(times activity) {
            owner = activity;
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = false;
            // Full 32-bit colour keeps quality for a wallpaper preview, at four bytes per pixel.
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Cancels both ways: requestCancelDecode asks BitmapFactory to stop a decode already in
         * progress, and cancel(true) marks the task so later checks see it.
         */
        void cancelDecode() {
            decodeOptions.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it starts returns at once without touching the resources.
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(
                        owner.getResources(), owner.wallpaperIds.get(params[0]), decodeOptions);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            // mCancel catches a decode that completed even though requestCancelDecode was called,
            // so a stale image never replaces the newer selection; its bitmap is recycled to free
            // memory.
            if (isCancelled() || decodeOptions.mCancel) {
                // the decoding was cancelled
                bitmap.recycle();
                return;
            }

            // The previous preview bitmap is recycled before replacement, since only
            // currentPreview holds it.
            if (owner.currentPreview != null) {
                owner.currentPreview.recycle();
            }

            final ImageView previewView = owner.previewView;
            previewView.setImageBitmap(bitmap);
            setPreviewBitmap(owner, bitmap);
            Drawable drawable = previewView.getDrawable();
            // Filtering and dithering smooth the scaled ARGB image inside the ImageView.
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            previewView.postInvalidate();
            setDecodeTask(owner, null);
        }
    }

    /**
     * Streams the raw wallpaper resource straight into the system wallpaper, then reports
     * RESULT_OK and moves on. If setting fails with IOException the error is logged and the next
     * screen is not opened.
     */
    private void setWallpaperAt(int index) {
        try (InputStream wallpaper = getResources().openRawResource(wallpaperIds.get(index))) {
            setWallpaper(wallpaper);
            this.setResult(RESULT_OK);

            openNextScreen();

        } catch (IOException e) {
            Log.e("sagem", e.getMessage());
        }
    }

    /**
     * Re-reads the config because the adapter may call this before or after applyRemoteConfig ran.
     * It shows the floodKey ad only when all count limits, "cell", "home" and shouldShowAd pass
     * and an ad is already loaded; it never loads one itself.
     */
    private void tryShowInterstitial() {
        Gson gson = new Gson();
        config = gson.fromJson(
                prefs.getString("edited", emptyString),
                inflation.class
        );
        if (config.medium22 == null) {
            config.medium22 = "";
        }
        vaccine galleryAdConfig = new vaccine(config.medium22);

        boolean limitsOk =
                (AdManager.getValveCount(this, floodKey) < galleryAdConfig.limitA && AdManager.getSpacedCount(this, floodKey) < galleryAdConfig.limitC)
                        && prefs.getLong("cell", 0L) < 1L
                        && prefs.getBoolean("home", false)
                        && AdManager.shouldShowAd(this, floodKey, galleryAdConfig.countA, galleryAdConfig.countB, galleryAdConfig.countC);

        // Besides the limits, isAdReady must also be true.
        if (limitsOk && AdManager.isAdReady(this)) {
            AdManager.showAd(this, galleryAdConfig.limitB, floodKey);
        }
    }

    /**
     * Resolves each name in both string arrays to a resource id of type dealtimeKey in the app
     * package. Names that resolve to 0 are dropped, so list positions match the name arrays only
     * while every name resolves.
     */
    private void collectResourceIds(Resources res, String pkg, int mainArray, int thumbArray) {
        String[] names;
        names = res.getStringArray(mainArray);
        for (String name : names) {
            int id = res.getIdentifier(name, dealtimeKey, pkg);
            if (id != 0) {
                wallpaperIds.add(id);
            }
        }
        names = res.getStringArray(thumbArray);
        for (String name : names) {
            int id = res.getIdentifier(name, dealtimeKey, pkg);
            if (id != 0) {
                thumbnailIds.add(id);
            }
        }
    }

    private void initResourceLists() {
        // 24 is only the initial capacity; the lists grow with the arrays.
        thumbnailIds = new ArrayList<Integer>(24);
        wallpaperIds = new ArrayList<Integer>(24);
        final Resources res = getResources();
        final String pkg = getApplication().getPackageName();
        collectResourceIds(res, pkg, R.array.electric, R.array.center);

    }

    /**
     * Records the screen's state in preferences before handing off to the nelly activity.
     * "assertion" counts opens since launch, because onCreate resets it to 0, while "writ" keeps
     * growing across launches.
     */
    public void openNextScreen() {

        prefsEditor = prefs.edit();
        prefsEditor.putString("pinnacle", prefs.getString("eminem", emptyString));
        prefsEditor.putLong("assertion", prefs.getLong("assertion", 0) + 1);
        prefsEditor.putLong("writ", prefs.getLong("writ", 0) + 1);
        prefsEditor.apply();
        prefs = getSharedPreferences("buchanan", MODE_PRIVATE);
        startActivity(new Intent(times.this, nelly.class));
    }

    /**
     * Same handoff after a save, but "pinnacle" gets a name built from preference parts and the
     * saved image's name. selectedName must be set first, which both save methods do before this
     * is called.
     */
    public void saveAndOpenNextScreen() {

        prefsEditor = prefs.edit();
        prefsEditor.putString("pinnacle", prefs.getString("briefs", emptyString) + prefs.getString("blocker", emptyString)
                + grillKey + selectedName + instancesKey + dasharathiKey);
        // "remind" is reset per launch in onCreate; "kishore" accumulates across launches.
        prefsEditor.putLong("remind", prefs.getLong("remind", 0) + 1);
        prefsEditor.putLong("kishore", prefs.getLong("kishore", 0) + 1);

        prefsEditor.apply();
        prefs = getSharedPreferences("buchanan", MODE_PRIVATE);
        startActivity(new Intent(times.this, nelly.class));
    }

    @Override
    public void onClick(View v) {
        // Every action acts on the gallery's current selection, not on the view that was clicked.
        switch (v.getId()) {

            case R.id.huns:
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;

            case R.id.lalitkishore:
                // Up to API 28 the image is copied into Downloads; only API 23–28 ask for the storage
                // permission at runtime (below 23 it is granted at install). API 29+ go straight to
                // the MediaStore path.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (hasStoragePermission()) {
                        saveImageToExternalStorage(gallery.getSelectedItemPosition());
                        saveAndOpenNextScreen();
                    } else {
                        // Remembers the save so onRequestPermissionsResult can run it if the
                        // permission is granted.
                        pendingPermissionAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    saveImageToDownloads(gallery.getSelectedItemPosition());
                    saveAndOpenNextScreen();
                }
                break;
            case R.id.suicide:
                // Sharing writes only to app cache, yet API 23–28 still ask for storage permission
                // first; other levels share directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        // Remembers the share for after the permission result.
                        pendingPermissionAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * The MediaStore path used on API 29 and later, where RELATIVE_PATH places the file under
     * Downloads/<app-named folder> without storage permission. The resource is decoded and written
     * again as JPEG at quality 100. If the insert returns no Uri, nothing is written and no error
     * is shown.
     */
    private void saveImageToDownloads(int index) {
        final Bitmap bitmap = BitmapFactory.decodeStream(
                getResources().openRawResource(wallpaperIds.get(index))
        );

        // Also sets selectedName, which saveAndOpenNextScreen uses to build "pinnacle".
        selectedName = getResources().getStringArray(R.array.electric)[index];

        String folderName = Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.accurate);

        OutputStream outputStream;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, selectedName + instancesKey + dasharathiKey);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, selectedName + instancesKey + dasharathiKey);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folderName);
        // "external_primary" is the MediaStore volume name for primary shared storage.
        Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external_primary"), values);
        if (uri != null) {

            try {
                outputStream = getContentResolver().openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
                Log.i("exception", fnf.getMessage());
            } catch (IOException ie) {
                ie.printStackTrace();
                Log.i("exception", ie.getMessage());
            }
        }

    }

    /**
     * Writes the image as PNG into an app-cache subfolder and offers it to other apps through a
     * FileProvider content Uri with temporary read access. PNG is lossless, so the jongValue
     * quality argument has no effect on the output. Any IOException stops before the chooser
     * opens.
     */
    private void shareImage(int index) {
        final Bitmap bitmap = BitmapFactory.decodeStream(
                getResources().openRawResource(wallpaperIds.get(index))
        );

        File f = null;
        try {
            f = new File(getCacheDir(), uditKey);
            //noinspection ResultOfMethodCallIgnored
            f.mkdirs();
            // The file is written at dir + securingKey + name. The share Uri below points to
            // storagePath/name, and the two coincide only if securingKey is the path separator.
            FileOutputStream fileOutputStream = new FileOutputStream(f + securingKey + namdevKey + instancesKey + sourKey);
            bitmap.compress(Bitmap.CompressFormat.PNG, jongValue, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File storagePath = new File(getCacheDir(), uditKey);
        File myImage = new File(storagePath, namdevKey + instancesKey + sourKey);

        // The authority string must match the FileProvider declared for this app, or getUriForFile
        // throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.hd.Islandwallpaper.island.background.images", myImage);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider, which infers it from the file name's
            // extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, revisionsKey));
        }

    }

    /**
     * Releases the ad and cancels an unfinished decode so it cannot touch the preview after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        AdManager.destroyAd(this);
        super.onDestroy();
        if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        // Cancels the running decode so a quick change of selection does not let an older image
        // land after a newer one.
        if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeTask.cancelDecode();
        }

        // While skipAdLoad is false, its default, each selection starts a fresh decode of position
        // i.
        if (!skipAdLoad) {
            decodeTask = new PreviewDecodeTask(this);
            decodeTask.execute(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    /**
     * Re-checks the floodKey placement on each return to this screen after the first; it relies on
     * config having been set by applyRemoteConfig, tryShowInterstitial or the adapter's getView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("buchanan", MODE_PRIVATE);
        resumeCount++;

        if (resumeCount > 1) {
            boolean useCounter = false;
            // At the second resume the test is true whatever "vasistha" holds, because the same
            // comparison is taken both ways; from the third resume on, useCounter is set directly.
            if (resumeCount == 2) {

                useCounter = !prefs.getString("vasistha", emptyString).equals(sortedKey) ||
                        prefs.getString("vasistha", emptyString).equals(sortedKey);
            }
            if (resumeCount > 2) {
                useCounter = true;
            }

            if (useCounter) {

                if (config.medium22 == null) {
                    config.medium22 = "";
                }
                vaccine galleryAdConfig = new vaccine(config.medium22);

                boolean okScreen =
                        (AdManager.getValveCount(this, floodKey) < galleryAdConfig.limitA && AdManager.getSpacedCount(this, floodKey) < galleryAdConfig.limitC)
                                && prefs.getLong("cell", 0L) < 1L
                                && prefs.getBoolean("home", false);

                if (okScreen && AdManager.isAdReady(this)) {

                    // A ready ad loaded for another placement is destroyed and replaced with one
                    // for floodKey; a ready floodKey ad is kept as is.
                    if (!AdManager.lastPlacement.equals(floodKey)) {
                        AdManager.destroyAd(this);
                        AdManager.setAdProvider(galleryAdConfig.actionName);
                        AdManager.loadAdWithPlacement(galleryAdConfig.actionData, this, floodKey);
                    }

                } else if (okScreen) {
                    AdManager.setAdProvider(galleryAdConfig.actionName);
                    AdManager.loadAdWithPlacement(galleryAdConfig.actionData, this, floodKey);
                }
            }

            if (!useCounter) {
                finish();
            }
        }
    }

    /**
     * Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the requested array.
     * Denial does nothing, and pendingPermissionAction keeps its value until the next request sets
     * it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if permission was granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingPermissionAction == 1) {
                saveImageToExternalStorage(gallery.getSelectedItemPosition());
                saveAndOpenNextScreen();
            }
            if (pendingPermissionAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to AdManager, which may need them for flows it started.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The path for API 28 and below: copies the raw resource byte for byte into the public
     * Downloads folder and registers it with MediaStore. The path is one joined string, so any
     * separator between the folder and the name has to come from securingKey and the preference
     * values. Failures are only printed.
     */
    private void saveImageToExternalStorage(int index) {
        Bitmap bitmap = BitmapFactory.decodeStream(
                getResources().openRawResource(wallpaperIds.get(index))
        );

        selectedName = getResources().getStringArray(R.array.electric)[index];

        // Get path
        String outputDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + securingKey + prefs.getString("blocker", emptyString) + grillKey + selectedName +
                        instancesKey + dasharathiKey;

        final File file = new File(outputDir);

        // Get img stream
        final InputStream imgStream = getResources()
                .openRawResource(
                        getResources().getIdentifier(selectedName, dealtimeKey, getPackageName())
                );

        try {
            copyStream(imgStream, file);
            insertImageIntoMediaStore(file);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1; a return of 0 cannot occur with this non-empty
     * buffer. The parent folder and file are created first, and both streams are closed after a
     * full copy.
     */
    public void copyStream(InputStream input, File output) throws IOException {
        // Create parent directories for the destination file.
        output.getParentFile().mkdirs();
        // Create the destination file.
        output.createNewFile();
        FileOutputStream out = new FileOutputStream(output);
        byte[] buf = new byte[1024];
        int len;
        // Copy the bytes from the input stream buffer to the
        // output stream buffer.
        while ((len = input.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        // Close the streams.
        input.close();
        out.close();
    }

    private void insertImageIntoMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(grillKey + pavedKey, file.getAbsolutePath());
        values.put(pentaxKey, namdevKey + "/*");
        long currentTime = System.currentTimeMillis();
        values.put(limousinesKey, currentTime);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true if the path already exists or mkdirs created it, and false after logging when
     * creation fails.
     */
    public static boolean ensureDirectory(String s) {
        boolean success = false;
        File path = new File(s);
        if (path.exists()) {
            return true;
        }
        success = path.mkdirs();
        if (!success) {
            Log.e("jdoe :: ", "forks");
        }
        return success;
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as services missing or needing an update, counts as
        // unavailable.
        return status == ConnectionResult.SUCCESS;
    }

    // Decodes the bundled raw resource and stores its key/value pairs in the preferences.
    private String loadPreferencesFromRaw() {

        // Always returns the empty string; the useful output is the preferences written below.
        String result = "";
        String decodedPayload;
        BufferedReader streamReader = null;
        InputStream rawInput = null;

        char[] inputBuffer;
        String key;
        String value;
        String[] parts;
        try {
            rawInput = getResources().openRawResource(R.raw.statue);
            streamReader = new BufferedReader(new InputStreamReader(rawInput));
            // Sizes the buffer from available() and reads once, so this relies on the raw resource
            // reporting its full length and being read in one call.
            inputBuffer = new char[rawInput.available()];
            streamReader.read(inputBuffer);
            streamReader.close();
            // The key is itself produced by xorEncode of two fixed strings, so it is a hex string
            // fed into xorDecode as the key characters.
            decodedPayload = xorDecode(new String(inputBuffer), xorEncode("com.hd.Islandwallpaper.island.background.imagesgoogle",
                    "segami.dnuorgkcab.dnalsi.repapllawdnalsI.dh.moc"));

            prefsEditor = prefs.edit();
            String[] entries = decodedPayload.split("\n");
            // Each line counts only when splitting on double quotes yields at least four parts: a
            // line "a":"b" splits into "", a, :, b and stores key a with value b; shorter lines
            // are skipped.
            for (String entry : entries) {
                parts = entry.split("\"");
                if (parts.length > 3) {
                    key = parts[1];
                    value = parts[3];
                    prefsEditor.putString(key, value);
                }
            }
            // Values are rewritten on every launch, so edits to these keys elsewhere do not
            // survive a restart.
            prefsEditor.apply();
            prefs = getSharedPreferences("buchanan", MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * initResourceLists must run before the adapter is attached, because getCount reads
     * thumbnailIds.
     */
    private void setupViews() {
        scrollCount = 0;
        setContentView(R.layout.serena);
        initResourceLists();

        setContentView(R.layout.serena);

        gallery = findViewById(R.id.sashreek);
        gallery.setAdapter(new ImageAdapter(times.this));
        gallery.setOnItemSelectedListener(times.this);
        // With fling callbacks off, selection events fire only once a fling settles, so decode
        // tasks are not started for every item passing by.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.huns).setOnClickListener(times.this);
        findViewById(R.id.lalitkishore).setOnClickListener(times.this);
        findViewById(R.id.suicide).setOnClickListener(times.this);
        previewView = findViewById(R.id.synthetic);

    }

    /**
     * Supplies one thumbnail view per resolved thumbnail id, keyed by position. getView also paces
     * interstitials, because it is called as the user scrolls the gallery.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        times owner;

        ImageAdapter(times activity) {
            owner = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return owner.thumbnailIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This is the activity's own scrollCount; owner is the same activity instance.
            scrollCount++;
            Gson gson = new Gson();
            // The config is parsed from preferences on each call, so a null result (no "edited"
            // yet) skips the pacing entirely.
            config = gson.fromJson(prefs.getString("edited", emptyString), inflation.class);
            if (config != null) {
                if (adCounter == 0) {
                    // The first interstitial waits for more than chemically + 5 calls: with
                    // chemically 10 it fires at scrollCount 16. Later attempts fire after more
                    // than gras calls.
                    if (owner.scrollCount - 5 > config.chemically) {
                        owner.tryShowInterstitial();
                        // The counter resets and adCounter grows even when tryShowInterstitial's
                        // own gates block the ad.
                        owner.scrollCount = 0;
                        adCounter++;
                    }
                } else {
                    if (owner.scrollCount > config.gras) {
                        owner.tryShowInterstitial();
                        owner.scrollCount = 0;
                        adCounter++;
                    }
                }
            }
            ImageView thumb;
            // Reuses a recycled view when offered and inflates only otherwise.
            if (convertView == null) {
                thumb = (ImageView) inflater.inflate(R.layout.recon, parent, false);
            } else {
                thumb = (ImageView) convertView;
            }
            int id = owner.thumbnailIds.get(position);
            thumb.setImageResource(id);
            Drawable thumbDrawable = thumb.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("dhruv", String.format("sentenced", id, position));
            }
            return thumb;

        }
    }

    /**
     * Order matters here: the raw preferences must be loaded before any key field is read, the
     * keys before the numeric parses, and the views before the config logic, whose callbacks may
     * load ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        resumeCount = 0;
        adCounter = 0;

        prefs = this.getSharedPreferences("buchanan", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        loadPreferencesFromRaw();

        // The empty default is assigned only now, after loadPreferencesFromRaw, which does not use
        // it.
        emptyString = "";
        final String empty = emptyString;
        sagarKey = prefs.getString("sagar", empty);
        sausageKey = prefs.getString("sausage", empty);
        downhillKey = prefs.getString("downhill", empty);
        thakurKey = prefs.getString("thakur", empty);
        adhipaKey = prefs.getString("adhipa", empty);
        habitsKey = prefs.getString("habits", empty);
        masteryKey = prefs.getString("mastery", empty);
        floodKey = prefs.getString("flood", empty);
        marathonKey = prefs.getString("marathon", empty);
        stderrKey = prefs.getString("stderr", empty);
        translatesKey = prefs.getString("translates", empty);
        cctvKey = prefs.getString("cctv", empty);
        elliotKey = prefs.getString("elliot", empty);
        varunKey = prefs.getString("varun", empty);
        stuartKey = prefs.getString("stuart", empty);
        recalledKey = prefs.getString("recalled", empty);
        sortedKey = prefs.getString("sorted", empty);
        suny = prefs.getString("suny", empty);
        specialistKey = prefs.getString("specialist", empty);
        exclusiveKey = prefs.getString("exclusive", empty);
        namdevKey = prefs.getString("namdev", empty);
        uditKey = prefs.getString("udit", empty);
        instancesKey = prefs.getString("instances", empty);
        grillKey = prefs.getString("grill", empty);
        cabinsKey = prefs.getString("cabins", empty);
        securingKey = prefs.getString("securing", empty);
        sourKey = prefs.getString("sour", empty);
        dasharathiKey = prefs.getString("dasharathi", empty);
        pavedKey = prefs.getString("paved", empty);
        limousinesKey = prefs.getString("limousines", empty);
        pentaxKey = prefs.getString("pentax", empty);
        sausageKey = prefs.getString("sausage", empty);
        sujanKey = prefs.getString("sujan", empty);
        dealtimeKey = prefs.getString("dealtime", empty);
        revisionsKey = prefs.getString("revisions", empty);

        // A missing "jong" falls back to sagarKey's string; a non-numeric result throws
        // NumberFormatException and stops onCreate.
        defaultGenome = Long.parseLong(prefs.getString("jong", sagarKey));
        saturdayLimit = Long.parseLong(prefs.getString("saturday", sagarKey));

        jongValue = Integer.parseInt(prefs.getString("jong", sagarKey));

        try {
            @SuppressWarnings("unused")
            android.content.pm.PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            @SuppressWarnings("unused")
            int verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount = 0;

        AdManager.initPrefs(times.this);

        // nextInt requires jongValue > 0, else it throws IllegalArgumentException; the result lies
        // in 1..jongValue.
        randomLimit = 1 + new Random().nextInt(jongValue);

        // Per-launch reset: counters zeroed, "home" turned back on and "netware" off, and each
        // named placement gets a fresh random "block" value in 1..jongValue.
        prefsEditor = prefs.edit();
        prefsEditor.putString("vasistha", habitsKey);
        prefsEditor.putLong("konica", prefs.getLong("konica", 0) + 1);
        prefsEditor.putLong("assertion", 0);
        prefsEditor.putLong("remind", 0);
        prefsEditor.putLong("absolute", 0);
        prefsEditor.putLong("block" + thakurKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + adhipaKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + masteryKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + floodKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + stderrKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + translatesKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + elliotKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putLong("block" + varunKey, 1 + new Random().nextInt(jongValue));
        prefsEditor.putBoolean("home", true);
        prefsEditor.putBoolean("netware", false);
        prefsEditor.putString("darlington", prefs.getString("painters", empty));
        prefsEditor.apply();
        prefs = this.getSharedPreferences("buchanan", MODE_PRIVATE);

        setupViews();
        Gson g = new Gson();
        String storedConfig = prefs.getString("edited", empty);
        localConfig = new hanan();
        localGenome = 0L;
        // A stored config supplies both the parsed dues and the version under "senmal".
        if (!storedConfig.equals(emptyString) ) {
            localConfig.dues = g.fromJson(storedConfig, inflation.class);
            localGenome = prefs.getLong("senmal", 0);
            localConfig.genome = localGenome;
        }

        // With no stored config, or a stored version of 0, the defaults are saved and treated as
        // version defaultGenome.
        if (localGenome == 0) {
            saveDefaultConfigLocally();
            localGenome = defaultGenome;
        }

        // Without a network, or on any failure below, the local config is applied only when its
        // version is at least defaultGenome.
        if (isNetworkAvailable()) {
            try {
                if (isGooglePlayServicesAvailable(this)) {
                    remoteGenome = null;
                    database = FirebaseDatabase.getInstance();
                    genomeRef = database.getReference(stuartKey + prefs.getString("indian", emptyString)).child("genome");
                    remoteFetched = false;
                    database
                            .getReference(stuartKey + prefs.getString("indian", emptyString))
                            .child("genome")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snap) {
                                    remoteFetched = true;
                                    // snap.getValue returns null when no genome exists at this
                                    // path, which leads to the default config being pushed.
                                    remoteGenome = snap.getValue(Long.class);

                                    if (remoteGenome == null) {
                                        pushDefaultConfig();
                                        remoteGenome = defaultGenome;
                                    }

                                    // Equal versions mean the local copy is current, so it is
                                    // parsed without another read.
                                    if (remoteGenome.equals(localGenome)) {
                                        applyRemoteConfig();
                                    } else {
                                        // Example with defaultGenome 3 and local 3: remote 5
                                        // triggers fetchRemoteConfig, while remote 999 keeps the
                                        // local config because 3 >= 3.
                                        boolean special = (remoteGenome == 999);
                                        if (special && localGenome >= defaultGenome) {
                                            applyRemoteConfig();
                                        } else {
                                            fetchRemoteConfig();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                    // With local version 2 and default 3, a cancelled read applies
                                    // nothing, so no ad is loaded this launch.
                                    remoteFetched = true;

                                    if (prefs.getBoolean("netware", false)) {
                                        String msg = error.getMessage();
                                        Toast.makeText(times.this, msg, Toast.LENGTH_LONG).show();
                                    }

                                    if (localGenome >= defaultGenome) {
                                        applyRemoteConfig();
                                    }
                                }
                            });
                } else {
                    // Toasts on this path appear only when an earlier config turned "netware" on;
                    // onCreate has just reset it to false, so it is normally off here.
                    if (prefs.getBoolean("netware", false)) {
                        Toast.makeText(times.this, "piano", Toast.LENGTH_LONG).show();
                    }

                    if (localGenome >= defaultGenome) {
                        applyRemoteConfig();
                    }
                }
            } catch (Exception ex) {
                if (prefs.getBoolean("netware", false)) {
                    String msg = ex.getMessage();
                    Toast.makeText(times.this, msg, Toast.LENGTH_LONG).show();
                }

                if (localGenome >= defaultGenome) {
                    applyRemoteConfig();
                }
            }
        } else {
            if (localGenome >= defaultGenome) {
                applyRemoteConfig();
            }
        }
    }

    /**
     * Reports connected only when an active network exists and says it is connected; a null
     * NetworkInfo means offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Input is pairs of hex digits, one per output character: each pair is parsed base 16 and
     * XORed with the key character at half its index. The key is doubled until it covers half the
     * message. Example: "4a" with key 'A' (0x41) gives 0x4a ^ 0x41 = 0x0b. An odd-length message
     * makes substring throw.
     */
    private static String xorDecode(String message,
                                    String key) {
        StringBuilder decrypted = new StringBuilder();
        while (key.length() < message.length() / 2) {
            key += key;
        }
        for (int c = 0; c < message.length(); c += 2) {

            String hex = message.substring(c, c + 2);
            int xorInt = Integer.parseInt(hex, 16);
            decrypted.append(Character.toString((char) (xorInt ^ key.charAt(c / 2))));
        }
        return decrypted.toString();
    }

    /**
     * Inverse of xorDecode for characters up to 0xff: each character is XORed with the key
     * character at the same index and written as two hex digits. Example: 'a' (0x61) ^ 'b' (0x62)
     * = 0x03, padded to "03". Results above 0xff produce more than two digits and break the
     * pairing.
     */
    private static String xorEncode(String message,
                                    String key) {
        String output = "";
        // The key is doubled until it is at least as long as the message, so charAt(i) stays in
        // range.
        while (key.length() < message.length()) {
            key += key;
        }

        for (int i = 0; i < message.length(); i++) {
            String hex = Integer.toHexString(
                    Integer.valueOf(message.charAt(i)) ^ Integer.valueOf(key.charAt(i))
            );
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            if (i == 0) {
                output = hex;
            } else {
                output += hex;
            }
        }
        return output;
    }

}
