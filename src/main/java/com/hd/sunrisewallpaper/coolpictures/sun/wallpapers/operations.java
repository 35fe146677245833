/*
 * Shows a screen of promoted entries whose texts and store targets all come from the private
 * "ended" preferences file, and may load one interstitial ad when it opens. onCreate reads that
 * file into fields, fills the labels and wires each image to openStorePage with its own stored
 * package key. openStorePage and the share menu read the fields set in onCreate, so they rely on
 * onCreate having run first. openStorePage opens a matching store app directly if one is
 * installed, and otherwise opens a web link. The ad load is gated by per-key counters kept in
 * AdManager, preference flags and a JSON slot configuration.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

public class operations extends Activity {

    /**
     * Default for every string read in onCreate, so a missing key yields "" rather than null.
     */
    String emptyDefault;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    String daityaValue;
    String ipaqValue;
    String brewer;
    /**
     * uriPrefix, storeUrlPrefix, packageName and mimeType are read later by openStorePage and the
     * share action; until onCreate runs they are null.
     */
    String mimeType,uriPrefix,storeUrlPrefix,packageName,initializeValue,wage;

    /**
     * Public, returns void and takes one View, so a layout can name it as an onClick handler; it
     * closes the screen just like the nile button.
     */
    public void exits(View view)
    {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sukhamay);
        Button nileButton=findViewById(R.id.nile);
        nileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every value on this screen, from labels to package names and ad flags, comes from this
        // one file.
        prefs=getSharedPreferences("ended", MODE_PRIVATE);
        emptyDefault ="";

        wage=prefs.getString("wage",emptyDefault);
        // brewer is the key that AdManager uses for the show and click counters and the load call
        // below.
        brewer=prefs.getString("brewer",emptyDefault);
        uriPrefix=prefs.getString("tremendous",emptyDefault);
        storeUrlPrefix=prefs.getString("maintains",emptyDefault);
        initializeValue=prefs.getString("initialize",emptyDefault);
        ipaqValue=prefs.getString("ipaq",emptyDefault);
        packageName=prefs.getString("hound",emptyDefault);
        mimeType=prefs.getString("literally",emptyDefault);



        daityaValue =prefs.getString("daitya",emptyDefault);
        // This is the same "ended" file as prefs.
        SharedPreferences sharedPreferences = getSharedPreferences("ended", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // apply writes in the background; when "wage" is absent, "berlios" is set to "".
        edit.putString("berlios", wage).apply();

        // The first block fills three labels from "shutdown", "fulfilled" and "gagged"; the eight
        // image rows after it each pair a label under its own key with a label that repeats
        // "gagged".
        TextView l1=findViewById(R.id.dasharathi);
        l1.setText(prefs.getString("shutdown", emptyDefault));
        TextView l2=findViewById(R.id.annie);
        l2.setText(prefs.getString("fulfilled", emptyDefault));
        ImageView kills=findViewById(R.id.kills);
        TextView l3=findViewById(R.id.sharing);
        l3.setText(prefs.getString("gagged", emptyDefault));
        // Each of the eight images reads its package key at click time, so a value changed in
        // prefs after onCreate is still picked up.
        kills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With "pdas" absent, pkg is "" and both links become just the bare prefixes.
                openStorePage(operations.this, prefs.getString("pdas", emptyDefault));
            }
        });
        TextView l4=findViewById(R.id.flown);
        l4.setText(prefs.getString("symantec", emptyDefault));
        ImageView locally=findViewById(R.id.locally);
        TextView l5=findViewById(R.id.wheeler);
        l5.setText(prefs.getString("gagged", emptyDefault));
        locally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("perimeter", emptyDefault));
            }
        });

        TextView l6=findViewById(R.id.hated);
        l6.setText(prefs.getString("bury", emptyDefault));
        ImageView baridbaran=findViewById(R.id.baridbaran);
        TextView l7=findViewById(R.id.notch);
        l7.setText(prefs.getString("gagged", emptyDefault));
        baridbaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("devadhipa", emptyDefault));
            }
        });
        TextView l8=findViewById(R.id.exeter);
        l8.setText(prefs.getString("hands", emptyDefault));
        ImageView pixmania=findViewById(R.id.pixmania);
        TextView l9=findViewById(R.id.largest);
        l9.setText(prefs.getString("gagged", emptyDefault));
        pixmania.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("stark", emptyDefault));
            }
        });
        TextView l10=findViewById(R.id.dangers);
        l10.setText(prefs.getString("pendant", emptyDefault));
        ImageView decided=findViewById(R.id.decided);
        TextView l11=findViewById(R.id.grind);
        l11.setText(prefs.getString("gagged", emptyDefault));
        decided.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("intensive", emptyDefault));
            }
        });
        TextView l12=findViewById(R.id.cancers);
        l12.setText(prefs.getString("induce", emptyDefault));
        ImageView shire=findViewById(R.id.shire);
        TextView l13=findViewById(R.id.draw);
        l13.setText(prefs.getString("gagged", emptyDefault));
        shire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("moscow", emptyDefault));
            }
        });
        TextView l14=findViewById(R.id.fairmont);
        l14.setText(prefs.getString("projected", emptyDefault));
        ImageView grandma=findViewById(R.id.grandma);
        TextView l15=findViewById(R.id.chaser);
        l15.setText(prefs.getString("gagged", emptyDefault));
        grandma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("cisco", emptyDefault));
            }
        });
        TextView l16=findViewById(R.id.deepest);
        l16.setText(prefs.getString("valmikivalmik", emptyDefault));
        ImageView vegetarian=findViewById(R.id.vegetarian);
        TextView l17=findViewById(R.id.scripts);
        l17.setText(prefs.getString("gagged", emptyDefault));
        vegetarian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(operations.this, prefs.getString("sameer", emptyDefault));
            }
        });

        RelativeLayout mainLL=findViewById(R.id.mainLL);
        // Setting the background in code overrides any background the layout gives mainLL.
        mainLL.setBackgroundColor(Color.BLACK);

        String examining=prefs.getString("examining", emptyDefault);
        Gson gson=new Gson();
        // A null or empty string makes fromJson return null, which the next step handles.
        handel config = gson.fromJson(examining, handel.class);
        // No cached config parses to null and is read as an empty one, which requests no ad.
        if (config == null) config = new handel();

        // seldom41 is forced to be non-null before it is passed to the gulf constructor.
        if (config.seldom41 == null) {
            config.seldom41 = "";
        }

        // Runs before the counter checks below, which read through AdManager with brewer as the
        // key.
        AdManager.loadPrefs(this);
        // slot is built from seldom41 and supplies every limit and ad parameter used by the checks
        // below.
        gulf slot =new gulf(config.seldom41);


        // The update below runs only if all of these hold: getSvenskaCount is below
        // maxShowsPerDay, getGprsCount is below maxClicksPerDay, "unto" is below 1, "panama" is
        // true, and shouldShow is true. A missing "unto" reads as 0 and passes, but a missing
        // "panama" reads as false and blocks.
        if(AdManager.getSvenskaCount(this, brewer)<slot.maxShowsPerDay) {
            // Example: with maxClicksPerDay 2 and a click count of 2, the test 2<2 fails and
            // nothing further runs.
            if (AdManager.getGprsCount(this, brewer) < slot.maxClicksPerDay) {
                long unto = prefs.getLong("unto", 0);
                if(unto<1)
                {
                    if(prefs.getBoolean("panama", false))
                    {
                        // shouldShow gets startIndex, showEvery and drawLimit from the slot and
                        // makes the final decision.
                        if(AdManager.shouldShow(this, brewer, slot.startIndex, slot.showEvery, slot.drawLimit))
                        {
                            // setAdNetwork always runs before loadInterstitial, and both run only
                            // after shouldShow has succeeded.
                            AdManager.setAdNetwork(slot.network);
                            AdManager.loadInterstitial(slot.adId, this, slot.transitionMs, brewer);
                        }
                    }

                }

            }

        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ovens, menu);
        // Returning the super result lets the platform decide whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_share:


                // The shared text is storeUrlPrefix followed by this app's own package name, not
                // one of the promoted packages.
                Intent intent1=new Intent();
                intent1.setAction(Intent.ACTION_SEND);
                intent1.putExtra(Intent.EXTRA_TEXT,  storeUrlPrefix + getPackageName());

                // The type comes from "literally"; it decides which apps can receive the share.
                intent1.setType(mimeType);
                startActivity(intent1);


                return true;
            default:
                // Any item other than share gets the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Builds a view intent from uriPrefix plus pkg and lists every activity that can handle it.
     * The first resolver whose package equals the stored "hound" value is targeted explicitly.
     * Example: if three apps resolve and the second matches, only the second is launched. If the
     * list is empty or nothing matches, pkg is opened through storeUrlPrefix instead.
     */
    public void openStorePage(Context context, String pkg) {
        Intent findApp = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPrefix + pkg));
        PackageManager manager = context.getPackageManager();
        boolean opened = false;
        for (ResolveInfo resolveInfo : manager.queryIntentActivities(findApp, 0)) {
            String appPackage = resolveInfo.activityInfo.applicationInfo.packageName;
            if (appPackage.equals(packageName)) {
                opened=true;
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName component = new ComponentName(appPackage,activityInfo.name);
                // NEW_TASK lets the launch work from a context that is not an activity; CLEAR_TOP
                // and RESET_TASK_IF_NEEDED bring the target app's task to the front in a reset
                // state.
                findApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                findApp.setComponent(component);
                context.startActivity(findApp);
                // Stops after the first match, so at most one explicit launch happens.
                break;
            }
        }
        if (!opened) {
            // The fallback uses a plain implicit intent, so the system picks any app that handles
            // the web link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( storeUrlPrefix + pkg)));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is passed to AdManager.onResult; super is not called.
        AdManager.onResult(requestCode, resultCode, data);
    }

}
