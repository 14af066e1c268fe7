/*
 * Shows a shuffled grid of bundled quote images and, when a cell is tapped, opens a dialog with
 * that image plus next, back, save and share buttons. The grid adapter and the dialog read the
 * same shuffled pics list, and the field val holds the dialog's current index into it, so every
 * button acts on whichever image is showing. A banner ad is loaded into the layout when the view
 * is built, and an interstitial is loaded at the same time and later shown from the navigation
 * buttons based on the shared tapCount. Saving and sharing each take one of two storage paths
 * chosen by the Android API level.
 */
package com.zaldero.offline_quotes;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class inspirational_quotes extends Fragment {
    GridView gridView;
    /**
     * Drawable resource ids in display order, rebuilt and reshuffled in onCreateView and read both
     * by the adapter and, through val, by every dialog button.
     */
    ArrayList<Integer> pics = new ArrayList<>();
    custom_adapter adapter;
    /**
     * Holds the most recently created dialog; each grid tap replaces it with a new one.
     */
    AlertDialog alertDialog = null;
    /**
     * Index into pics of the image shown in the open dialog: set to the tapped position, moved by
     * next and back, and read by save and share.
     */
    int val;
    /**
     * Supplies the 0..4999 suffix for file names on the pre-Lollipop save and share paths.
     */
    Random random;
    /**
     * Used only by the pre-Lollipop save path, where it is opened and closed within a single
     * click.
     */
    FileOutputStream fileoutputstream;
    /**
     * Created in onCreateView, shown from next and back, and released in onDestroy and onDetach.
     */
    InterstitialAd interstitialAd;
    private String TAG = "s";
    /**
     * Counter shared by next and back and kept across dialogs, so taps in one dialog carry over
     * toward the ad in the next.
     */
    int tapCount = 0;

    public inspirational_quotes() {
        // Required empty public constructor
    }

    /**
     * Releases the interstitial when the fragment is destroyed; any exception from destroy is
     * ignored so teardown continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Repeats the interstitial release when the fragment leaves its activity, swallowing
     * exceptions as onDestroy does.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try{
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Builds the view, starts both ads, fills and shuffles the image list, and wires the grid tap
     * that builds the viewer dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        random = new Random();
        // Banner in the 50dp-high size; it is added to banner_container and then loaded further
        // down.
        AdView adView = new AdView(getActivity(), "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        interstitialAd = new InterstitialAd(getActivity(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            // Reloading after dismissal lets a later navigation tap find isAdLoaded true again.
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
        });

        // Initial load, so an ad may be ready by the time tapCount first reaches 5.
        interstitialAd.loadAd();

        adContainer.addView(adView);

        // Only onError adds behavior, showing the error message as a toast; the other overrides
        // just call the defaults.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(adView.getContext(), adError.getErrorMessage().toString(), Toast.LENGTH_SHORT).show();
                super.onError(ad, adError);
            }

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
        gridView= view.findViewById(R.id.simpleGridView);
        // Clearing first keeps the list from growing when the view is recreated while this
        // fragment instance and its pics field survive.
        pics.clear();
        pics.add(R.drawable.pic000163);
        pics.add(R.drawable.pic000164);
        pics.add(R.drawable.pic000165);
        pics.add(R.drawable.pic000166);
        pics.add(R.drawable.pic000167);
        pics.add(R.drawable.pic000168);
        pics.add(R.drawable.pic000169);
        pics.add(R.drawable.pic000170);
        pics.add(R.drawable.pic000171);
        pics.add(R.drawable.pic000172);
        pics.add(R.drawable.pic000173);
        pics.add(R.drawable.pic000174);
        pics.add(R.drawable.pic000175);
        pics.add(R.drawable.pic000176);
        pics.add(R.drawable.pic000177);
        pics.add(R.drawable.pic000178);
        pics.add(R.drawable.pic000179);
        pics.add(R.drawable.pic000178);
        pics.add(R.drawable.pic000179);
        pics.add(R.drawable.pic000180);
        pics.add(R.drawable.pic000181);
        pics.add(R.drawable.pic000182);
        pics.add(R.drawable.pic000183);
        pics.add(R.drawable.pic000184);
        pics.add(R.drawable.pic000185);
        pics.add(R.drawable.pic000186);
        pics.add(R.drawable.pic000187);
        pics.add(R.drawable.pic000188);
        pics.add(R.drawable.pic000189);
        pics.add(R.drawable.pic000190);
        pics.add(R.drawable.pic000191);
        pics.add(R.drawable.pic000192);
        pics.add(R.drawable.pic000193);
        pics.add(R.drawable.pic000194);
        pics.add(R.drawable.pic000195);
        pics.add(R.drawable.pic000196);
        pics.add(R.drawable.pic000197);
        pics.add(R.drawable.pic000198);
        pics.add(R.drawable.pic000199);
        pics.add(R.drawable.pic000200);
        // Shuffling before the adapter is built keeps the grid order and pics indexes in step, so
        // a tapped position maps to the image shown in that cell.
        Collections.shuffle(pics);
        // The adapter receives this same list object, so the positions it reports index pics
        // directly.
        adapter=new custom_adapter(this.getContext(),pics);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog and view are inflated on every tap, and the listeners below capture
                // this dialog's imageView only.
                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                View dialogView = getLayoutInflater().inflate(R.layout.layout2, null);
                ImageView imageView= dialogView.findViewById(R.id.imageView_33);
                // Glide loads the resource id of the tapped cell into the large image view.
                Glide.with(getActivity()).load(pics.get(position)).into(imageView);

                final ImageView next=dialogView.findViewById(R.id.imageView_334);
                final ImageView back=dialogView.findViewById(R.id.imageView_335);
                final ImageView share=dialogView.findViewById(R.id.imageView_336);
                final ImageView down=dialogView.findViewById(R.id.imageView_337);
                // Starting val at the tapped position makes next and back step outward from that
                // image in the shuffled order.
                val=position;

                // Wraps listener setup for next, back and save; share is wired after this block.
                try{
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // every sixth navigation shows the interstitial
                            if (tapCount == 5){

                                // If no ad is ready, a load is requested instead and the counter
                                // still resets, so the next attempt comes after another six next
                                // taps.
                                if(interstitialAd.isAdLoaded()){
                                    interstitialAd.show();
                                }
                                else {
                                    interstitialAd.loadAd();
                                }
                                tapCount=0;

                            }
                            else {

                                tapCount++;
                            }



                            // At the last index val is left alone and the same image is reloaded,
                            // so val never passes pics.size() - 1; with the 40 ids added above,
                            // val stops at 39.
                            if (val == pics.size() - 1) {
                                try {

                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                } catch (Exception e) {
                                }
                            } else if (val < pics.size() - 1) {
                                val++;
                                try {

                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    // Back uses the same threshold as next but counts down otherwise, so taps that
                    // alternate between next and back keep tapCount from reaching 5.
                    back.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if(tapCount == 5){
                                if(interstitialAd.isAdLoaded()){
                                    interstitialAd.show();
                                }
                                else {
                                    interstitialAd.loadAd();
                                }
                                tapCount = 0;
                            }
                            else {
                                // Keeps the counter at zero or above; for example, tapCount 3
                                // becomes 2, and 0 stays 0.
                                if (tapCount > 0){
                                    tapCount--;
                                }
                            }

                            // At index 0 nothing changes, so val never goes below 0.
                            if (val > 0) {
                                val--;
                                try {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);

                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    // Saves the image currently shown (pics.get(val)) to the device, taking a
                    // different path by API level.
                    down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {

                            // From Lollipop on, the drawable is turned into a bitmap and handed to
                            // the MediaStore, which picks the storage location.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                Drawable drawable = getActivity().getDrawable(pics.get(val));
                                // Takes the bitmap out of the drawable so it can be passed to
                                // insertImage.
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                                // The title is the resource id as decimal text and the description
                                // is "Image"; insertImage returns the new item's URI string, or
                                // null when it could not store the image.
                                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, String.valueOf(pics.get(val)), "Image");
                                if (path == null) {
                                    Toast.makeText(getActivity(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(), "Image Saved", Toast.LENGTH_SHORT).show();

                            } else {

                                // Older versions decode the resource directly and write a JPEG
                                // into an "Offline Quotes" folder at the external storage root,
                                // creating the folder when absent.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pics.get(val));
                                String path = Environment.getExternalStorageDirectory().toString();
                                File dir = new File(path + "/Offline Quotes/");

                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // The random suffix gives repeated saves of one image different
                                // names, e.g. id 2131165300 with r 42 gives "213116530042.jpeg";
                                // when a name does repeat, FileOutputStream overwrites the earlier
                                // file.
                                int r = random.nextInt(5000);

                                File file = new File(dir, String.valueOf(pics.get(val)) + r + ".jpeg");
                                try {
                                    fileoutputstream = new FileOutputStream(file);

                                    // Quality 70 trades detail for size; the pre-Lollipop share
                                    // path writes at 100.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileoutputstream);

                                    // The stream is flushed and closed before the success toast,
                                    // so the file is complete when reported saved; either caught
                                    // exception reports "Image Not Saved" and returns before that
                                    // toast.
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
                }
                catch (Exception ex){
                    alertDialog.dismiss();
                }
                // Sharing follows the same API split as saving but sends the stored image through
                // a chooser instead of only reporting it.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            Drawable drawable = getActivity().getDrawable(pics.get(val));
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                            // On newer versions each share also inserts a copy into the
                            // MediaStore, and its returned content URI becomes the stream extra.
                            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, String.valueOf(pics.get(val)), "Image");
                            if (path == null) {
                                Toast.makeText(getActivity(), "Image Not Shared", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // insertImage returns a string, so it is parsed back into a Uri for
                            // EXTRA_STREAM.
                            Uri uri = Uri.parse(path);

                            Intent shareintent = new Intent(Intent.ACTION_SEND);
                            shareintent.setType("image/jpeg");
                            shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareintent, "Share Image"));

                        } else {

                            //New Share

                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pics.get(val));
                            String path = Environment.getExternalStorageDirectory().toString();
                            File dir = new File(path + "/Offline Quotes/");

                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            // Names the file the same way as the save path, from the resource id
                            // plus a 0..4999 suffix.
                            int r = random.nextInt(5000);

                            File file = new File(dir, String.valueOf(pics.get(val)) + r + ".jpeg");
                            OutputStream fos = null;
                            try {
                                Intent shareintent = new Intent(Intent.ACTION_SEND);
                                shareintent.setType("image/jpeg");
                                fos = new FileOutputStream(file);

                                // Full quality here, unlike the save path's 70.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                fos.flush();
                                fos.close();
                                // The file is closed before its file URI is built, so the
                                // receiving app reads a finished JPEG; any exception in this
                                // block, including one from startActivity, shows "Image Not
                                // Shared".
                                Uri uri = Uri.fromFile(file);
                                shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(shareintent, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Image Not Shared", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // The dialog is created and shown only after all listeners are attached, and the
                // field then points at this newest dialog.
                alertdialogbuilder.setView(dialogView);
                alertDialog = alertdialogbuilder.create();
                alertDialog.show();
            }
        });
        return view;
    }
}
