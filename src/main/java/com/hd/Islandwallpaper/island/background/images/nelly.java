/*
 * Builds an exit-style screen from text and settings kept in the "buchanan" preferences, with
 * three buttons whose handlers open an app page, open a URL, start the assistant activity, show an
 * interstitial or finish. onCreate reads the stored strings and counters, decodes the JSON
 * "edited" entry into an inflation object, and builds two vaccine ad configs from its medium31 and
 * medium32 fields; AdManager counters then decide whether ads are preloaded. The "vasistha"
 * preference is a marker shared with other screens such as yield_: code writes a value there
 * before leaving, and onResume compares it with stored markers to decide whether to stay open or
 * finish.
 */
package com.hd.Islandwallpaper.island.background.images;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class nelly extends Activity {

    long konica;
    /**
     * Counts how often the single-button layout was shown; it is mirrored in the "absolute"
     * preference, and onCreate and ActionListener allow the rating path only while it is under 5.
     */
    long absolute;
    long kishore;
    long remind;
    /**
     * Counts how often ActionListener opened the app page; it is mirrored in the "cell"
     * preference, and every ad and rating gate requires it to be below 1.
     */
    long cell;
    long writ;
    long assertion;
    /**
     * Counts onResume calls since onCreate; the first resume directly follows creation, so only
     * later ones, after returning from another screen, run the stay-or-finish logic.
     */
    long resumeCount;
    Button civicButton;
    Button vesselButton;
    String instances;String suspended;String hama;String sausage;String labs;String sorted;
    String securing;String blanca;String sour;String emoticons;String warrant;String cabins;String translates;
    String namdev;String agnes;String dasharathi;String stderr;String marathon;int flags;String placeholder;
    inflation settings;String sujan; String shutter;String exclusive;SharedPreferences prefs;SharedPreferences.Editor editor;
    String recalled;String https;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount=0;

        settings =new inflation();
        prefs=getSharedPreferences("buchanan", MODE_PRIVATE);
        marathon =prefs.getString("marathon","");
        stderr =prefs.getString("stderr","");
        translates =prefs.getString("translates","");
        sorted =prefs.getString("sorted","");
        recalled =prefs.getString("recalled","");
        warrant =prefs.getString("warrant","");
        agnes =prefs.getString("agnes","");
        shutter =prefs.getString("shutter","");
        emoticons =prefs.getString("emoticons","");
        labs =prefs.getString("labs","");
        placeholder="";
        exclusive =prefs.getString("exclusive","");
        namdev =prefs.getString("namdev","");
        instances =prefs.getString("instances","");
        cabins =prefs.getString("cabins","");
        securing =prefs.getString("securing","");
        sour =prefs.getString("sour","");
        dasharathi =prefs.getString("dasharathi","");
        suspended =prefs.getString("suspended","");
        hama =prefs.getString("hama", "");
        blanca =prefs.getString("blanca","");
        https =prefs.getString("https","");
        sausage =prefs.getString("sausage","");
        sujan =prefs.getString("sujan", "");
        // The "bullying" value, or sausage when that key is absent, must hold an integer,
        // otherwise Integer.parseInt throws here and onCreate fails; the result is added to the
        // URL intent in ActionListener.
        flags =Integer.parseInt(prefs.getString("bullying", sausage));

        // Resets the marker to marathon, so a later onResume that still finds marathon knows no
        // other screen replaced it and keeps the activity open.
        SharedPreferences.Editor vasisthaEditor = getSharedPreferences("buchanan", MODE_PRIVATE).edit();
        vasisthaEditor.putString("vasistha", marathon);
        vasisthaEditor.apply();

        // This local shadows the settings field, so every settings reference in the rest of
        // onCreate reads the decoded JSON, not the object created above.
        inflation settings = new Gson().fromJson(prefs.getString("edited", ""), inflation.class);
        assertion =prefs.getLong("assertion",0);
        remind=prefs.getLong("remind",0);
        writ=prefs.getLong("writ",0);
        kishore=prefs.getLong("kishore",0);
        konica=prefs.getLong("konica",0);
        cell=prefs.getLong("cell",0);
        absolute=prefs.getLong("absolute",0);

        setContentView(R.layout.hook);
        civicButton=findViewById(R.id.civic);
        civicButton.setText(prefs.getString("hopeful",""));

        vesselButton=findViewById(R.id.vessel);
        vesselButton.setText(prefs.getString("filing",""));
        civicButton.setOnClickListener(new ActionListener(this));
        vesselButton.setOnClickListener(new ContinueListener(this));

        Button reusableButton = findViewById(R.id.reusable);
        RatingBar ratingBar=findViewById(R.id.staind) ;
        ratingBar.setVisibility(View.GONE);


        reusableButton.setOnClickListener(new FinishListener(this));

        // An empty config string splits into a single part, so vaccine falls back to zero limits;
        // the checks below then fail because 0 < 0 is false, and no open ad loads.
        if(settings.medium31==null){
            settings.medium31 = "";
        }

        AdManager.initPrefs(this);

        vaccine openAdConfig = new vaccine(settings.medium31);


        boolean showOpenAd = false;
        // The open ad is considered only while placement stderr's valve and spaced counts are
        // under limitA and limitC, the stored cell counter is 0 and "home" is true; shouldShowAd
        // with countA to countC makes the final call.
        if(AdManager.getValveCount(this, stderr) < openAdConfig.limitA && AdManager.getSpacedCount(this, stderr) < openAdConfig.limitC && prefs.getLong("cell", 0) < 1 && prefs.getBoolean("home", false)){
            if(AdManager.shouldShowAd(this,stderr,openAdConfig.countA,openAdConfig.countB,openAdConfig.countC)){
                showOpenAd = true;
            }
        }

        // Rating-prompt branch: it needs a zero valve count for placement agnes, no open ad, the
        // app page not yet opened and absolute under 5; otherwise the else branch shows the "foot"
        // text instead.
        if(AdManager.getValveCount(this, agnes) == 0 && showOpenAd == false && cell < 1 && absolute < 5) {
            TextView dissentText = findViewById(R.id.dissent);
            dissentText.setText(prefs.getString("justified", ""));
            ratingBar.setVisibility(View.VISIBLE);

            inflation settings1 = new Gson().fromJson(prefs.getString("edited", ""), inflation.class);
            if(settings1.medium32==null){
                settings1.medium32 = "";
            }
            // Because && binds tighter than ||, this reads as (home off or agnes count zero) and
            // assertion+remind above disorder and oliver equal to sujan, or else writ+kishore
            // above 15 with assertion+remind above 1; for example writ 10, kishore 6, assertion 1,
            // remind 1 gives 16 > 15 and 2 > 1, so it passes.
            if((!prefs.getBoolean("home",false) || AdManager.getValveCount(this, agnes) == 0)
                    && (assertion +remind)> settings1.disorder
                    && settings1.oliver.equals(sujan)
                    || (writ +kishore)> 15 && (assertion +remind)> 1){

                vesselButton.setVisibility(View.GONE);

                // Passing 0 for ALIGN_PARENT_RIGHT removes that rule, so the remaining civic
                // button can be centred in place of the hidden pair.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) civicButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                civicButton.setLayoutParams(params);

                // The stored counter and the field are raised together so the checks here and in
                // ActionListener agree; after five such displays the single-button path stops.
                editor = prefs.edit();
                editor.putLong("absolute", prefs.getLong("absolute", 0)+1);
                editor.apply();
                prefs =getSharedPreferences("buchanan", MODE_PRIVATE);
                absolute++;
            }

        }
        else {

            TextView dissentText = findViewById(R.id.dissent);
            dissentText.setText(prefs.getString("foot",""));
        }

        TextView purifierText = findViewById(R.id.purifier);
        purifierText.setText(prefs.getString("chaman",""));


        TextView orientalText = findViewById(R.id.oriental);
        orientalText.setText(prefs.getString("pinnacle",""));

        if(showOpenAd){
            // The provider is set before loading so the load uses the provider named in the
            // config, with limitB and placement stderr passed along.
            AdManager.setAdProvider(openAdConfig.actionName);
            AdManager.loadInterstitialAd(openAdConfig.actionData,this, openAdConfig.limitB, stderr);
        }

        if(settings.medium32==null){
            settings.medium32 = "";
        }
        // The continue ad is preloaded under the same gates as the open ad but without
        // shouldShowAd, so ContinueListener can show it at once when clicked.
        vaccine continueAdConfig = new vaccine(settings.medium32);
        if(AdManager.getValveCount(this, translates) < continueAdConfig.limitA && AdManager.getSpacedCount(this, translates) < continueAdConfig.limitC && prefs.getLong("cell", 0) < 1 && prefs.getBoolean("home", false)){
            AdManager.setAdProvider(continueAdConfig.actionName);
            AdManager.loadAdWithPlacement(continueAdConfig.actionData,this, translates);
        }

    }


    /**
     * Closes the screen directly, with no ad or marker change.
     */
    class FinishListener implements View.OnClickListener {
        final nelly activity;

        FinishListener(nelly a) {
            this.activity = a;
        }
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }


    /**
     * Re-decodes the config on each click so the counters are checked at click time; an ad is
     * shown only when every gate passes and one is already loaded, otherwise the screen finishes,
     * and after an ad onResume decides.
     */
    class ContinueListener implements View.OnClickListener {
        final nelly activity;

        ContinueListener(nelly a) {
            this.activity = a;
        }
        @Override
        public void onClick(View v) {

            inflation settings = new Gson().fromJson(prefs.getString("edited", ""), inflation.class);
            if(settings.medium32==null){
                settings.medium32 = "";
            }
            vaccine continueAdConfig = new vaccine(settings.medium32);
            if(AdManager.getValveCount(activity, translates) < continueAdConfig.limitA
                    && AdManager.getSpacedCount(activity, translates) < continueAdConfig.limitC
                    && nelly.this.prefs.getLong("cell", 0) < 1
                    && nelly.this.prefs.getBoolean("home", false)
                    && AdManager.shouldShowAd(activity, translates, continueAdConfig.countA, continueAdConfig.countB, continueAdConfig.countC)){
                if(AdManager.isAdReady(activity)){
                    AdManager.showAd(activity,continueAdConfig.limitB,translates);
                }
                else{
                    activity.finish();
                }
            }
            else{
                activity.finish();
            }
        }
    }


    /**
     * The config is decoded once, when onCreate builds this listener, so later changes to "edited"
     * are not seen by this instance.
     */
    class ActionListener implements View.OnClickListener {
        final nelly activity;
        inflation settings;
        ActionListener(nelly a) {
            this.activity = a;
            settings = new Gson().fromJson(prefs.getString("edited", ""), inflation.class);
        }
        @Override
        public void onClick(View v) {

            // Same gate as the rating prompt; on success cell goes from 0 to 1 in both preference
            // and field, so this branch runs at most once, and a missing target activity finishes
            // the screen.
            if(AdManager.getValveCount(activity, agnes) == 0 && activity.cell <1 && activity.absolute <5){
                try{
                    openAppPage(activity,activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("cell", activity.prefs.getLong("cell", 0)+1);
                    activity.editor.apply();
                    nelly.this.prefs =getSharedPreferences("buchanan", MODE_PRIVATE);
                    activity.cell++;
                }
                catch(ActivityNotFoundException e){
                    activity.finish();
                }
            }

            else if( (((activity.assertion +activity.remind)%2==0) && settings.metro.toLowerCase().equals(shutter))
                    || settings.metro.toLowerCase().equals(emoticons)) {

                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(blanca + activity.prefs.getString("providing","")));
                intent.addFlags(flags);

                try {
                    // The marker becomes warrant before leaving, so on return onResume finishes
                    // unless warrant equals one of the markers it checks.
                    SharedPreferences.Editor editor = getSharedPreferences("buchanan", MODE_PRIVATE).edit();
                    editor.putString("vasistha", warrant);
                    editor.apply();
                    activity.startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    activity.finish();
                }

            }
            else {
                // Fallback path: starts assistant without changing the marker, so on return
                // onResume reads whatever value it currently holds.
                Intent intent = new Intent(activity, assistant.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Restores marathon so the next instance of this screen starts from the default marker.
        SharedPreferences.Editor editor = getSharedPreferences("buchanan", MODE_PRIVATE).edit();
        editor.putString("vasistha", marathon);
        editor.apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // Skips the first resume, which always follows onCreate.
        if(resumeCount > 1){

            boolean stayOpen = false;

            if(resumeCount > 1 ){
                // sorted is the value yield_ writes on creation, so returning from it keeps this
                // screen open; recalled depends on AdManager.placementId, staying for stderr and
                // finishing for translates or any other id; any other marker stays open only if it
                // is still marathon.
                if(getSharedPreferences("buchanan", MODE_PRIVATE).getString("vasistha","").equals(sorted)){
                    stayOpen = true;
                }
                else if (getSharedPreferences("buchanan", MODE_PRIVATE).getString("vasistha","").equals(recalled)){
                    if(AdManager.placementId.equals(stderr)){
                        stayOpen = true;
                    }
                    else if(AdManager.placementId.equals(translates)){
                        stayOpen = false;
                    }
                }
                else {
                    if(getSharedPreferences("buchanan", MODE_PRIVATE).getString("vasistha","").equals(marathon)){
                        stayOpen = true;
                    }
                }
            }

            // Staying open keeps a continue ad ready: a loaded ad for another placement is
            // destroyed and replaced by one for translates, and if none is loaded one is
            // requested.
            if(stayOpen){
                inflation settings = new Gson().fromJson(prefs.getString("edited", ""), inflation.class);
                if(settings.medium32==null){
                    settings.medium32 = "";
                }
                vaccine continueAdConfig = new vaccine(settings.medium32);
                if(AdManager.getValveCount(this, translates) < continueAdConfig.limitA && AdManager.getSpacedCount(this, translates) < continueAdConfig.limitC && prefs.getLong("cell", 0) < 1 && prefs.getBoolean("home", false)){
                    if(AdManager.isAdReady(this)){
                        if(!AdManager.lastPlacement.equals(translates)){
                            AdManager.destroyAd(this);
                            AdManager.setAdProvider(continueAdConfig.actionName);
                            AdManager.loadAdWithPlacement(continueAdConfig.actionData,this, translates);
                        }
                    }
                    else{
                        AdManager.setAdProvider(continueAdConfig.actionName);
                        AdManager.loadAdWithPlacement(continueAdConfig.actionData,this, translates);
                    }
                }
            }

            // Both branches reset the marker to marathon; only the closing branch finishes.
            if(stayOpen == false){
                SharedPreferences.Editor editor = getSharedPreferences("buchanan", MODE_PRIVATE).edit();
                editor.putString("vasistha", marathon);
                editor.apply();
                finish();
            }
            else{
                SharedPreferences.Editor editor = getSharedPreferences("buchanan", MODE_PRIVATE).edit();
                editor.putString("vasistha", marathon);
                editor.apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to AdManager, which handles results from ad screens.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Resolves a VIEW intent built from suspended plus the package name and launches the first
     * match in package labs as an explicit new-task, clear-top activity; if none matches it
     * launches hama plus the package name with no component. Either startActivity can throw
     * ActivityNotFoundException, which ActionListener catches.
     */
    public void openAppPage(Context context,String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(suspended +appName));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

        boolean found = false;
        for (ResolveInfo info: activities) {
            if (info.activityInfo.applicationInfo.packageName.equals(labs)) {
                ActivityInfo actInfo = info.activityInfo;
                ComponentName name = new ComponentName(actInfo.applicationInfo.packageName,actInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                found = true;
                break;
            }
        }

        if (!found) {
            intent = new Intent(Intent.ACTION_VIEW,Uri.parse(hama +appName));
            context.startActivity(intent);
        }
    }
}
