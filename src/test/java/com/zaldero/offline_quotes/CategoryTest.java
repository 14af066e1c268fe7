/*
 * Drives the four category screens end to end under Robolectric with native graphics. Every test
 * but the last loops over the Home labels, opens each category with AppLaunch.openCategory, and
 * checks one feature: the grid, the full-screen viewer dialog, saving and sharing into MediaStore,
 * the interstitial tap counter, or the banner ad. A picture counts as the expected resource when
 * its centre pixel matches that resource decoded directly. Glide loads on its own threads, so
 * picture checks poll through AppLaunch.idleUntil rather than idling a fixed time.
 */
package com.zaldero.offline_quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 4 to 9 in each of the four categories, opened from the Home labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryTest {

    /**
     * Home label ids; index c here pairs with index c in SIZES and DISTINCT, so the three arrays
     * must keep the same order and length.
     */
    private static final int[] LABELS = {R.id.deep, R.id.inspirational, R.id.focus, R.id.motivational};
    /**
     * How many cells each category's grid holds, indexed like LABELS.
     */
    private static final int[] SIZES = {48, 40, 60, 69};
    /**
     * How many different pictures those cells hold; where it is below SIZES, some pictures repeat,
     * e.g. 40 cells but 38 pictures for the second label.
     */
    private static final int[] DISTINCT = {48, 38, 60, 67};

    /**
     * Glide is torn down after every test, so each one starts with a fresh Glide.
     */
    @After
    public void tearDown() {
        AppLaunch.tearDown();
    }

    /**
     * Checks the cell count, the number of distinct pictures and that the order differs from
     * ascending, then waits for the first cell's Glide load and compares its centre pixel with the
     * resource's.
     */
    @Test
    public void gridShowsTheCategoryShuffledThroughGlide() throws InterruptedException {
        for (int c = 0; c < LABELS.length; c++) {
            Fragment fragment = AppLaunch.openCategory(LABELS[c]);
            GridView grid = fragment.getView().findViewById(R.id.simpleGridView);
            List<Integer> pics = pics(grid);
            assertEquals(SIZES[c], pics.size());
            assertEquals(DISTINCT[c], new HashSet<>(pics).size());
            // Items are drawable resource ids, so the grid counts as shuffled when its order is
            // not ascending by id.
            assertNotEquals(sorted(pics), pics);

            ImageView cell = grid.getChildAt(0).findViewById(R.id.imageView_m);
            // The cell has no drawable until Glide's load finishes off the main thread, so this
            // polls instead of idling for a set time.
            AppLaunch.idleUntil(() -> cell.getDrawable() != null);
            assertEquals(colour(fragment, pics.get(0)), colour(cell.getDrawable()));
        }
    }

    /**
     * Opens the drawer's gallery item over the category and presses back; the same fragment must
     * return, with an adapter that still holds SIZES[c] items after its view comes back.
     */
    @Test
    public void gridBackFromTheDrawerShowsEachPictureOnce() {
        for (int c = 0; c < LABELS.length; c++) {
            Fragment fragment = AppLaunch.openCategory(LABELS[c]);
            Main2Activity activity = (Main2Activity) fragment.requireActivity();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
            AppLaunch.idle(100);
            activity.getOnBackPressedDispatcher().onBackPressed();
            AppLaunch.idle(100);
            // assertSame: back must restore the fragment instance that was left, not a new one.
            assertSame(fragment, AppLaunch.currentFragment(activity));
            GridView grid = fragment.getView().findViewById(R.id.simpleGridView);
            assertEquals(SIZES[c], grid.getAdapter().getCount());
        }
    }

    /**
     * Opens the viewer at position 1: next (imageView_334) goes to 2, previous (imageView_335)
     * goes to 1 and then 0, and a further previous stays at 0. From last - 1, two nexts end on
     * last.
     */
    @Test
    public void viewerStepsThroughTheGridsOrderAndStopsAtBothEnds() throws InterruptedException {
        for (int label : LABELS) {
            Fragment fragment = AppLaunch.openCategory(label);
            GridView grid = fragment.getView().findViewById(R.id.simpleGridView);
            List<Integer> pics = pics(grid);
            int last = pics.size() - 1;
            View viewer = openViewer(grid, 1);
            ImageView picture = viewer.findViewById(R.id.imageView_33);
            expectPicture(fragment, picture, pics.get(1));

            AppLaunch.click(viewer, R.id.imageView_334);
            expectPicture(fragment, picture, pics.get(2));
            AppLaunch.click(viewer, R.id.imageView_335);
            expectPicture(fragment, picture, pics.get(1));
            AppLaunch.click(viewer, R.id.imageView_335);
            expectPicture(fragment, picture, pics.get(0));
            AppLaunch.click(viewer, R.id.imageView_335);
            // A previous tap at position 0 leaves pics.get(0) showing.
            expectPicture(fragment, picture, pics.get(0));

            viewer = openViewer(grid, last - 1);
            picture = viewer.findViewById(R.id.imageView_33);
            AppLaunch.click(viewer, R.id.imageView_334);
            AppLaunch.click(viewer, R.id.imageView_334);
            // From last - 1 the first tap reaches last and the second must leave it there.
            expectPicture(fragment, picture, pics.get(last));
        }
    }

    /**
     * Save (imageView_337) and share (imageView_336) on the fourth cell each add one MediaStore
     * insert named after the picture's id; share then starts a chooser that wraps an ACTION_SEND
     * of the inserted row.
     */
    @Test
    public void saveAndShareInsertThePictureIntoMediaStore() throws InterruptedException {
        for (int label : LABELS) {
            Fragment fragment = AppLaunch.openCategory(label);
            GridView grid = fragment.getView().findViewById(R.id.simpleGridView);
            // Position 3 needs at least four cells; SIZES shows every category has more.
            int picture = pics(grid).get(3);
            View viewer = openViewer(grid, 3);
            ShadowContentResolver resolver = shadowOf(fragment.requireActivity().getContentResolver());

            // Insert indexes are taken relative to before, so these checks hold whatever the
            // resolver recorded earlier.
            int before = resolver.getInsertStatements().size();
            AppLaunch.click(viewer, R.id.imageView_337);
            assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
            List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
            assertEquals(before + 1, inserts.size());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(before).getUri());
            // DISPLAY_NAME is the picture's resource id written as a decimal string.
            assertEquals(String.valueOf(picture), inserts.get(before).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

            AppLaunch.click(viewer, R.id.imageView_336);
            inserts = resolver.getInsertStatements();
            assertEquals(before + 2, inserts.size());
            assertEquals(String.valueOf(picture), inserts.get(before + 1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            Intent chooser = shadowOf(fragment.requireActivity()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            // Share makes the second insert in this iteration, so its row id is before + 2.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shadow resolver numbers inserted rows from 1 on.
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, before + 2), stream);
        }
    }

    @Test
    public void saveAndShareThatCannotWriteThePictureSaySo() {
        for (int label : LABELS) {
            Fragment fragment = AppLaunch.openCategory(label);
            View viewer = openViewer(fragment.getView().findViewById(R.id.simpleGridView), 0);
            ShadowContentResolver resolver = shadowOf(fragment.requireActivity().getContentResolver());
            int before = resolver.getInsertStatements().size();
            // Registers failing streams at the row ids the next two inserts will get: before + 1
            // for save and before + 2 for share. Writing the picture then throws.
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, before + 1), new FullStorage());
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, before + 2), new FullStorage());

            AppLaunch.click(viewer, R.id.imageView_337);
            assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
            AppLaunch.click(viewer, R.id.imageView_336);
            assertEquals("Image Not Shared", ShadowToast.getTextOfLatestToast());
            // No share chooser may follow the failed write.
            assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(fragment.requireActivity()).getNextStartedActivity().getAction());
        }
    }

    /**
     * Next taps count 1 to 5 in the fragment's tapCount, and previous at 0 leaves it at 0. The
     * sixth next resets it to 0 and asks for an interstitial, seen as one more logged load
     * failure. Two nexts and a previous then give 1, so previous counts down.
     */
    @Test
    public void sixthArrowTapAsksTheInterstitialAndPreviousStopsAtZero() {
        for (int label : LABELS) {
            Fragment fragment = AppLaunch.openCategory(label);
            GridView grid = fragment.getView().findViewById(R.id.simpleGridView);
            View viewer = openViewer(grid, 0);
            // Idles so that ad loads already started can fail and log first, making failedLoads a
            // steady baseline.
            AppLaunch.idle(1000);
            long failedLoads = AppLaunch.failedInterstitialLoads();

            AppLaunch.click(viewer, R.id.imageView_335);
            assertEquals(0, counter(fragment));
            for (int tap = 1; tap <= 5; tap++) {
                AppLaunch.click(viewer, R.id.imageView_334);
                assertEquals(tap, counter(fragment));
            }
            AppLaunch.idle(1000);
            // Five taps must not ask for an interstitial: no new failure is logged.
            assertEquals(failedLoads, AppLaunch.failedInterstitialLoads());

            AppLaunch.click(viewer, R.id.imageView_334);
            // The sixth tap resets the count to 0.
            assertEquals(0, counter(fragment));
            AppLaunch.idle(1000);
            // That tap's interstitial request fails here and logs exactly one more failure.
            assertEquals(failedLoads + 1, AppLaunch.failedInterstitialLoads());

            AppLaunch.click(viewer, R.id.imageView_334);
            AppLaunch.click(viewer, R.id.imageView_334);
            AppLaunch.click(viewer, R.id.imageView_335);
            // Two nexts bring it to 2, then previous brings it back to 1.
            assertEquals(1, counter(fragment));
        }
    }

    /**
     * The banner container holds exactly one AdView. The toast shown when its load fails must
     * carry the same SDK error text the start-up interstitial logged.
     */
    @Test
    public void bannerIsAddedAndItsFailedLoadShowsAToast() {
        for (int label : LABELS) {
            Fragment fragment = AppLaunch.openCategory(label);
            LinearLayout container = fragment.getView().findViewById(R.id.banner_container);
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof AdView);
            // Clears earlier toasts so the latest one comes from this banner.
            ShadowToast.reset();
            AppLaunch.idle(1000);
            assertEquals(AppLaunch.adLoadError(), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Opens the gallery category from the drawer, leaves it for slideshow, then lets the old
     * banner's load fail. Its toast must still show, and the activity must not finish, though the
     * fragment is no longer added.
     */
    @Test
    public void bannerFailingAfterItsCategoryIsLeftStillShowsItsToast() {
        Main2Activity activity = AppLaunch.start();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_gallery, 0);
        AppLaunch.idle(100);
        Fragment fragment = AppLaunch.currentFragment(activity);
        drawer.performIdentifierAction(R.id.nav_slideshow, 0);
        AppLaunch.idle(100);
        assertFalse(fragment.isAdded());
        ShadowToast.reset();
        AppLaunch.idle(1000);
        assertFalse(activity.isFinishing());
        assertEquals(AppLaunch.adLoadError(), ShadowToast.getTextOfLatestToast());
    }

    /** Storage with no room left: every write and the close fail. */
    private static final class FullStorage extends OutputStream {
        /**
         * Any write of the picture fails at once.
         */
        @Override
        public void write(int b) throws IOException {
            throw new IOException("No space left on device");
        }

        /**
         * Closing throws as well, so the stream fails however the caller finishes with it.
         */
        @Override
        public void close() throws IOException {
            throw new IOException("No space left on device");
        }
    }

    /**
     * Reads every adapter item as an Integer in grid order; items are drawable resource ids.
     */
    private static List<Integer> pics(GridView grid) {
        List<Integer> pics = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            pics.add((Integer) grid.getAdapter().getItem(i));
        }
        return pics;
    }

    /**
     * An ascending copy in natural order; the caller's list is left as it was.
     */
    private static List<Integer> sorted(List<Integer> pics) {
        List<Integer> sorted = new ArrayList<>(pics);
        sorted.sort(null);
        return sorted;
    }

    /**
     * Clicks the cell, passing position as the item id too, and returns the decor view of the
     * newest dialog, which must be showing.
     */
    private static View openViewer(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppLaunch.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Polls until the view shows a drawable whose centre colour matches the resource, because
     * Glide swaps drawables asynchronously; idleUntil fails once its 20-second deadline passes.
     */
    private static void expectPicture(Fragment fragment, ImageView view, int picture) throws InterruptedException {
        int expected = colour(fragment, picture);
        AppLaunch.idleUntil(() -> view.getDrawable() != null && colour(view.getDrawable()) == expected);
    }

    /**
     * Centre pixel of the resource decoded straight from the context, to compare with what Glide
     * loaded.
     */
    private static int colour(Fragment fragment, int picture) {
        return colour(fragment.requireContext().getDrawable(picture));
    }

    /**
     * Samples the centre pixel, e.g. (50, 40) for a 100x80 bitmap; the cast accepts only a
     * BitmapDrawable.
     */
    private static int colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Reads tapCount from whichever category class the fragment is; any other fragment reaches the
     * last cast and throws ClassCastException.
     */
    private static int counter(Fragment fragment) {
        if (fragment instanceof deep_quotes) {
            return ((deep_quotes) fragment).tapCount;
        } else if (fragment instanceof inspirational_quotes) {
            return ((inspirational_quotes) fragment).tapCount;
        } else if (fragment instanceof focus_quotes) {
            return ((focus_quotes) fragment).tapCount;
        }
        return ((motivational_quotes) fragment).tapCount;
    }
}
