/*
 * Shows the app's main menu and manages its ads. On creation it sets Firebase Remote Config
 * defaults and builds the menu from them, then fetches remote values and rebuilds the menu when
 * the fetch completes. Each build copies service URLs, timeouts and ad settings into static fields
 * that other screens read. A native or banner ad is chosen by a config flag and the screen
 * orientation, and onPause and onResume remove and re-add it in the ad container. A shared
 * interstitial is reloaded after every close and shown on every fifth maybeShowInterstitial call.
 */
package com.cyroren.murari;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.Date;

public class NavigationActivity extends Activity {

    /**
     * These endpoint strings and the three timeouts below are filled from Remote Config on every
     * populateMenu run; until the first run they are null or 0.
     */
    public static String cyroRenUrl;
    public static String cyroRenUrlJson;
    public static String cyroRenUrlJsonCaptcha;
    public static String trainScheduleUrlJson;
    public static String trainScheduleUrl;
    public static String mntesUrl;
    public static String mntesRunningUrl;
    public static String mntesScheduleUrl;
    public static int connectTimeout;
    public static int readTimeout;
    public static int captchaTimeout;
    /**
     * Created in onCreate after the first menu build, so code reading it before this activity's
     * onCreate sees null.
     */
    public static PnrDatabaseHelper helper ;

    /**
     * Parsed from the "isNative" config value; it decides both which ad view is loaded and which
     * one is added in onResume.
     */
    public static boolean nativeAdsEnabled = false;
    public static String placeholder = "";
    public static Date createdAt= new Date();
    public static FirebaseRemoteConfig remoteConfig;
    public static AdRequest adRequest;
    public static NativeExpressAdView nativeBannerAdView;
    public static AdView bannerAdView;
    /**
     * Incremented on each maybeShowInterstitial call; starting at 1 makes the fifth call the first
     * to show an ad.
     */
    public static int interstitialCounter = 1;
    private LinearLayout adContainer;
    SharedPreferences prefs = null;
    /**
     * Native ad height and unit id, set by populateMenu and read when the native ad view is built.
     */
    int adHeight=0;
    String adUnitId="";
    public static InterstitialAd interstitialAd;

    /**
     * Replaces whatever ad the shared interstitial holds with a new request; interstitialAd must
     * already exist, so this depends on onCreate having run.
     */
    public static void loadInterstitialAd(){
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }
    private String infoMessage = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // Takes the "Message" extra from the notification that launched this activity. A launch
        // without that extra sets lastMessage to null, which showInfoMessage treats as absent.
        MyFirebaseMessagingService.lastMessage = getIntent().getStringExtra("Message");


