/*
 * Shows a grid of bundled drawable images in shuffled order, with a Facebook Audience Network
 * banner below and an interstitial ad that appears at intervals. onCreateView sets everything up:
 * it loads both ads, fills and shuffles the list of resource ids, and attaches a grid click
 * handler. Tapping a cell opens a dialog in which arrows step through the images and two buttons
 * save or share the one shown. The dialog's listeners share the fields val and tapCount. val is
 * the index into pics of the image on screen, and tapCount paces the interstitial. Save and share
 * both read pics.get(val), so they act on whichever image the arrows last moved to.
 */
package com.zaldero.offline_quotes;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class motivational_quotes extends Fragment {
    /**
     * Log tag used only by the interstitial listener's messages.
     */
    private String TAG="s";
    GridView gridView;
    /**
     * Kept as a field and reassigned on each save along the pre-Lollipop path, while the share
     * path uses a local stream instead.
     */
    FileOutputStream fileoutputstream;
    /**
     * Created in onCreateView and used only to append a number from 0 to 4999 to file names on the
     * pre-Lollipop save and share paths.
     */
    Random random;
    /**
     * Drawable resource ids in display order once shuffled. Grid positions and val are both
     * indexes into this list.
     */
    ArrayList<Integer> pics = new ArrayList<Integer>();
    custom_adapter adapter;
    /**
     * Created in onCreateView, asked to load again after each dismissal, and released in onDestroy
     * and onDetach.
     */
    InterstitialAd interstitialAd;
    // Counts image navigations; the interstitial is shown when it reaches 5
    int tapCount=0;


    /**
     * Index of the image the dialog shows. It is set to the tapped position when the dialog opens,
     * then moved by the arrows and kept between 0 and pics.size() - 1.
     */
    int val = 0;

    /**
     * The dialog from the most recent grid tap; each tap creates and stores a new one.
     */
    AlertDialog alertDialog = null;


    /**
     * Releases the interstitial's resources. Any exception from destroy is ignored so the rest of
     * teardown still runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Repeats the interstitial release at detach time, again ignoring any exception from destroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Builds the whole screen in one pass: ads first, then the image list, then the grid and its
     * click handler. Every later interaction runs through listeners registered here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        random = new Random();
        // Banner is 50dp high; it is attached to banner_container below before its load is
        // requested.
        AdView adView = new AdView(getActivity(), "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        interstitialAd = new InterstitialAd(getActivity(), "YOUR_INTERSTITIAL_PLACEMENT_ID");

        // Most callbacks only log. The dismissal callback matters because it requests the next ad,
        // so one can be ready by the time the tap threshold comes around again.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                interstitialAd.loadAd();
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
        interstitialAd.setAdListener(interstitialAdListener);
        // First load is requested at view creation, so an ad may already be ready when the
        // threshold is first reached.
        interstitialAd.loadAd();


        adContainer.addView(adView);
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Banner load errors are shown to the user as a toast, not logged.
                Toast.makeText(adView.getContext(), adError.getErrorMessage().toString(), Toast.LENGTH_SHORT).show();
                super.onError(ad, adError);
            }

            // These remaining overrides only pass through to the base listener.
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });
        adView.loadAd();


        gridView = view.findViewById(R.id.simpleGridView);


        // Clearing first means a recreated view rebuilds the list from scratch rather than
        // appending a second copy to the field.
        pics.clear();
        pics.add(R.drawable.pic000109);
        pics.add(R.drawable.pic000110);
        pics.add(R.drawable.pic000111);
        pics.add(R.drawable.pic000112);
        pics.add(R.drawable.pic000113);
        pics.add(R.drawable.pic000114);
        pics.add(R.drawable.pic000115);
        pics.add(R.drawable.pic000116);
        pics.add(R.drawable.pic000117);
        pics.add(R.drawable.pic000118);
        pics.add(R.drawable.pic000119);
        pics.add(R.drawable.pic000120);
        pics.add(R.drawable.pic000121);
        pics.add(R.drawable.pic000122);
        pics.add(R.drawable.pic000123);
        pics.add(R.drawable.pic000125);
        pics.add(R.drawable.pic000126);
        pics.add(R.drawable.pic000127);
        pics.add(R.drawable.pic000128);
        pics.add(R.drawable.pic000129);
        pics.add(R.drawable.pic000130);
        pics.add(R.drawable.pic000131);
        pics.add(R.drawable.pic000132);
        pics.add(R.drawable.pic000133);
        pics.add(R.drawable.pic000134);
        pics.add(R.drawable.pic000135);
        pics.add(R.drawable.pic000136);
        pics.add(R.drawable.pic000137);
        pics.add(R.drawable.pic000138);
        pics.add(R.drawable.pic000139);
        pics.add(R.drawable.pic000140);
        pics.add(R.drawable.pic000141);
        pics.add(R.drawable.pic000142);
        pics.add(R.drawable.pic000143);
        pics.add(R.drawable.pic000144);
        pics.add(R.drawable.pic000145);
        pics.add(R.drawable.pic000146);
        pics.add(R.drawable.pic000147);
        pics.add(R.drawable.pic000148);

        pics.add(R.drawable.pic000024);
        pics.add(R.drawable.pic000025);
        pics.add(R.drawable.pic000026);
        pics.add(R.drawable.pic000027);
        pics.add(R.drawable.pic000028);
        pics.add(R.drawable.pic000029);
        pics.add(R.drawable.pic000030);
        pics.add(R.drawable.pic000031);
        pics.add(R.drawable.pic000032);
        pics.add(R.drawable.pic000033);
        pics.add(R.drawable.pic000034);
        pics.add(R.drawable.pic000035);
        pics.add(R.drawable.pic000036);
        pics.add(R.drawable.pic000037);
        pics.add(R.drawable.pic000038);
        pics.add(R.drawable.pic000039);
        pics.add(R.drawable.pic000040);
        pics.add(R.drawable.pic000041);

        pics.add(R.drawable.pic000150);
        pics.add(R.drawable.pic000151);
        pics.add(R.drawable.pic000152);
        // pic000152 is added three times in a row, so it fills three grid cells. The list holds 69
        // entries in all: 39, 18 and 12 across the three groups.
        pics.add(R.drawable.pic000152);
        pics.add(R.drawable.pic000152);
        pics.add(R.drawable.pic000153);
        pics.add(R.drawable.pic000154);
        pics.add(R.drawable.pic000155);
        pics.add(R.drawable.pic000156);
        pics.add(R.drawable.pic000158);
        pics.add(R.drawable.pic000159);
        pics.add(R.drawable.pic000160);





        // Order changes every time the view is created. The click handler indexes this same
        // shuffled list, so a tapped position maps to the image at that position after the
        // shuffle.
        Collections.shuffle(pics);
        adapter = new custom_adapter(getContext(), pics);
        gridView.setAdapter(adapter);
        // Each tap inflates layout2 and builds a fresh dialog, giving it new views and new
        // listeners.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View customView = getLayoutInflater().inflate(R.layout.layout2, null);
                ImageView imageView = customView.findViewById(R.id.imageView_33);
                // Loads the tapped image by its resource id into the dialog's main ImageView.
                Glide
                        .with(getActivity())
                        .load(pics.get(i))
                        .into(imageView);
                ImageView right = customView.findViewById(R.id.imageView_334);
                ImageView left = customView.findViewById(R.id.imageView_335);
                ImageView shareButton = customView.findViewById(R.id.imageView_336);
                ImageView saveButton = customView.findViewById(R.id.imageView_337);

                // Starts the arrows from the tapped image. Since val is a field, it persists after
                // the dialog closes until the next tap resets it.
                val = i;


                try {
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each forward press raises tapCount by one, and the press that finds
                            // tapCount at 5 goes to the ad instead. Starting from 0, presses one to
                            // five raise tapCount to 5 and the sixth triggers the ad, so an ad
                            // comes at most every sixth press.
                            if (tapCount==5)
                            {
                                // If no ad is ready, a load is only requested, and tapCount is
                                // still reset. The next chance to show an ad then comes after
                                // another full round of presses.
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();

                                } else {
                                    interstitialAd.loadAd();
                                }
                                tapCount=0;
                            }
                            else {

                                tapCount++;
                            }


                            // Nothing wraps at the last index. With 69 entries, at val 68 the
                            // forward press just reloads image 68, though tapCount still changes.
                            if (val == (pics.size() - 1)) {
                                try {
                                    Glide
                                            .with(getActivity())
                                            .load(pics.get(val))
                                            .into(imageView);
                                } catch (Exception e) {
                                }
                            } else if (val < (pics.size() - 1)) {
                                // Moves one step forward. The branch above has already ruled out
                                // the last index, so val + 1 stays in range.
                                val = val + 1;
                                try {
                                    Glide
                                            .with(getActivity())
                                            .load(pics.get(val))
                                            .into(imageView);
                                } catch (Exception e) {
                                }
                            }

                        }
                    });
                    left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The back arrow triggers the ad at the same threshold. Otherwise it
                            // lowers tapCount, never below 0, so going back takes away progress
                            // made by going forward.
                            if (tapCount==5) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();

                                } else {
                                    interstitialAd.loadAd();
                                }
                                tapCount=0;
                            }
                            else
                            {
                                if (tapCount>0) {
                                    tapCount--;
                                }
                            }
                            // At index 0 the image stays put, but the tapCount logic above has
                            // already run for this press.
                            if (val > 0) {
                                val = val - 1;
                                try {
                                    Glide
                                            .with(getActivity())
                                            .load(pics.get(val))
                                            .into(imageView);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Context.getDrawable(int) needs API 21, which is why the two branches
                            // exist. The cast assumes every listed resource decodes to a
                            // BitmapDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getActivity().getDrawable(pics.get(val));
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                // Writes the bitmap into the shared MediaStore image collection,
                                // titled with the resource id as text. A null return is the only
                                // failure this branch detects.
                                String path = MediaStore.Images.Media.
                                        insertImage(getActivity().getContentResolver(), bitmap, String.valueOf(pics.get(val)), "Image");
                                if (path == null) {
                                    Toast.makeText(getActivity(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(), "Image Saved", Toast.LENGTH_SHORT).show();
                            } else {


                                Bitmap mainBitmap;
                                // Pre-Lollipop path: decodes the resource itself and writes a JPEG
                                // at quality 70 to an "Offline Quotes" folder at the root of
                                // external storage.
                                mainBitmap = BitmapFactory.decodeResource(getResources(), pics.get(val));
                                File root = Environment.getExternalStorageDirectory();
                                File dir = new File(root + "/" + "Offline Quotes/");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // Name is the resource id's digits followed directly by the random
                                // number. For example, id 1234 with random 56 gives "123456.jpeg",
                                // the same name as id 12345 with random 6, so an existing file can
                                // be overwritten.
                                File file = new File(dir, String.valueOf(pics.get(val)) + random.nextInt(5000) + ".jpeg");

                                try {
                                    // On either caught exception, the method shows the failure
                                    // toast and returns early, so the success toast below appears
                                    // only after flush and close have finished.
                                    fileoutputstream = new FileOutputStream(file);
                                    mainBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileoutputstream);
                                    fileoutputstream.flush();
                                    fileoutputstream.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(), "Image Saved in Offline Quotes Folder", Toast.LENGTH_SHORT).show();


                            }

                        }
                    });


                } catch (Exception e) {
                    alertDialog.dismiss();

                }


                // Registered outside the try block above, so this button is wired up even if that
                // block throws partway through.
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On API 21 and up, sharing first inserts the image into the MediaStore.
                        // It then hands the returned content URI to an ACTION_SEND chooser, so
                        // each share also adds a copy to the device's image collection.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            BitmapDrawable bitmapDrawable = (BitmapDrawable) getActivity().getDrawable(pics.get(val));
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            String path = MediaStore.Images.Media.
                                    insertImage(getActivity().getContentResolver(), bitmap, String.valueOf(pics.get(val)), "Image");
                            // A null path means the insert failed. In that case no share intent is
                            // built.
                            if (path == null) {
                                Toast.makeText(getActivity(), "Image Not Shared", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Uri uri = Uri.parse(path);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, "Share Image"));

                        } else {


                            // Pre-Lollipop share writes to the same folder and naming scheme as
                            // save, but at JPEG quality 100.
                            Bitmap mainBitmap;
                            mainBitmap = BitmapFactory.decodeResource(getResources(), pics.get(val));
                            File root = Environment.getExternalStorageDirectory();
                            File dir = new File(root + "/" + "Offline Quotes/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(dir, String.valueOf(pics.get(val)) + random.nextInt(5000) + ".jpeg");
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/jpeg");
                                OutputStream outputStream = new FileOutputStream(file);
                                mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                                outputStream.close();
                                // The stream is closed before the URI is built, so the file is
                                // complete on disk by the time the chooser starts.
                                Uri uri = Uri.fromFile(file);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(intent, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Image Not Shared", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                });


                builder.setView(customView);


                // alertDialog is reassigned only here, after every listener is in place, so the
                // stored dialog is always the one on screen for the latest tap.
                alertDialog = builder.create();

                alertDialog.show();

            }
        });
        return view;
    }
}
