/*
 * Shows a gallery of bundled wallpapers, decodes the selected full image in the background for a
 * preview, and lets the user set it as the wallpaper, save it to Downloads or share it through a
 * FileProvider. At creation it decodes a bundled settings resource into the "ended" preferences,
 * reads dozens of strings and numbers from them, then reconciles a JSON config stored under
 * "examining" with a version number held in Firebase, fetching the remote record when the versions
 * differ. applyConfig, maybeShowAd, the adapter and onResume each re-read that JSON and gate
 * AdManager calls on daily counters, the "unto" and "panama" flags and per-slot settings.
 * loadPrefsFromRaw must run before the field reads in onCreate, because it writes the keys they
 * read.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that is also the gallery's selection listener and the click listener for its three
 * buttons, so onItemSelected and onClick are driven by the views wired in setupViews.
 */
public class lookup extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Counts adapter getView calls since the last ad attempt; reset in onCreate, setupViews and
     * after each threshold hit in ImageAdapter.getView.
     */
    int scrollCount = 0;
    /**
     * Filled by loadIds; a gallery position indexes thumbnailIds for the strip and wallpaperIds
     * for preview, set, save and share.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> wallpaperIds;
    private ImageView previewView;
    /**
     * Bitmap shown in previewView; LoadWallpaperTask recycles it before installing a newer one.
     */
    private Bitmap previewBitmap;
    /**
     * Most recent background load; onItemSelected and onDestroy cancel it while it is unfinished.
     */
    private LoadWallpaperTask loadTask;
    private Gallery gallery;
    /**
     * When true, onItemSelected starts no preview load.
     */
    boolean loadingDisabled;

    /**
     * Counts onResume calls since onCreate; the first resume belongs to the launch and skips the
     * ad logic there.
     */
    long resumeCount;

    /**
     * Zero selects the config.gameboy threshold in the adapter; any later value selects
     * config.province.
     */
    long adShownCount;
    boolean seenFlag;
    boolean remoteLoaded;
    /**
     * Reassigned from getSharedPreferences after each batch of writes; editor is likewise
     * re-created from it in several methods.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    cyclone remoteRecord;
    handel config;
    cyclone localRecord;
    /**
     * Version that locally saved and uploaded defaults are stamped with, and the minimum a local
     * version needs before it is applied without a remote match.
     */
    long currentVersion;
    long europeansValue;
    /**
     * Parsed from the same "insisted" string as currentVersion, so both hold the same number; it
     * bounds every Random.nextInt here and is passed as the PNG quality in shareWallpaper, which
     * PNG encoding ignores.
     */
    int randomBound;
    /**
     * Drawn once per onCreate in 1..randomBound and compared with config.clifford in applyConfig.
     */
    long randomPick;
    handel newConfig;
    long localVersion;
    /**
     * Boxed so the Firebase callback can see a missing value as null.
     */
    Long remoteVersion;
    FirebaseDatabase database;
    DatabaseReference videotapeRef;
    /**
     * Remembers which button asked for storage permission so onRequestPermissionsResult can finish
     * that action.
     */
    int pendingPermissionAction;

    /**
     * Fallback text for the numeric preferences parsed in onCreate; if neither the key nor this
     * text holds a number, Long.parseLong throws and onCreate fails.
     */
    String defaultNumberText;
    String toonValue;
    String platformValue;
    String stakesKey;
    String entirelyKey;
    String locationValue;
    String dialogAdKey;
    String interstitialAdKey;
    String travelersValue;
    String anxietyKey;
    String companiesKey;
    String wageValue;
    String brewerKey;
    String impactKey;
    /**
     * Prefixed to the "covers" preference to form the Firebase path of the config record.
     */
    String databasePathPrefix;
    String originallyValue;
    String resumeLocation;
    String debugRecruiter;
    String defaultRecruiter;
    String whiskeyValue;
    String mediaType;
    String cacheFolder;
    /**
     * nameSeparator, namePrefix, pathSeparator, shareExtension and saveExtension are concatenated
     * to build the file names and paths used by share and save.
     */
    String nameSeparator;
    String namePrefix;
    String inspectorsValue;
    String pathSeparator;
    String shareExtension;
    String saveExtension;
    /**
     * Appended to namePrefix to form the first MediaStore column key in addToMediaStore.
     */
    String dataColumnSuffix;
    String dateAddedColumn;
    String mimeTypeColumn;
    String novellValue;
    /**
     * Resource type passed to getIdentifier when resolving wallpaper and thumbnail names.
     */
    String resourceType;
    String chooserTitle;

    /**
     * Values of pendingPermissionAction; any other value makes onRequestPermissionsResult do
     * nothing.
     */
    private static final int PERMISSION_SAVE = 1;
    private static final int PERMISSION_SHARE = 2;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        resumeCount = 0;

        adShownCount = 0;
        // All persistent state of this screen lives in the private "ended" preferences file.
        prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        editor = prefs.edit();
        // Must come before the reads below, which would otherwise fall back to empty strings.
        loadPrefsFromRaw();

        // Every string key falls back to the empty string when loadPrefsFromRaw did not supply it.
        String emptyDefault = "";
        defaultNumberText = prefs.getString("communism", emptyDefault);
        toonValue = prefs.getString("toon", emptyDefault);
        platformValue = prefs.getString("platform", emptyDefault);
        stakesKey = prefs.getString("stakes", emptyDefault);
        entirelyKey = prefs.getString("entirely", emptyDefault);
        locationValue = prefs.getString("umrao", emptyDefault);
        dialogAdKey = prefs.getString("leeds", emptyDefault);
        interstitialAdKey = prefs.getString("shashanka", emptyDefault);
        travelersValue = prefs.getString("travelers", emptyDefault);
        anxietyKey = prefs.getString("anxiety", emptyDefault);
        companiesKey = prefs.getString("companies", emptyDefault);
        wageValue = prefs.getString("wage", emptyDefault);
        brewerKey = prefs.getString("brewer", emptyDefault);
        impactKey = prefs.getString("impact", emptyDefault);
        databasePathPrefix = prefs.getString("similar", emptyDefault);
        originallyValue = prefs.getString("originally", emptyDefault);
        resumeLocation = prefs.getString("flooded", emptyDefault);
        debugRecruiter = prefs.getString("colonel", emptyDefault);
        defaultRecruiter = prefs.getString("floods", emptyDefault);
        whiskeyValue = prefs.getString("whiskey", emptyDefault);
        mediaType = prefs.getString("extern", emptyDefault);
        cacheFolder = prefs.getString("calculus", emptyDefault);
        nameSeparator = prefs.getString("hail", emptyDefault);
        namePrefix = prefs.getString("daitya", emptyDefault);
        inspectorsValue = prefs.getString("inspectors", emptyDefault);
        pathSeparator = prefs.getString("ebony", emptyDefault);
        shareExtension = prefs.getString("rumors", emptyDefault);
        saveExtension = prefs.getString("approvals", emptyDefault);
        dataColumnSuffix = prefs.getString("revocation", emptyDefault);
        dateAddedColumn = prefs.getString("photograph", emptyDefault);
        mimeTypeColumn = prefs.getString("plush", emptyDefault);
        novellValue = prefs.getString("novell", emptyDefault);
        resourceType = prefs.getString("palms", emptyDefault);
        chooserTitle = prefs.getString("regional", emptyDefault);

        // currentVersion and randomBound both parse "insisted"; e.g. "100" gives version 100 and
        // random picks in 1..100.
        currentVersion = Long.parseLong(prefs.getString("insisted", defaultNumberText));
        europeansValue = Long.parseLong(prefs.getString("europeans", defaultNumberText));
        randomBound = Integer.parseInt(prefs.getString("insisted", defaultNumberText));

        try {
            int versionCode = this.getPackageManager().getPackageInfo(this
                    .getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount = 0;

        // AdManager loads its own preference state before any counter below is consulted.
        AdManager.loadPrefs(this);
        Random rand2 = new Random();
        // nextInt(randomBound) returns 0..randomBound-1, so the +1 gives 1..randomBound; a
        // randomBound of zero or less makes nextInt throw IllegalArgumentException.
        randomPick = rand2.nextInt(randomBound) + 1;

        // Per-launch bookkeeping: "sundar" grows by one on each onCreate while "erik", "vista" and
        // "shapiro" restart at zero.
        this.editor = prefs.edit();
        editor.putString("berlios", locationValue);
        editor.putLong("sundar", 1 + prefs.getLong("sundar", 0));
        editor.putLong("erik", 0);
        editor.putLong("vista", 0);
        editor.putLong("shapiro", 0);

        Random rand = new Random();
        // Each ad key gets a fresh value in 1..randomBound under "could" plus the key on every
        // launch.
        editor.putLong("could" + stakesKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + entirelyKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + dialogAdKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + interstitialAdKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + anxietyKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + companiesKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + brewerKey, rand.nextInt(randomBound) + 1);
        editor.putLong("could" + impactKey, rand.nextInt(randomBound) + 1);

        // "panama" starts each launch true and only applyConfig can clear it; every ad gate in
        // this class requires it. "boundary" starts false and enables the error toasts once
        // applyConfig sets it.
        editor.putBoolean("panama", true);
        editor.putBoolean("boundary", false);
        editor.putString("carole", prefs.getString("dime", emptyDefault));
        editor.apply();
        prefs = this.getSharedPreferences("ended", MODE_PRIVATE);

        // set up and load views
        setupViews();


        // load config
        Gson gson = new Gson();
        // An empty string means no config has been stored yet.
        String json = prefs.getString("examining", "");

        localRecord = new cyclone();
        localVersion = 0;

        // Only a stored JSON fills localRecord; "resin" holds the version it was saved under.
        if (!json.equals("")) {
            localRecord.ayush = gson.fromJson(json, handel.class);
            localVersion = prefs.getLong("resin", 0);
            localRecord.videotape = localVersion;
        }
        // A missing or zero version stores the built-in defaults at currentVersion, so applyConfig
        // always finds JSON afterwards.
        if (localVersion == 0) {
            saveNewConfigLocally();
            localVersion = currentVersion;
        }
        // Without a network, Play services or a working Firebase setup, the local config is
        // applied only when localVersion is at least currentVersion.
        if (isNetworkAvailable()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;

                    this.database = FirebaseDatabase.getInstance();
                    this.videotapeRef = database.getReference(databasePathPrefix + prefs.getString("covers", "")).child("videotape");
                    remoteLoaded = false;

                    // One-time read of the "videotape" child, the version number of the remote
                    // record.
                    database.getReference(databasePathPrefix + prefs.getString("covers", "")).child("videotape")
                            .addListenerForSingleValueEvent(new ValueEventListener() {

                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    remoteLoaded = true;
                                    remoteVersion = dataSnapshot.getValue(Long.class);
                                    // A missing remote version uploads the defaults and treats the
                                    // remote side as currentVersion from then on.
                                    if (remoteVersion == null) {
                                        uploadNewConfig();
                                        remoteVersion = currentVersion;
                                    }

                                    // Long against long unboxes, so this compares numbers; e.g.
                                    // local 5, remote 5 applies the local JSON, while remote 7
                                    // fetches the full remote record.
                                    if (remoteVersion == localVersion) {
                                        applyConfig();
                                    } else if (remoteVersion == 999 && localVersion >= currentVersion) {
                                        applyConfig();
                                    } else {
                                        fetchRemoteConfig();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // A failed read still falls back to the local config when it
                                    // is new enough, and shows the error only when "boundary" is
                                    // set.
                                    remoteLoaded = true;
                                    if (getSharedPreferences("ended", MODE_PRIVATE).getBoolean("boundary", false)) {
                                        Toast.makeText(lookup.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    if (localVersion >= currentVersion) {
                                        applyConfig();
                                    }
                                }
                            });
                } else {
                    if (getSharedPreferences("ended", MODE_PRIVATE).getBoolean("boundary", false)) {
                        Toast.makeText(lookup.this, "call", Toast.LENGTH_LONG).show();
                    }
                    if (localVersion >= currentVersion) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                // Catches any exception while setting up Firebase, for instance from getInstance,
                // and falls back as the cancel path does.
                if (getSharedPreferences("ended", MODE_PRIVATE).getBoolean("boundary", false)) {
                    Toast.makeText(lookup.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localVersion >= currentVersion) {
                    applyConfig();
                }
            }
        } else {
            if (localVersion >= currentVersion) {
                applyConfig();
            }
        }
    }

    /**
     * Request the storage permission from the user
     */
    private void requestStoragePermission() {
        // The outcome arrives in onRequestPermissionsResult, which checks only the first grant
        // result.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_REQUEST_CODE
        );
    }

    /**
     * Builds the default config from bundled preferences and writes it with currentVersion as the
     * whole record at the Firebase path; the Long.parseLong calls throw if those preferences hold
     * no number.
     */
    private void uploadNewConfig() {
        newConfig = new handel();
        newConfig.clifford = Long.parseLong(prefs.getString("hindu", ""));
        // The eight slot strings start empty, so each gulf built from them in applyConfig parses
        // an empty string until a remote config supplies values.
        newConfig.raton = 0;
        newConfig.gameboy = Long.parseLong(prefs.getString("gadin", ""));
        newConfig.province = Long.parseLong(prefs.getString("lift", ""));
        newConfig.ignoring = Long.parseLong(prefs.getString("subhan", ""));
        newConfig.levitra = prefs.getString("shatrughnashatrughan", "");
        newConfig.zeta = prefs.getString("demand", "");
        newConfig.liking = prefs.getString("alagarasu", "");
        newConfig.recruiter = defaultRecruiter;
        newConfig.seldom11 = "";
        newConfig.seldom12 = "";
        newConfig.seldom21 = "";
        newConfig.seldom22 = "";
        newConfig.seldom31 = "";
        newConfig.seldom32 = "";
        newConfig.seldom41 = "";
        newConfig.seldom42 = "";

        cyclone newRemoteRecord = new cyclone();
        newRemoteRecord.videotape = currentVersion;
        newRemoteRecord.ayush = newConfig;

        // setValue replaces the node at this path, including its "videotape" child.
        database.getReference(databasePathPrefix + prefs.getString("covers", "")).setValue(newRemoteRecord);
    }

    /**
     * Same defaults as uploadNewConfig, but stored as JSON under "examining" with "resin" set to
     * currentVersion; localRecord is left unchanged.
     */
    private void saveNewConfigLocally() {
        newConfig = new handel();
        newConfig.clifford = Long.parseLong(prefs.getString("hindu", ""));
        newConfig.raton = 0;
        newConfig.gameboy = Long.parseLong(prefs.getString("gadin", ""));
        newConfig.province = Long.parseLong(prefs.getString("lift", ""));
        newConfig.ignoring = Long.parseLong(prefs.getString("subhan", ""));
        newConfig.levitra = prefs.getString("shatrughnashatrughan", "");
        newConfig.zeta = prefs.getString("demand", "");
        newConfig.liking = prefs.getString("alagarasu", "");
        newConfig.recruiter = defaultRecruiter;
        newConfig.seldom11 = "";
        newConfig.seldom12 = "";
        newConfig.seldom21 = "";
        newConfig.seldom22 = "";
        newConfig.seldom31 = "";
        newConfig.seldom32 = "";
        newConfig.seldom41 = "";
        newConfig.seldom42 = "";

        Gson gson = new Gson();
        String json = gson.toJson(newConfig);

        editor.putLong("resin", currentVersion);
        editor.putString("examining", json);
        editor.apply();
        prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
    }

    /**
     * Reads the full remote record and, when it maps to a cyclone, overwrites the local JSON and
     * version with it before applying; a null record leaves the config unapplied.
     */
    private void fetchRemoteConfig() {
        database.getReference(databasePathPrefix + prefs.getString("covers", "")).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteRecord = null;
                        remoteRecord = dataSnapshot.getValue(cyclone.class);
                        if (remoteRecord != null) {
                            editor = prefs.edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(remoteRecord.ayush);
                            editor.putString("examining", json);
                            editor.putLong("resin", remoteRecord.videotape);
                            editor.apply();
                            prefs = lookup.this.getSharedPreferences("ended", MODE_PRIVATE);
                            applyConfig();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(lookup.this, "pyaremohan", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Re-reads the stored JSON on each call, so it always acts on whatever onCreate or
     * fetchRemoteConfig last wrote.
     */
    private void applyConfig() {
        String json = prefs.getString("examining", "");
        Gson gson = new Gson();
        config =gson.fromJson(json,handel.class
        );

        // Example: clifford 30 and randomBound 100 keep "panama" only for picks 1..30; picks
        // 31..100 clear it and block every ad gate for this launch.
        if (randomPick > config.clifford) {
            editor.putBoolean("panama", false);
            editor.apply();
            prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        }

        // A recruiter equal to debugRecruiter sets "boundary" and skips both ad setups in this
        // call.
        if (config.recruiter.equals(debugRecruiter)) {
            editor.putBoolean("boundary", true);
            editor.apply();
            prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        } else {


            // gulf parses the slot string, so a null from the JSON is replaced by an empty string
            // first.
            if (config.seldom21 == null)
                config.seldom21 = "";
            gulf dialogSlot = new gulf(config.seldom21);
            // The dialog-key request needs both counters under their limits, "unto" below 1,
            // "panama" set and shouldShow to pass. The interstitial request below skips that check.
            if (AdManager.getSvenskaCount(this, dialogAdKey) < dialogSlot.maxShowsPerDay
                    && AdManager.getGprsCount(this, dialogAdKey) < dialogSlot.maxClicksPerDay
                    && (prefs.getLong("unto", 0) < 1)
                    && (prefs.getBoolean("panama", false))
                    && (AdManager.shouldShow(this, dialogAdKey, dialogSlot.startIndex, dialogSlot.showEvery, dialogSlot.drawLimit))) {
                // The network must be chosen before loadInterstitial so the request goes to this
                // slot's network.
                AdManager.setAdNetwork(dialogSlot.network);
                AdManager.loadInterstitial(dialogSlot.adId, this, dialogSlot.transitionMs, dialogAdKey);
            }


            // The second slot preloads the ad that maybeShowAd and onResume later open or replace.
            if (config.seldom22 == null)
                config.seldom22 = "";
            gulf interstitialSlot = new gulf(config.seldom22);
            if (AdManager.getSvenskaCount(this, interstitialAdKey) < interstitialSlot.maxShowsPerDay
                    && AdManager.getGprsCount(this, interstitialAdKey) < interstitialSlot.maxClicksPerDay
                    && (prefs.getLong("unto", 0) < 1)
                    && (prefs.getBoolean("panama", false))) {
                AdManager.setAdNetwork(interstitialSlot.network);
                AdManager.preloadAd(interstitialSlot.adId, this, interstitialAdKey);
            }
        }
    }

    /**
     Checks if the app has the WRITE_EXTERNAL_STORAGE permission
     */
    public boolean hasStoragePermission() {
        // Only write permission is checked; on devices before M the callers skip this check.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static helpers used by LoadWallpaperTask to update the activity it was given.
     */
    static void setPreviewBitmap(lookup activity, Bitmap bitmap) {
        activity.previewBitmap = bitmap;
    }

    static void setLoadTask(lookup activity, LoadWallpaperTask task) {
        activity.loadTask = task;
    }

    private void setWallpaperAt(int position) {
        try {

            // The selection is recorded and operations opened only after setWallpaper succeeds; an
            // IOException is just logged.
            InputStream wallpaper = getResources().openRawResource(wallpaperIds.get(position));
            setWallpaper(wallpaper);
            wallpaper.close();
            // RESULT_OK reaches a caller that started this activity for a result.
            setResult(RESULT_OK);
            recordSelectionAndOpen();

        } catch (IOException e) {
            // On failure the selection is not recorded and operations is not opened.
            Log.e("passionate", e.getMessage());
        }
    }

    /**
     * Called from the gallery adapter. Unlike the launch path, it also requires shouldShow and
     * isAdReady to pass.
     */
    private void maybeShowAd() {
        // Only opens an ad that is already loaded; it never requests one.
        String json = prefs.getString("examining", "");
        Gson gson = new Gson();
        config =gson.fromJson(json,handel.class);

        if (config.seldom22 == null)
            config.seldom22 = "";
        gulf interstitialSlot = new gulf(config.seldom22);
        if (AdManager.getSvenskaCount(this, interstitialAdKey) < interstitialSlot.maxShowsPerDay
                && AdManager.getGprsCount(this, interstitialAdKey) < interstitialSlot.maxClicksPerDay
                && (prefs.getLong("unto", 0) < 1)
                && (prefs.getBoolean("panama", false))
                && AdManager.shouldShow(this, interstitialAdKey, interstitialSlot.startIndex, interstitialSlot.showEvery, interstitialSlot.drawLimit)
                && AdManager.isAdReady(this)) {

            AdManager.openAd(this, interstitialSlot.transitionMs, interstitialAdKey);
        }
    }

    /**
     * Resolves each name in the two string arrays to a resource id of resourceType; names that
     * resolve to 0 are skipped, so the lists can be shorter than the arrays.
     */
    private void loadIds(Resources r, String pkgName, int wallpapersId, int thumbnailsId) {
        String wallpaperNames[] = r.getStringArray(wallpapersId);
        for (String wallpaperName : wallpaperNames) {
            // saveWallpaperToDownloads maps a gallery position back to R.array.tribunal by index,
            // so that mapping agrees with wallpaperIds only while every name resolves.
            int id = r.getIdentifier(wallpaperName, resourceType, pkgName);
            if (id != 0) {
                this.wallpaperIds.add(id);
            }
        }
        String thumbnailsNames[] = r.getStringArray(thumbnailsId);
        for (String thumbnailName : thumbnailsNames) {
            int id = r.getIdentifier(thumbnailName, resourceType, pkgName);
            if (id != 0) {
                this.thumbnailIds.add(id);
            }
        }
    }

    private void initIds() {
        // 24 is only an initial capacity; the lists grow with the arrays.
        this.thumbnailIds = new ArrayList<Integer>(24);
        this.wallpaperIds = new ArrayList<Integer>(24);
        loadIds(getResources(), this.getApplication().getPackageName(), R.array.tribunal, R.array.being);
    }

    /**
     * Copies "glassware" into "loved", then bumps "erik" (reset each launch) and "listening"
     * (never reset here) before opening operations.
     */
    public void recordSelectionAndOpen() {

        this.editor = prefs.edit();
        editor.putString("loved", prefs.getString("glassware", ""));

        editor.putLong("erik", 1 + prefs.getLong("erik", 0));
        editor.putLong("listening", 1 + prefs.getLong("listening", 0));
        editor.apply();
        prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        Intent i = new Intent(this, operations.class);
        startActivity(i);
    }

    /**
     * Builds "loved" from resourceName, so it must run after saveWallpaperToDownloads has set that
     * field; "vista" restarts each launch while "nishant" keeps growing.
     */
    public void recordSaveAndOpen() {

        this.editor = prefs.edit();
        // save the last file visited
        editor.putString("loved", prefs.getString("inference", "") + prefs.getString("carved", "") + namePrefix + resourceName + nameSeparator + saveExtension);

        editor.putLong("vista", 1 + prefs.getLong("vista", 0));
        editor.putLong("nishant", 1 + prefs.getLong("nishant", 0));
        editor.apply();
        prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        Intent i = new Intent(this, operations.class);
        startActivity(i);
    }


    @Override
    public void onClick(View v) {

        // acme sets the wallpaper, ceased saves it and williams shares it; all act on the
        // gallery's current selection.
        switch (v.getId()) {

            case R.id.acme:
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;

            case R.id.ceased:
                // Runtime permissions exist only from M on, so older devices act at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                            recordSaveAndOpen();
                    } else {
                        // The pending action is finished in onRequestPermissionsResult once the
                        // user grants access.
                        this.pendingPermissionAction = PERMISSION_SAVE;
                        requestStoragePermission();
                    }
                } else {
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        recordSaveAndOpen();
                }
                break;

            case R.id.williams:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        this.pendingPermissionAction = PERMISSION_SHARE;
                        requestStoragePermission();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * Decodes the raw wallpaper and re-encodes it as PNG into a fixed file in the cache subfolder,
     * so each share overwrites the previous file.
     */
    private void shareWallpaper(int position) {

        // create a file in app private cache
        Bitmap bitmap;
        InputStream inputStream = this.getResources().openRawResource(this.wallpaperIds.get(position));
        bitmap = BitmapFactory.decodeStream(inputStream);
        try
        {
            inputStream.close();
            FileOutputStream out;
            File f = new File(this.getCacheDir(), cacheFolder);
            f.mkdirs();
            // File.toString yields the folder path, and the name matches the one rebuilt for
            // newFile below.
            out = new FileOutputStream(f + pathSeparator + mediaType + nameSeparator + shareExtension);
            bitmap.compress(Bitmap.CompressFormat.PNG, randomBound, out);
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A write failure ends the share without opening the chooser.
            return;
        }

        File imagePath = new File(this.getCacheDir(), cacheFolder);
        File newFile = new File(imagePath, mediaType + nameSeparator + shareExtension);
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // cache folder, otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(
                this, "com.hd.sunrisewallpaper.coolpictures.sun.wallpapers", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // The MIME type is resolved by the provider from the file extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down first; then an unfinished load is cancelled so its onPostExecute does
        // not touch the destroyed views.
        AdManager.destroyAds(this);
        super.onDestroy();

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Cancelling the previous decode keeps only the latest selection's bitmap from reaching
        // the preview.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecoding();
        }
        if (!loadingDisabled) {
            loadTask = (LoadWallpaperTask)(new LoadWallpaperTask(this).execute(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Decodes one wallpaper by gallery position off the main thread and installs it in the preview
     * only if nothing cancelled it meanwhile.
     */
    class LoadWallpaperTask extends AsyncTask<Integer, Void, Bitmap> {
        private  lookup activity;
        private  BitmapFactory.Options options;
        LoadWallpaperTask(lookup activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            // ARGB_8888 with dithering off decodes full-colour pixels at four bytes each.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a running decode to stop early and sets options.mCancel, which
         * onPostExecute checks; cancel(true) marks the task cancelled.
         */
        void cancelDecoding() {
            this.options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... values) {
            // A task cancelled before it starts returns null, which onPostExecute ignores.
            if (isCancelled())
                return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(), activity.wallpaperIds.get(values[0]), options);

            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null)
                return;

            // A bitmap finished by a cancelled task or decode is recycled instead of shown.
            if (!this.isCancelled() && !this.options.mCancel) {
                    if (this.activity.previewBitmap != null)
                    {
                        this.activity.previewBitmap.recycle();
                    }
                    final ImageView view = this.activity.previewView;
                    view.setImageBitmap(b);
                    setPreviewBitmap(this.activity, b);
                    final Drawable drawable = view.getDrawable();
                    drawable.setFilterBitmap(true);
                    drawable.setDither(true);
                    view.postInvalidate();
                    // Clears the activity's task reference once this result is shown.
                    setLoadTask(this.activity, null);
            } else {
                b.recycle();
            }
        }
    }

    /**
     * Supplies thumbnails to the gallery and also drives ad timing, because each getView call
     * counts toward the thresholds.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private lookup activity;

        ImageAdapter(lookup activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.thumbnailIds.size();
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
            ImageView imageView;

            // Counts bound items, not user gestures: with gameboy 10 the first attempt comes on
            // the 16th getView, and with province 20 each later one on the 21st after a reset.
            scrollCount++;
            String json = prefs.getString("examining", "");
            Gson gson = new Gson();
            config =gson.fromJson(json, handel.class);
            // A null config skips ad timing; the counters reset and adShownCount grows whether or
            // not maybeShowAd actually opens an ad.
            if (config != null) {

                if (adShownCount == 0) {

                    if ((scrollCount - 5) > config.gameboy) {
                        activity.maybeShowAd();
                        scrollCount = 0;
                        adShownCount += 1;
                    }
                } else {
                    if ((scrollCount) > config.province) {
                        activity.maybeShowAd();
                        scrollCount = 0;
                        adShownCount += 1;
                    }
                }
            }
            // Reuses the recycled view when the gallery offers one and inflates only otherwise.
            if (convertView == null) {
                imageView = (ImageView)inflater.inflate(R.layout.pentium, parent, false);

            } else {
                imageView = (ImageView)convertView;
            }
            int thumbnailId = activity.thumbnailIds.get(position);
            imageView.setImageResource(thumbnailId);
            Drawable thumbDrawable = imageView.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                // Logged when the thumbnail id yields no drawable.
                Log.e("industry", String.format("spiders", thumbnailId, position));
            }
            return imageView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reloaded so flags written elsewhere, such as by operations, are seen
        // here.
        prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        resumeCount++;
        boolean onResumeCondition = true;

        String location = prefs.getString("berlios", "");
        onResumeCondition = !(location.equals(platformValue));
        onResumeCondition = true;

        // The first resume belongs to the launch; only later resumes refresh the interstitial.
        if (resumeCount > 1) {

            if (resumeCount == 2 && !prefs.getString("berlios", "").equals(resumeLocation) && onResumeCondition) {
                onResumeCondition = !location.equals(resumeLocation);
            }
            if (resumeCount > 2) {
                onResumeCondition = true;
            }
            if (onResumeCondition) {
                // Relies on config already being parsed by applyConfig or the adapter.
                if (config.seldom22 == null)
                    config.seldom22 = "";
                gulf interstitialSlot = new gulf(config.seldom22);

                if (AdManager.getSvenskaCount(this, interstitialAdKey) < interstitialSlot.maxShowsPerDay
                        && AdManager.getGprsCount(this, interstitialAdKey) < interstitialSlot.maxClicksPerDay
                        && (prefs.getLong("unto", 0) < 1)
                        && (prefs.getBoolean("panama", false))) {
                    // A loaded ad for another tracking key is destroyed and replaced; one already
                    // loaded for interstitialAdKey is kept, and when none is loaded one is
                    // requested.
                    if (AdManager.isAdReady(this)) {
                        if (!AdManager.launchedTrackingKey.equals(interstitialAdKey)) {
                            AdManager.destroyAds(this);

                            AdManager.setAdNetwork(interstitialSlot.network);
                            AdManager.preloadAd(interstitialSlot.adId, this, interstitialAdKey);
                        }
                    } else {
                        AdManager.setAdNetwork(interstitialSlot.network);
                        AdManager.preloadAd(interstitialSlot.adId, this, interstitialAdKey);
                    }
                }
            }
            if (!onResumeCondition) {

                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the pending action uses the gallery's
        // selection at the time the answer arrives.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (this.pendingPermissionAction == PERMISSION_SAVE) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                    recordSaveAndOpen();
            }
            if (this.pendingPermissionAction == PERMISSION_SHARE) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to AdManager.
        AdManager.onResult(requestCode, resultCode, data);
    }

    /**
     * Set by saveWallpaperToDownloads and read by recordSaveAndOpen to rebuild the saved file's
     * name.
     */
    private String resourceName;

    /**
     * Copies the raw resource's bytes unchanged into Downloads under a name built from the array
     * entry at this position, and returns true only when the copy succeeded, which lets the
     * callers open operations.
     */
    private boolean saveWallpaperToDownloads(int position) {

        Bitmap bitmap;
        InputStream inputStream = this.getResources().openRawResource(this.wallpaperIds.get(position));
        bitmap = BitmapFactory.decodeStream(inputStream);

        resourceName = this.getResources().getStringArray(R.array.tribunal)[position];
        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                        pathSeparator + prefs.getString("carved", "") + namePrefix +
                        resourceName + nameSeparator + saveExtension);

        // The name is resolved again to a resource id, and that stream is the one copied by
        // copyStream.
        int resId = this.getResources().getIdentifier(resourceName,
                resourceType, this.getPackageName());
        InputStream is = getResources().openRawResource(resId);

        try {
            inputStream.close();
            copyStream(is, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Creates parent folders and the file, copies in 1 KB chunks until read returns -1, and closes
     * both streams even on failure; MediaStore registration runs only after a full copy.
     */
    public void copyStream(InputStream input, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();

            // An existing file is replaced.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and with a non-empty buffer never returns 0, so
            // the > 0 test ends the loop only at the end.
            while ((length = input.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } finally {
            input.close();
            if (fos != null) fos.close();
        }

        addToMediaStore(file);
    }

    private void addToMediaStore(File f) {
        ContentValues media = new ContentValues();
        media.put(namePrefix + dataColumnSuffix,
                f.getAbsolutePath());
        media.put(mimeTypeColumn,
                mediaType + "/*");
        media.put(dateAddedColumn,
                System.currentTimeMillis());
        getContentResolver().insert(
                MediaStore
                        .Images.
                        Media.
                        EXTERNAL_CONTENT_URI,
                media);
    }

    /**
     * Returns true if anything already exists at the path, even a plain file; otherwise it returns
     * whether mkdirs created it, logging a failure.
     */
    public static boolean ensureDirectory(String pathname) {
        File dir = new File(pathname);
        boolean isDirExists = dir.exists();
        if (!isDirExists) {
            boolean isDirCreated = dir.mkdirs();
            if (!isDirCreated) {
                Log.e("creamy :: ", "mixers");
                return false;
            }
        }
        return true;
    }

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as an update being required, counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    // decodes the bundled settings file and stores its entries in the preferences
    private String loadPrefsFromRaw() {
        String text = "";
        BufferedReader bufferedReader = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.recipes);
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            // The buffer is sized from available() on the raw stream.
            char[] chars = new char[is.available()];
            bufferedReader.read(chars);
            bufferedReader.close();
            text = new String(chars);
            // The key is the hex text produced by xorKeyExpand, which xorHexDecode repeats as
            // needed.
            text = xorHexDecode(text, xorKeyExpand("com.hd.sunrisewallpaper.coolpictures.sun.wallpapersgoogle",
                    "srepapllaw.nus.serutciplooc.repapllawesirnus.dh.moc"));
            editor = prefs.edit();

            String[] lines = text.split("\n");

            // Each line is split on double quotes: a line like "a" : "b" gives the parts "", "a",
            // " : ", "b", so part[1] is stored as the name and part[3] as its value; lines with
            // fewer than four parts are skipped.
            for (int i = 0; i < lines.length; i++) {
                String[] part = lines[i].split("\"");
                if (part.length > 3) {
                    String name = part[1];
                    String value = part[3];
                    editor.putString(name, value);
                }
            }
            editor.apply();
            prefs = this.getSharedPreferences("ended", MODE_PRIVATE);
        }
        catch (IOException e) {
            Log.e("ContentValues",e.getMessage());
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException e) {
                    Log.e("ContentValues",e.getMessage());
                }
            }
        }
        // The result is always the empty string; callers use only the preferences this writes.
        return "";
    }

    private void setupViews() {
        scrollCount = 0;
        setContentView(R.layout.pipe);
        // thumbnailIds must be filled before the adapter is attached, since getCount reads it.
        initIds();

        // Set up the UI
        setContentView(R.layout.pipe);
        gallery = findViewById(R.id.attempts);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, selection fires only once the gallery settles, so a fling
        // starts one decode rather than many.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.acme).setOnClickListener(this);
        previewView = findViewById(R.id.madhup);
        findViewById(R.id.ceased).setOnClickListener(this);
        findViewById(R.id.williams).setOnClickListener(this);
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Counts only an active network that reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads hex in pairs, XORing each byte with the key character at pair index i/2 after doubling
     * the key until it is long enough; e.g. "4142" with key "  " (0x20) gives 0x61 and 0x62, "ab".
     * An odd-length input makes the last substring throw.
     */
    private static String xorHexDecode(String hex, String key) {
        StringBuilder sb = new StringBuilder();
        while (key.length() < hex.length() / 2) {
            key += key;
        }
        for (int i = 0; i < hex.length(); i += 2) {
            String str = hex.substring(i, i + 2);
            int t = Integer.parseInt(str, 16);
            String temp = Character.toString((char) (t ^ key.charAt(i / 2)));
            sb.append(temp);
        }
        return sb.toString();
        
    }
    /**
     * XORs each text character with the key character at the same index after doubling the key,
     * writing each result as lowercase hex padded to two digits; e.g. 'a' (0x61) with 'b' (0x62)
     * gives "03". A result above 0xff yields more than two digits.
     */
    private static String xorKeyExpand(String text, String key) {
        String result = "";
        String xor;
        int textChar;
        int keyChar;

        while (key.length() < text.length()) {
            key += key;
        }

        for (int i = 0; i < text.length(); i++) {
            textChar = text.charAt(i);
            keyChar = key.charAt(i);
            xor = Integer.toHexString(textChar ^ keyChar);

            while(xor.length() <2 ){
                xor = "0"+xor;
            }

            if(i==0){
                result = xor;
            }
            else {
                result += xor;
            }
        }
        return result;
    }
}
