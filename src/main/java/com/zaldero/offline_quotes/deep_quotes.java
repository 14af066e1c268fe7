/*
 * Shows a shuffled grid of bundled quote images and opens a dialog to page through, save or share
 * them. onCreateView sets up an interstitial ad and a banner ad, fills pics with drawable resource
 * ids, shuffles it, and hands it to custom_adapter for the grid. Clicking a cell opens a dialog
 * whose arrow buttons move the shared index val through pics, while tapCount paces the
 * interstitial. The save and share buttons turn the current resource into a bitmap. They insert it
 * into the media store, or below Lollipop write a JPEG under external storage. onDestroy and
 * onDetach both release the interstitial.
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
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

public class deep_quotes extends Fragment {
    /**
     * Drawable resource ids for the grid and the dialog. The adapter receives this same list
     * object, so its order is the grid's order.
     */
    ArrayList<Integer> pics = new ArrayList<>();
GridView gridView;
    /**
     * Holds the most recently built dialog; each grid click assigns a new one.
     */
    AlertDialog alertDialog = null;
    /**
     * Index into pics of the image shown in the open dialog. It is set from the clicked position
     * and moved by the arrow buttons, so it means something only while a dialog is open.
     */
    int val;
    custom_adapter adapter;
    /**
     * Used by each pre-Lollipop save; it is opened and closed within a single click.
     */
    FileOutputStream fileoutputstream;
    /**
     * Supplies the 0 to 4999 number that goes into pre-Lollipop file names.
     */
    Random random;
    InterstitialAd interstitialAd;
    private String TAG="s";
    /**
     * Counts arrow taps toward the next interstitial. It lives on the fragment, so the count
     * carries over from one dialog to the next.
     */
    int tapCount =0;
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment whose view was never created. Any exception from
        // destroy is swallowed, so teardown continues.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // In the fragment lifecycle this runs after onDestroy, and the field is not cleared there,
        // so destroy can be called a second time on the same ad. The catch absorbs whatever that
        // raises.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        random=new Random();
        AdSettings.setDebugBuild(false);

        // The ad SDK is initialized here as well as in the activity, before any ad object below is
        // built.
        AudienceNetworkAds.initialize(getActivity());


        // A new interstitial is created every time the view is created, replacing the previous one
        // in the field.
        interstitialAd = new InterstitialAd(getActivity(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            // Loading a new ad on dismissal means one is normally ready by the next tap that shows
            // an ad. The arrow handlers load one only when none is ready.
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

        interstitialAd.loadAd();

        // The banner is created once per view and added to the layout's banner_container before
        // its load is requested.
        AdView adView = new AdView(getActivity(), "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);



//         Find the Ad Container
        LinearLayout adContainer = view.findViewById(R.id.banner_container);

//         Add the ad view to your activity layout
        adContainer.addView(adView);

        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Any banner failure is shown to the user as a short toast carrying the SDK's
                // message. The other overrides only pass through to the base listener.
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
//         Request an ad
        adView.loadAd();

        gridView = view.findViewById(R.id.simpleGridView);
        // The list is a field that outlives the view, so it is emptied first. Without that, each
        // rebuild of the view would append another 48 ids.
        pics.clear();
        // 48 resource ids in total. After the shuffle, grid position 0 can be any of them, and the
        // last index is 47.
        pics.add(R.drawable.pic000005);
        pics.add(R.drawable.pic000006);
        pics.add(R.drawable.pic000007);
        pics.add(R.drawable.pic000009);
        pics.add(R.drawable.pic000010);
        pics.add(R.drawable.pic000011);
        pics.add(R.drawable.pic000012);
        pics.add(R.drawable.pic000013);
        pics.add(R.drawable.pic000014);
        pics.add(R.drawable.pic000015);
        pics.add(R.drawable.pic000016);
        pics.add(R.drawable.pic000017);
        pics.add(R.drawable.pic000018);
        pics.add(R.drawable.pic000019);
        pics.add(R.drawable.pic000020);
        pics.add(R.drawable.pic000021);
        pics.add(R.drawable.pic000022);
        pics.add(R.drawable.pic000023);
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
        pics.add(R.drawable.pic000042);
        pics.add(R.drawable.pic000043);
        pics.add(R.drawable.pic000044);
        pics.add(R.drawable.pic000045);
        pics.add(R.drawable.pic000046);
        pics.add(R.drawable.pic000047);
        pics.add(R.drawable.pic000048);
        pics.add(R.drawable.pic000049);
        pics.add(R.drawable.pic000050);
        pics.add(R.drawable.pic000108);
        pics.add(R.drawable.pic000161);
        pics.add(R.drawable.pic000162);

        // The shuffle happens before the adapter is built, so the grid and the dialog share one
        // order. The grid position and val both index this shuffled list.
        Collections.shuffle(pics);

        // The adapter receives the already shuffled list, so cell positions match indexes into
        // pics.
        adapter = new custom_adapter(getContext(), pics);
        gridView.setAdapter(adapter);



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each click builds a new dialog from layout2. Its large image shows the quote,
                // and its four small image views act as the next, previous, share and save
                // buttons, wired below.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                LayoutInflater li=getLayoutInflater();
                View dialogView=li.inflate(R.layout.layout2,null);
                final ImageView imageView= dialogView.findViewById(R.id.imageView_33);

                // The clicked cell's position indexes the shuffled list, so the dialog opens on
                // the same image as the cell.
                Glide.with(getActivity()).load(pics.get(position)).into(imageView);
                ImageView imageViewR=dialogView.findViewById(R.id.imageView_334);
                ImageView imageViewl=dialogView.findViewById(R.id.imageView_335);
                ImageView imageView_share=dialogView.findViewById(R.id.imageView_336);
                ImageView imageViewDown=dialogView.findViewById(R.id.imageView_337);

                // val starts at the clicked position. The listeners below read val when tapped,
                // not when created, so they always act on the image currently shown.
                val=position;

                try
                {
                    imageViewR.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // From tapCount = 0, next taps one to five raise tapCount to 5, and the
                            // sixth tap shows the ad and resets tapCount. If no ad is loaded, a
                            // load starts instead and tapCount still resets, so that slot passes
                            // without an ad.
                            if (tapCount == 5) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    interstitialAd.loadAd();
                                }
                                tapCount = 0;
                            } else {
                                tapCount++;
                            }
                            // At the last index the same image is reloaded and val stays put. For
                            // example, with 48 ids, a tap at val 46 moves it to 47, and a further
                            // tap keeps showing 47.
                            if(val==pics.size()-1)
                            {
                                try
                                {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                }catch (Exception e){

                                }

                            }
                            else if(val<pics.size()-1){
                                val=val+1;
                                try {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                }
                                catch (Exception e)
                                {

                                }

                            }

                        }
                    });
                    imageViewl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Leftward taps count down instead of up and stop at zero. From 2, a
                            // right tap gives 3 and a left tap gives 2 again. Only a tapCount of
                            // 5, reached through rightward taps, makes a left tap show the ad.
                            if (tapCount == 5) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    interstitialAd.loadAd();
                                }
                                tapCount = 0;
                            } else if (tapCount > 0) {
                                tapCount--;
                            }
                            // At index 0 nothing is reloaded and val stays 0.
                            if(val>0)
                            {
                                val=val-1;
                                try
                                {
                                    Glide.with(getActivity()).load(pics.get(val)).into(imageView);
                                }catch (Exception e)
                                {

                                }

                            }

                        }
                    });
                    imageViewDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // On Lollipop and newer the drawable is cast to BitmapDrawable, so
                            // each id in pics must be a bitmap image rather than another drawable
                            // type.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Bitmap bm=((BitmapDrawable)getActivity().getDrawable(pics.get(val))).getBitmap();
                                // The title is the resource id as text and the description is
                                // "Image". insertImage returns null when the insert fails, which
                                // ends the click with a failure toast.
                                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, pics.get(val)+"","Image");
                                if (path == null) {
                                    Toast.makeText(getActivity(),"Image Not Saved",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(),"Image Saved",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Older versions decode the resource directly and write it under
                                // an "Offline Quotes" folder at the root of external storage,
                                // creating the folder if it is absent.
                                Bitmap bmap= BitmapFactory.decodeResource(getResources(),pics.get(val));
                                File filePath = Environment.getExternalStorageDirectory();

                                File dir=new File(filePath+"/Offline Quotes/");


                                if(!dir.exists())
                                    dir.mkdirs();

                                // The Integer and the int are added as numbers before the string
                                // join, so the name is their sum. For example, id 1234 with a draw
                                // of 42 gives 1276.jpeg. FileOutputStream overwrites any existing
                                // file of that name.
                                File file=new File(dir, pics.get(val)+random.nextInt(5000)+".jpeg");

                                try {


                                    fileoutputstream = new FileOutputStream(file);
                                    // JPEG quality 70 here; the pre-Lollipop share path below
                                    // writes at 100.
                                    bmap.compress(Bitmap.CompressFormat.JPEG, 70, fileoutputstream);

                                    // The flush before close pushes all buffered bytes to the file
                                    // before the stream is released.
                                    fileoutputstream.flush();
                                    fileoutputstream.close();

                                }
                                catch (FileNotFoundException ex)
                                {
                                    // Both failure cases return early, so the success toast
                                    // follows only a completed write.
                                    ex.printStackTrace();
                                    Toast.makeText(getActivity(),"Image Not Saved",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(),"Image Not Saved",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(),"Image Saved in Offline Quotes Folder",Toast.LENGTH_SHORT).show();

                            }



                        }
                    });

                }
                catch ( Exception e)
                {
                    alertDialog.dismiss();
                }


                // On Lollipop and newer, every share also adds a new entry to the media store,
                // because sharing goes through the content URI that insertImage returns.
                imageView_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bitmap bm=((BitmapDrawable)getActivity().getDrawable(pics.get(val))).getBitmap();

                            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, pics.get(val)+"", "Image");
                            if (path == null) {
                                Toast.makeText(getActivity(),"Image Not Shared",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The returned string is a content URI; it travels in EXTRA_STREAM,
                            // where the chosen app reads the image.
                            Uri uri = Uri.parse(path);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        } else {
                            Bitmap bmap= BitmapFactory.decodeResource(getResources(),pics.get(val));
                            File filePath = Environment.getExternalStorageDirectory();

                            File dir;

                            dir=new File(filePath+"/Offline Quotes/");


                            if(!dir.exists())
                                dir.mkdirs();

                            File file;

                            // Same naming rule as the save path: the resource id plus a 0 to 4999
                            // draw, added as numbers.
                            file=new File(dir, pics.get(val)+random.nextInt(5000)+".jpeg");

                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpeg");




                                // Written at quality 100, and the file URI built from this file is
                                // what the chooser receives.
                                OutputStream out =new FileOutputStream(file);

                                bmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }
                            catch (Exception ex)
                            {
                                // Any failure while writing or launching the chooser ends in a
                                // "not shared" toast instead of an exception.
                                ex.printStackTrace();
                                Toast.makeText(getActivity(),"Image Not Shared",Toast.LENGTH_SHORT).show();
                            }



                        }

                    }
                });

                // The dialog is built and shown only after its buttons are wired, and from here
                // the field points to this dialog.
                builder.setView(dialogView);
                alertDialog=builder.create();
                alertDialog.show();




            }
        });
        return view;
    }
}
