/*
 * Shows a saved image with its path, an optional native ad, and buttons that share the image to
 * chosen apps. The image arrives as a "param_uri" or "param_path" extra. onCreate resolves it into
 * imageUri, which every share button uses, and into a file path used for display. Each named share
 * button builds an intent with ShareIntents.createShareIntent and a per-app code, then hands it to
 * shareTo. shareTo shows an interstitial before launching the intent, or a toast when no intent
 * could be built. Home shows an interstitial and then finishes with result 1207; back finishes
 * with no result set.
 */
package com.sellatia.camera.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import colory.halloween.selfie.live.camera.R;

import com.adlib.core.ads.InterstitialShowListener;
import com.squareup.picasso.Picasso;

import app.ads.util.AdUtils;
import app.common.NetworkUtils;
import app.filter.menu.ShareIntents;
import app.gallery.FilePathUtils;
import app.nativeads.NativeAdFragment;
import app.ui.listener.IntentLauncher;
import app.util.SeekBarStyler;

import java.io.File;

public class SaveActivity extends FragmentActivity {
    /**
     * Stays null when neither extra is present or both are empty; the share handlers then pass
     * null to createShareIntent.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        SeekBarStyler.applyActivityStyle(this);

        TextView txtSavePath = findViewById(R.id.txt_save_path);
        ImageView imvMainImage = findViewById(R.id.imv_save_main);

        if (getIntent() != null) {
            String strUri = getIntent().getStringExtra("param_uri");
            String strPath = getIntent().getStringExtra("param_path");
            // A URI takes priority over a plain path, and empty strings count as absent. A path is
            // shared through the app's FileProvider.
            if (strUri != null && !strUri.equals("")) {
                imageUri = Uri.parse(strUri);
                // The display path is resolved from the URI; if it comes back null, showSavedImage
                // shows neither the image nor the path.
                String path = FilePathUtils.getPath(this, imageUri);
                showSavedImage(path, imvMainImage, txtSavePath);
            } else if (strPath != null && !strPath.equals("")) {
                // FileProvider throws IllegalArgumentException unless a provider with this
                // package-name-plus-".fileprovider" authority is configured and covers the file's
                // location.
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(strPath));
                showSavedImage(strPath, imvMainImage, txtSavePath);
            }
        }

        //add ads
        NativeAdFragment adsFragment = new NativeAdFragment();
        View fraAds = findViewById(R.id.fml_save_ads);
        // When ads should show, the container is made visible and the native ad fragment replaces
        // whatever fml_save_ads holds; otherwise the container is hidden.
        if (NetworkUtils.shouldShowAds(this)) {
            if (fraAds != null) {
                fraAds.setVisibility(View.VISIBLE);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fml_save_ads, adsFragment, null);
            fragmentTransaction.commit();
        } else {
            if (fraAds != null) {
                fraAds.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.imv_save_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument picks the target app for createShareIntent; each button
                // passes its own code together with the name used in the fallback toast.
                Intent fbIntent = ShareIntents.createShareIntent(SaveActivity.this, 1, imageUri);
                shareTo(SaveActivity.this, fbIntent, "Facebook");
            }
        });

        findViewById(R.id.imv_save_mess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent messIntent = ShareIntents.createShareIntent(SaveActivity.this, 4, imageUri);
                shareTo(SaveActivity.this, messIntent, "Messenger");
            }
        });

        findViewById(R.id.imv_save_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent instaIntent = ShareIntents.createShareIntent(SaveActivity.this, 2, imageUri);
                shareTo(SaveActivity.this, instaIntent, "Instagram");
            }
        });

        findViewById(R.id.imv_save_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent twitterIntent = ShareIntents.createShareIntent(SaveActivity.this, 12, imageUri);
                shareTo(SaveActivity.this, twitterIntent, "Twitter");
            }
        });

        findViewById(R.id.imv_save_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent whatsappIntent = ShareIntents.createShareIntent(SaveActivity.this, 3, imageUri);
                shareTo(SaveActivity.this, whatsappIntent, "Whatsapp");
            }
        });

        findViewById(R.id.imv_save_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent wechatIntent = ShareIntents.createShareIntent(SaveActivity.this, 5, imageUri);
                shareTo(SaveActivity.this, wechatIntent, "Wechat");
            }
        });

        findViewById(R.id.imv_save_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lineIntent = ShareIntents.createShareIntent(SaveActivity.this, 10, imageUri);
                shareTo(SaveActivity.this, lineIntent, "Line");
            }
        });

        findViewById(R.id.imv_save_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This generic intent does not go through shareTo, so no interstitial is shown,
                // and a null intent is ignored without a toast.
                Intent moreIntent = ShareIntents.createShareIntent(SaveActivity.this, 0, imageUri);
                if (moreIntent != null) {
                    startActivity(moreIntent);
                }
            }
        });

        findViewById(R.id.imv_save_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 1207 is set and the activity finishes only inside onFinish, so closing
                // waits for the interstitial step to end.
                AdUtils.showInterstitialAd(SaveActivity.this, new InterstitialShowListener() {
                    @Override
                    public void onFinish() {
                        setResult(1207);
                        finish();
                    }
                }, false);
            }
        });

        View imvBack = findViewById(R.id.imvBack);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * With an intent, the interstitial is shown first and IntentLauncher then starts the intent.
     * With a null intent, the app name is passed twice to the no_messager_app format string,
     * filling up to two placeholders; for example "Twitter" fills both.
     */
    public static void shareTo(final SaveActivity saveActivity, final Intent intent, final String app) {
        if (intent != null) {
            AdUtils.showInterstitialAd(saveActivity, new IntentLauncher(saveActivity, intent), false);
        } else {
            Toast.makeText(saveActivity, String.format(saveActivity.getString(R.string.no_messager_app), app, app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The path text is shown whenever the path is non-null, but the image is loaded only if the
     * file exists. The Picasso request is tagged with this activity so it can be paused or
     * cancelled by that tag.
     */
    public final void showSavedImage(String path, ImageView imvMainImage, TextView txtSavePath) {
        if (path != null) {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Picasso.get().load(Uri.fromFile(imgFile)).tag(SaveActivity.this).into(imvMainImage, null);
            }
            txtSavePath.setText("Saved to: " + path);
        }
    }

}