        String admobAppId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
        MobileAds.initialize(getApplicationContext(), admobAppId);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean devMode = false;
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(devMode)
                        .build();
        // Defaults must be in place before the first populateMenu call, so the menu and static
        // settings have values before any fetch returns.
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        populateMenu();
        // Cached config is reused for up to 3600 seconds; developer mode would drop this to 0, but
        // devMode is false here.
        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Fetched values only become visible to getString after activateFetched. A
                        // failed fetch still rebuilds the menu from the values already active.
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                        populateMenu();
                    }
                });

        setTitle(getResources().getString(R.string.app_activity_name));
        helper= new PnrDatabaseHelper(this);

        // RateThisApp has to be configured and told about this launch before
        // showRateDialogIfNeeded can decide whether to prompt.
        RateThisApp.init(new RateThisApp.Config(5, 5));
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        prefs = getSharedPreferences("com.cyroren.murari", MODE_PRIVATE);
        if (prefs.getBoolean("firstrun", true)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                }
            });
            thread.start();

            // The flag is stored as false, so this block runs only on the first launch after
            // install or data clear.
            prefs.edit().putBoolean("firstrun", false).apply();
        }

        // Ads Code
        adContainer= findViewById(R.id.adviewLayout);
        // This request object is stored statically and reused for every later banner or native
        // load in onConfigurationChanged.
        adRequest = new AdRequest.Builder().build();
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        nativeBannerAdView = new NativeExpressAdView(this);
        // adHeight and adUnitId hold whatever the preceding populateMenu call set.
        nativeBannerAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH,adHeight));
        nativeBannerAdView.setAdUnitId(adUnitId);

        int orientation = this.getResources().getConfiguration().orientation;
        // Only one ad view is loaded here: native when enabled in portrait, otherwise banner. The
        // view is not added to adContainer yet; onResume does that.
        if(nativeAdsEnabled && orientation == Configuration.ORIENTATION_PORTRAIT ) {
            nativeBannerAdView.loadAd(adRequest);
        }else {
            bannerAdView.loadAd(adRequest);
        }
        //Interstitial Ad
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                // Starting a new load as soon as an ad closes keeps an ad ready for the next show.
                super.onAdClosed();  loadInterstitialAd();
            }
        });

        // Load ads into Interstitial Ads
        loadInterstitialAd();
    }

    /**
     * Post-increment means the test sees 1, 2, 3 and so on. On the fifth call it sees 5, giving 5
     * % 5 == 0, and the ad is shown only if one has finished loading; otherwise that turn is
     * skipped.
     */
    public static void maybeShowInterstitial() {
        if (interstitialCounter++ % 5 == 0) {
            if ( interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    private void populateMenu() {
        try{
            // Three fixed entries with empty URLs come first, then the configured pairs, and the
            // rate-and-review entry is always last.
            ArrayList<MenuEntry> menuEntries = new ArrayList<MenuEntry>();
            menuEntries.add(new MenuEntry(getString(R.string.cyroRenLabel), ""));
            menuEntries.add(new MenuEntry(getString(R.string.trainSchedulelabel), ""));
            menuEntries.add(new MenuEntry(getString(R.string.food_booking), ""));
            // Display strings and URLs are separated by "," inside each config value
            String[] displayStrings =  remoteConfig.getString("DisplayStrings").split("\",\"");
            // Each display string is paired with the URL at the same index, so both config values
            // need the same number of parts. For example, "A","B" splits into A and B, and trim
            // removes the spaces around each.
            String[] urlStrings = remoteConfig.getString("URLs").split("\",\"");
            for (int i=0;i < displayStrings.length;i++) {
                menuEntries.add(new MenuEntry(displayStrings[i].trim(), urlStrings[i].trim()));
            }

            cyroRenUrl = remoteConfig.getString("CyroRenURL");
            cyroRenUrlJson = remoteConfig.getString("CyroRenURLJson");
            cyroRenUrlJsonCaptcha = remoteConfig.getString("CyroRenURLJsonCaptcha");
            trainScheduleUrl = remoteConfig.getString("TrainScheduleURL");
            trainScheduleUrlJson = remoteConfig.getString("TrainScheduleURLJson");
            mntesUrl = remoteConfig.getString("Mntes");
            mntesRunningUrl = remoteConfig.getString("MntesRunning");
            mntesScheduleUrl = remoteConfig.getString("MntesSchedule");
            // A non-numeric timeout or AdHeight value throws here. The catch then shows it as a
            // toast, and the later steps are skipped, including setting the new adapter, so the
            // list keeps its previous entries.
            connectTimeout = Integer.parseInt( remoteConfig.getString("connectTimeout"));
            readTimeout = Integer.parseInt(remoteConfig.getString("readTimeout"));
            captchaTimeout =  Integer.parseInt(remoteConfig.getString("CaptchaTimeOut"));

            String warningMessage = remoteConfig.getString("WarningMessage");
            infoMessage = remoteConfig.getString("InfoMessage");
            adHeight = Integer.parseInt( remoteConfig.getString("AdHeight"));
            adUnitId = remoteConfig.getString("AdUnit");
            // parseBoolean yields true only for "true" in any letter case; any other value,
            // including an empty one, disables native ads.
            nativeAdsEnabled = Boolean.parseBoolean(remoteConfig.getString("isNative"));

            showWarningMessage(warningMessage);
            showInfoMessage(infoMessage);

            menuEntries.add(new MenuEntry(getString(R.string.action_rate_review), "RateReview"));
            MenuAdapter mAdapter = new MenuAdapter(this, menuEntries);
            ListView lv = this.findViewById(android.R.id.list);
            lv.setAdapter(mAdapter);
        }catch(Exception ex)
        {
           // Any exception ends the build early. Static fields assigned before the failure keep
           // their new values.
           Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A non-empty lastMessage from a push notification replaces the configured text. An empty
     * result leaves the view's visibility and text unchanged.
     */
    private void showInfoMessage(String message) {

        if( MyFirebaseMessagingService.lastMessage  != null
                && MyFirebaseMessagingService.lastMessage.length() > 0)
        {
            message = MyFirebaseMessagingService.lastMessage;
            Log.d("CyroRenURL","CyroRenURL SetInfoMessage notificationMessage    :" + message);
        }

        if (!message.isEmpty()) {
            Spanned formattedMessage;
            // Android N and later take the two-argument fromHtml; older versions only have the
            // one-argument form. LinkMovementMethod makes links in the text clickable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                formattedMessage = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            } else {
                formattedMessage = Html.fromHtml(message);

            }
            findViewById(R.id.InfoMessage).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.InfoMessage)).setText(formattedMessage);
            ((TextView) findViewById(R.id.InfoMessage)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void showWarningMessage(String message) {
        // An empty warning leaves the warning view untouched; otherwise it is shown and its HTML
        // rendered the same way as the info message.
        if (!message.isEmpty()) {
            findViewById(R.id.WarningMessage).setVisibility(View.VISIBLE);
            Spanned formattedMessage;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 formattedMessage = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            } else {
                 formattedMessage = Html.fromHtml(message);

            }
            ((TextView) findViewById(R.id.WarningMessage)).setText(formattedMessage);
            ((TextView) findViewById(R.id.WarningMessage)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // The container is cleared first so exactly one ad view is present after the change.
            // Landscape, or native ads being off, selects the banner; only portrait with native
            // ads on selects the native view. Any exception is ignored.
            adContainer.removeAllViews();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || !nativeAdsEnabled)
            {
                bannerAdView.loadAd(adRequest);
                adContainer.addView(bannerAdView, 0);
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                nativeBannerAdView.loadAd(adRequest);
                adContainer.addView(nativeBannerAdView, 0);
            }
        }catch (Exception ex)
        {

        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        try{
            // Both branches remove the view at index 0, the single ad view that onResume or
            // onConfigurationChanged added; any exception is ignored.
            if (nativeAdsEnabled) {
                adContainer.removeViewAt(0);
            } else {
                adContainer.removeViewAt(0);
            }
        }
        catch(Exception ex)
        {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            Log.d("CyroRenURL","CyroRenURL notificationMessage    :" + MyFirebaseMessagingService.lastMessage);
            // Re-running this on resume lets a push message received while the activity was paused
            // replace the info text.
            showInfoMessage(infoMessage);
            int orientation = this.getResources().getConfiguration().orientation;
            // The view is re-added without a new load request, so it shows the ad it already
            // loaded in onCreate or onConfigurationChanged.
            if(nativeAdsEnabled && orientation == Configuration.ORIENTATION_PORTRAIT ) {
                adContainer.addView(nativeBannerAdView);
            }else {
                adContainer.addView(bannerAdView);
            }
        }catch(Exception ex)
        {

        }
    }
}
