/*
 * Shows a shuffled grid of bundled quote images with a banner ad, and opens a viewer dialog when a
 * grid cell is tapped. The dialog's next and previous buttons move the shared index val through
 * the same shuffled pics list, and its save and share buttons read whichever image val points at.
 * Save and share store the image through MediaStore on Lollipop and later, and as a JPEG file in
 * an "Offline Quotes" folder on older systems. The fields tapCount and interstitialAd are shared
 * by every dialog the fragment opens, so the ad rhythm carries over from one dialog to the next.
 * onCreateView must run before any tap, because it creates the interstitial, the list and the
 * adapter.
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

public class focus_quotes extends Fragment {
    GridView gridView;
    custom_adapter adapter;
    /**
     * Drawable resource IDs in shuffled order; a grid position and the dialog index val both index
     * into this list.
     */
    ArrayList<Integer> pics = new ArrayList<>();
    /**
     * Created and first loaded in onCreateView, reloaded after each dismissal or when it is due
     * but not ready, and released in onDestroy or onDetach.
     */
    InterstitialAd interstitialAd;
    /**
     * Holds the most recently created viewer dialog; it stays null until the first grid tap.
     */
    AlertDialog alertDialog = null;
    private String TAG = "s";
    /**
     * Counts navigation taps in the range 0 to 5; it is a field, so it is not reset when a new
     * dialog opens.
     */
    int tapCount = 0;
    /**
     * Used only by the pre-Lollipop save path.
     */
    FileOutputStream fileoutputstream;
    /**
     * Supplies a 0 to 4999 suffix for file names on the pre-Lollipop save and share paths.
     */
    Random random;
    /**
     * Index in pics of the image shown in the open dialog; set on a grid tap, moved by next and
     * previous, read by save and share.
     */
    int val;

    /**
     * Releases the interstitial when the fragment is destroyed; any exception from the ads library
     * is swallowed so teardown continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e){
        }
    }

    /**
     * Releases the interstitial in the same way when the fragment detaches; with both hooks in
     * place, whichever runs releases it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e){
        }
    }

    /**
     * Inflates the layout, sets up both ads, fills and shuffles the image list, then attaches the
     * adapter and the tap handler before returning the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        random = new Random();
        AdView adView = new AdView(getActivity(), "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        interstitialAd = new InterstitialAd(getActivity(), "INTERSTITIAL_PLACEMENT_ID");
        // Apart from dismissal, each callback only logs; no retry happens on error, so the next
        // load is started by dismissal or by the tap counter.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            // Starts loading a new interstitial as soon as one is closed, so an ad can be ready
            // the next time the tap counter reaches five.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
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
        // The listener is set before loadAd, so the load result reaches these callbacks.
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
        // The banner goes into the layout's container before it loads, so it can show as soon as
        // the ad arrives.
        LinearLayout linearLayout=view.findViewById(R.id.banner_container);
        linearLayout.addView(adView);
        // Load success and failure are both shown to the user as toasts; the other overrides only
        // defer to the base listener.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(adView.getContext(), adError.getErrorMessage().toString(), Toast.LENGTH_SHORT).show();
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Banner ad is ready to show.
                Toast.makeText(adView.getContext(), "Ad loaded", Toast.LENGTH_SHORT).show();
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
        // Banner loading starts only after its listener is set, so the toasts above fire for this
        // load.
        adView.loadAd();
        gridView = view.findViewById(R.id.simpleGridView);
        // onCreateView can run again when the view is recreated on the same fragment instance, and
        // clearing first keeps the sixty IDs from being added twice.
        pics.clear();
        pics.add(R.drawable.pic000051);
        pics.add(R.drawable.pic000052);
        pics.add(R.drawable.pic000053);
        pics.add(R.drawable.pic000054);
        pics.add(R.drawable.pic000055);
        pics.add(R.drawable.pic000056);
        pics.add(R.drawable.pic000057);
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
        pics.add(R.drawable.pic000060);
        pics.add(R.drawable.pic000061);
        pics.add(R.drawable.pic000062);
        pics.add(R.drawable.pic000063);
        pics.add(R.drawable.pic000064);
        pics.add(R.drawable.pic000065);
        pics.add(R.drawable.pic000066);
        pics.add(R.drawable.pic000067);
        pics.add(R.drawable.pic000068);
        pics.add(R.drawable.pic000069);
        pics.add(R.drawable.pic000070);
        pics.add(R.drawable.pic000071);
        pics.add(R.drawable.pic000072);
        pics.add(R.drawable.pic000073);
        pics.add(R.drawable.pic000074);
        pics.add(R.drawable.pic000075);
        pics.add(R.drawable.pic000076);
        pics.add(R.drawable.pic000077);
        pics.add(R.drawable.pic000078);
        pics.add(R.drawable.pic000079);
        pics.add(R.drawable.pic000080);
        pics.add(R.drawable.pic000090);
        pics.add(R.drawable.pic000091);
        pics.add(R.drawable.pic000092);
        pics.add(R.drawable.pic000093);
        pics.add(R.drawable.pic000094);
        pics.add(R.drawable.pic000095);
        pics.add(R.drawable.pic000096);
        pics.add(R.drawable.pic000097);
        pics.add(R.drawable.pic000098);
        pics.add(R.drawable.pic000099);
        pics.add(R.drawable.pic000101);
        pics.add(R.drawable.pic000102);
        pics.add(R.drawable.pic000103);
        pics.add(R.drawable.pic000104);
        pics.add(R.drawable.pic000105);
        pics.add(R.drawable.pic000106);
        pics.add(R.drawable.pic000107);


        // Shuffling runs before the adapter is built, so each new view gets a new random order,
        // and dialog navigation follows that order rather than the order of the add calls.
        Collections.shuffle(pics);
        adapter = new custom_adapter(getContext(), pics);
        gridView.setAdapter(adapter);
        // Each tap builds a fresh dialog with its own button listeners, all reading and writing
        // the shared fields val and tapCount.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getLayoutInflater();
                // The dialog layout is inflated with no parent, because the AlertDialog becomes
                // its container through setView further down.
                View dialogView = inflater.inflate(R.layout.layout2, null);
                ImageView imageView = dialogView.findViewById(R.id.imageView_33);
                // Glide loads the tapped image by resource ID into the dialog's large image view.
                Glide.with(getActivity()).load(pics.get(i)).into(imageView);

                ImageView nextbtn = dialogView.findViewById(R.id.imageView_334);
                ImageView prebtn = dialogView.findViewById(R.id.imageView_335);
                ImageView sharebtn = dialogView.findViewById(R.id.imageView_336);
                ImageView savebtn = dialogView.findViewById(R.id.imageView_337);
                // Navigation starts from the tapped position, for example tapping cell 7 opens
                // pics.get(7).
                val = i;

                try {
                    nextbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The counter goes from 0 to 5 over five taps, so the sixth
                            // consecutive next tap shows the interstitial if it is loaded (or
                            // starts a load if not) and resets the count to 0.
                            if (tapCount == 5) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    // Ad not loaded, load another one
                                    interstitialAd.loadAd();
                                }
                                tapCount = 0;
                            } else {
                                tapCount = tapCount + 1;

                            }
                            // At the last index the same image is reloaded and val stays put, so
                            // navigation stops at the end instead of wrapping; with sixty images,
                            // val stays 59.
                            if (val == pics.size() - 1) {
                                try {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                } catch (Exception ex) {

                                }

                            } else if (val < pics.size() - 1) {
                                // Moving forward only while val is below the last index keeps
                                // pics.get(val) in range.
                                val = val + 1;
                                try {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                } catch (Exception ex) {

                                }
                            }

                        }
                    });

                    prebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A back tap at a count of 5 also triggers the interstitial check, so
                            // the ad can show after mixed taps.
                            if (tapCount == 5) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    // Ad not loaded, load another one
                                    interstitialAd.loadAd();
                                }
                                tapCount = 0;
                            } else {
                                // Back taps lower the count but never below 0, so three next taps
                                // then two back taps leave tapCount at 1.
                                if (tapCount > 0) {
                                    tapCount = tapCount - 1;
                                }

                            }
                            // At index 0 nothing changes and no image reloads, so backward
                            // navigation stops at the first image.
                            if (val > 0) {
                                val = val - 1;
                                try {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                } catch (Exception ex) {

                                }
                            }

                        }
                    });

                    savebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Context.getDrawable(int) is only available from Lollipop, so older
                            // systems decode the resource with BitmapFactory instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                // The drawable is cast to BitmapDrawable to reach its pixels for
                                // insertImage.
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getActivity().getDrawable(pics.get(val));

                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                // insertImage returns the new item's URI as a string, or null on
                                // failure; the title is the resource ID written as text.
                                String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, String.valueOf(pics.get(val)), "Image");
                                if (pathofBmp == null) {
                                    Toast.makeText(getActivity(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                Toast.makeText(getActivity(), "Image Saved", Toast.LENGTH_SHORT).show();


                            } else {

                                // The older path decodes the resource, ensures the folder exists
                                // and writes a compressed JPEG file there itself.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pics.get(val));
                                File sddir = Environment.getExternalStorageDirectory();
                                File dir = new File(sddir + "/Offline Quotes/");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // The name is the resource ID followed by a random number, for
                                // example ID 700 and draw 42 give "70042.jpeg", so saving the same
                                // image twice usually gives two files.
                                String fileName = String.valueOf(pics.get(val))+random.nextInt(5000);
                                File file = new File(dir, fileName + ".jpeg");
                                try {
                                    fileoutputstream = new FileOutputStream(file);

                                    // Save compresses at quality 70, while the pre-Lollipop share
                                    // path writes at 100.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileoutputstream);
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
                } catch (Exception ex) {
                    alertDialog.dismiss();
                }
                // Share prepares the image the same way as save, so each share also writes a copy
                // to the gallery or to the folder, and then hands it to a chooser.
                sharebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            BitmapDrawable bitmapDrawable  = (BitmapDrawable) getActivity().getDrawable(pics.get(val));

                            Bitmap bitmap =bitmapDrawable.getBitmap();
                            // A null result means the image could not be stored, so there is
                            // nothing to attach and the method stops with a toast.
                            String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, String.valueOf(pics.get(val)), "Image");
                            if (pathofBmp == null) {
                                Toast.makeText(getActivity(), "Image Not Shared", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Uri uri = Uri.parse(pathofBmp);

                            // ACTION_SEND with an image/jpeg type and the stored image as
                            // EXTRA_STREAM lets the chooser list apps that accept images.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);

                            startActivity(Intent.createChooser(intent, "Share Image"));

                        } else {
                            // The pre-Lollipop share writes a full-quality file under the same
                            // naming scheme as save, then shares it by a file URI.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pics.get(val));
                            File sddir = Environment.getExternalStorageDirectory();
                            File dir = new File(sddir + "/Offline Quotes/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String fileName = String.valueOf(pics.get(val))+ random.nextInt(5000);
                            File file = new File(dir, fileName + ".jpeg");
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/jpeg");
                                OutputStream output = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                                output.flush();
                                output.close();

                                // The stream extra is attached only after the file is closed, so
                                // the receiving app gets a complete image.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                                startActivity(Intent.createChooser(intent, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Image Not Shared", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // The view is set before create, and the built dialog is kept in alertDialog
                // before it is shown.
                alert.setView(dialogView);
                alertDialog = alert.create();
                alertDialog.show();
            }
        });
        // The returned root view already holds the banner and the grid with its adapter and tap
        // handler attached.
        return view;
    }
}
