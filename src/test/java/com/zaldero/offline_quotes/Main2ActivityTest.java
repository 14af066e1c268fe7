/*
 * Checks the launcher activity as a whole: its toolbar, drawer and Home start screen, and
 * navigation from the Home labels and the drawer items. It also checks that a failed start-up
 * interstitial leaves the app running, when the android-rate prompt appears, and which storage
 * permissions are requested. Each test starts its activities through AppLaunch.start, and Glide is
 * torn down after each test.
 */
package com.zaldero.offline_quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @After
    public void tearDown() {
        AppLaunch.tearDown();
    }

    @Test
    public void startShowsToolbarDrawerAndHome() {
        Main2Activity activity = AppLaunch.start();
        // The toolbar's grandparent is the drawer layout, so the toolbar sits two levels inside
        // the drawer.
        assertEquals(activity.findViewById(R.id.toolbar).getParent().getParent(), activity.findViewById(R.id.drawer_layout));
        // Five drawer items: one for each of the four categories, plus Home.
        assertEquals(5, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(AppLaunch.currentFragment(activity) instanceof HomeFragment);
    }

    /**
     * Each call starts a new activity, so every label is tapped from a fresh Home.
     */
    @Test
    public void homeLabelsOpenTheirCategories() {
        assertTrue(AppLaunch.openCategory(R.id.deep) instanceof deep_quotes);
        assertTrue(AppLaunch.openCategory(R.id.inspirational) instanceof inspirational_quotes);
        assertTrue(AppLaunch.openCategory(R.id.motivational) instanceof motivational_quotes);
        assertTrue(AppLaunch.openCategory(R.id.focus) instanceof focus_quotes);
    }

    @Test
    public void drawerItemsNavigateAndUpOpensTheDrawer() {
        Main2Activity activity = AppLaunch.start();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // items[i] pairs with screens[i]: each drawer item must make its destination current and
        // show that fragment class, and the last item returns to Home.
        int[] items = {R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_tools, R.id.nav_share, R.id.nav_home};
        Class<?>[] screens = {deep_quotes.class, inspirational_quotes.class, focus_quotes.class,
                motivational_quotes.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigationView.getMenu().performIdentifierAction(items[i], 0);
            AppLaunch.idle(500);
            assertEquals(items[i], navController.getCurrentDestination().getId());
            assertEquals(screens[i], AppLaunch.currentFragment(activity).getClass());
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks each ImageButton child of the toolbar, which includes its navigation button,
            // so the drawer should start to open.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open on draw frames, which nothing draws here.
        for (int frame = 0; frame < 50; frame++) {
            // Fifty steps of 20 ms move the clock one second, each followed by computeScroll to
            // run one step of the slide.
            AppLaunch.idle(20);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void startUpInterstitialLoadFailsWithoutStoppingTheApp() {
        Main2Activity activity = AppLaunch.start();
        AppLaunch.idle(1000);
        assertEquals(1, AppLaunch.failedInterstitialLoads());
        assertFalse(activity.isFinishing());
    }

    /**
     * The first two launches show no prompt and the third does. After Later is chosen, the next
     * launch shows none, nor does one a day later, but one two days later does.
     */
    @Test
    public void ratePromptShowsFromTheThirdLaunchAndTwoDaysAfterLater() {
        assertFalse(launchShowsRatePrompt());
        assertFalse(launchShowsRatePrompt());
        assertTrue(launchShowsRatePrompt());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppLaunch.idle(100);
        assertFalse(launchShowsRatePrompt());
        // android-rate keeps the time Later was chosen in its own preferences.
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        // Backdates the stored Later time by one day, which is not yet enough to bring the prompt
        // back.
        preferences.edit().putLong("android_rate_remind_interval", System.currentTimeMillis() - day).commit();
        assertFalse(launchShowsRatePrompt());
        // Backdated by two days, the next launch shows the prompt again.
        preferences.edit().putLong("android_rate_remind_interval", System.currentTimeMillis() - 2 * day).commit();
        assertTrue(launchShowsRatePrompt());
    }

    /**
     * A launch counts as showing the prompt only when it leaves a new latest dialog that is
     * showing; the reference check keeps an older prompt from counting.
     */
    private static boolean launchShowsRatePrompt() {
        Dialog before = ShadowDialog.getLatestDialog();
        AppLaunch.start();
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before && after.isShowing();
    }

    @Test
    public void storagePermissionsAreAskedForWhereNotGranted() {
        // With neither permission granted, request code 6 asks for both storage permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(AppLaunch.start()).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Once read is granted, the next launch asks only for write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        request = shadowOf(AppLaunch.start()).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both granted, the new activity makes no request at all.
        assertNull(shadowOf(AppLaunch.start()).getLastRequestedPermission());
    }
}
