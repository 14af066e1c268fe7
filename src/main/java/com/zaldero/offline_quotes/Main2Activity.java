/*
 * Hosts the navigation drawer and toolbar, and wires both to a NavController that swaps fragments
 * inside nav_host_fragment. onCreate sets up the ad SDK, asks for storage permissions and
 * registers launch-based rating prompts. It then builds the set of top-level destinations, starts
 * loading an interstitial, and connects the action bar and drawer menu to navigation.
 * onSupportNavigateUp reuses the same AppBarConfiguration, so the up button matches the drawer
 * setup, and onDestroy releases the interstitial.
 */
package com.zaldero.offline_quotes;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.navigation.NavigationView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Owned by the activity: created in onCreate and released in onDestroy.
     */
    InterstitialAd interstitialAd;
    /**
     * Tag for the interstitial listener's log lines.
     */
    private String TAG="s";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Set before the SDK is initialized, so ads are requested as a release build.
        AdSettings.setDebugBuild(false);

        // Initialized before any ad object below is created.
        AudienceNetworkAds.initialize(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // The result is ignored. The request is asynchronous, so onCreate goes on to build the UI
        // whether or not storage access is granted.
        checkAndRequestPermissions();
        // monitor records this launch, so it runs before the eligibility check that follows. With
        // zero install days and a launch count of 3, the rating dialog becomes eligible from about
        // the third launch.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {


                    }
                })
                .monitor();

// Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);





        // Because the drawer is handed to the configuration, the toolbar shows the drawer icon on
        // the five top-level destinations and an up arrow on any other destination.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow,
                R.id.nav_tools, R.id.nav_share)
                .setDrawerLayout(drawer)
                .build();


        // Loaded once at startup and released in onDestroy. Its listener only logs, so a failed
        // load is not retried here.
        interstitialAd = new InterstitialAd(Main2Activity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        // The listener is attached before loadAd, so the load's success or error callback reaches
        // it.
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();



        // The controller is looked up from the host fragment in the inflated layout, so this has
        // to come after setContentView.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The action bar takes its title and its up or drawer button from the controller. The next
        // call makes a tap on a drawer menu item navigate to the destination with the matching id.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {

            }
        });
    }

    /**
     * navigateUp opens the drawer on a top-level destination and pops back elsewhere. Only when it
     * handles nothing does the default up behaviour run.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        // The interstitial created in onCreate is released together with the activity.
        interstitialAd.destroy();
        super.onDestroy();
    }


    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones and returns false at once, without waiting for the user's answer.
     */
    private boolean checkAndRequestPermissions(){
        int readExternalStoragePermission= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStoragePermission= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionNeeded=new ArrayList<>();
        // Example: if read is granted and write is not, the list holds only
        // WRITE_EXTERNAL_STORAGE, and the request asks for that one permission.
        if (readExternalStoragePermission!= PackageManager.PERMISSION_GRANTED){
            listPermissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeExternalStoragePermission!= PackageManager.PERMISSION_GRANTED){
            listPermissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionNeeded.isEmpty()){
            // toArray fills the presized array and returns it.
            String[] permissions=new String[listPermissionNeeded.size()];
            permissions= listPermissionNeeded.toArray(permissions);
            // 6 is the request code the system passes back along with the user's answer.
            ActivityCompat.requestPermissions(this,permissions,6);
            return false;
        }
        return true;
    }
}
