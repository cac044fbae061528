/*
 * Start screen that runs the camera and gallery flows, each gated by runtime permissions. Either
 * flow feeds a crop step; the cropped file is decoded into the static AppHelper.bitmap before
 * MediaEditorActivity starts. Other buttons open the creations list, the store rating page, a
 * developer page, a privacy dialog and app sharing. An interstitial ad is loaded at creation and
 * loaded again after each granted gallery tap, and a native ad is inflated into a container six
 * seconds after it loads. The camera's output Uri lives in imageUri and is saved across recreation
 * so the camera result can still find the photo.
 */
package com.pellalix.breakingnews.media.photoframe.MediaFramesActivities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.AdOptionsView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pellalix.breakingnews.media.photoframe.MediaTabs.MediaEditorActivity;
import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.ui.PrivacyDialogFragment;
import com.pellalix.breakingnews.media.photoframe.c.AppHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.mrapp.android.dialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.runtime.base.core.PermissionActivity;
import permissions.runtime.base.core.PermissionCallback;

public class MediaFramesStartActivity extends PermissionActivity {
    /**
     * Set by createImageUri just before the camera starts, and read back in the camera case of
     * onActivityResult. It is restored in onCreate under the same "image_uri" key that
     * onSaveInstanceState writes.
     */
    private Uri imageUri;
    /**
     * The camera's request code. The gallery uses the literal 1.
     */
    final private int cameraRequest = 2;


    private NativeAdLayout nativeAdLayout;
    private LinearLayout adLayout;
    private NativeAd nativeAd;
    /**
     * Assigned in showExitDialog before show(), so both button handlers can dismiss it through
     * this field.
     */
    MaterialDialog exitDialog;
    Activity activity;
    /**
     * Created in onCreate and used only to post the delayed native-ad display.
     */
    private Handler handler;
    public InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this restore, a recreated screen would reach the camera result with a null
        // imageUri and show the error toast.
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("image_uri");

        activity = this;
        setContentView(R.layout.activity_start_media);


        handler = new Handler();
        // Both ads begin loading as soon as the layout is set.
        loadNativeAd();

        loadInterstitial();


        // The camera asks for storage permission as well as CAMERA, because the photo is written
        // to a file in external storage.
        findViewById(R.id.media_camera_btn).setOnClickListener(v -> {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            askPermissions(permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    launchCamera();
                }

                @Override
                public void onDenied() {
                    Toast.makeText(MediaFramesStartActivity.this, "By denying any permission the application can not be perform complete features", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPermanentlyDenied() {
                    showPermissionDialog();
                }
            });


        });

        findViewById(R.id.media_gallery_btn).setOnClickListener(v -> {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The gallery only reads a picked image, so only the storage permission is requested.
            askPermissions(permissions, new PermissionCallback() {
                @Override
                public void onGranted() {

                    // When isLoaded() holds, the gallery opens from the listener's onAdClosed() callback rather
                    // than right away. Otherwise it opens immediately.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                launchGallery();
                            }
                        });
                    }else {
                        launchGallery();
                    }
                    // Runs in both branches, so a fresh interstitial starts loading right after
                    // one is shown, or right away if none was ready.
                    requestAd();
                }

                @Override
                public void onDenied() {
                    Toast.makeText(MediaFramesStartActivity.this, "By denying any permission the application can not be perform complete features", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPermanentlyDenied() {
                    showPermissionDialog();
                }
            });
        });

        findViewById(R.id.media_btn_creation).setOnClickListener(v -> {
            Intent gotoCreation = new Intent(getApplicationContext(), MediaFramesCreations.class);
            startActivity(gotoCreation);

        });


        findViewById(R.id.media_rate_btn).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))));

        findViewById(R.id.media_moreapps_btn).setOnClickListener(v -> {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });


        findViewById(R.id.media_privacy_btn).setOnClickListener(v -> {
            PrivacyDialogFragment privacyDialogFragment = new PrivacyDialogFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added without a container view, by tag alone, through a transaction on this
            // activity's fragment manager.
            ft.add(privacyDialogFragment, "fragment_dialog");
            ft.commit();
        });

        // A new AppHelper is built on each tap with this activity as its argument.
        findViewById(R.id.media_share_btn).setOnClickListener(v -> new AppHelper(MediaFramesStartActivity.this).shareApp());

    }


    // The camera's output Uri must outlive a recreation of this screen while the camera is open.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; finishing happens only through the dialog's "Yes" button.
        showExitDialog();
    }

    public void showExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("You want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitDialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitDialog.dismiss();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    public void loadInterstitial() {

        // The listener set here only forwards onAdLoaded to super; the gallery flow later replaces
        // it with one that opens the picker. The first load starts in requestAd.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppHelper.adUnitId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
            }
        });
        requestAd();
    }

    public void requestAd() {
        // Each call builds a fresh request and loads it into the same InterstitialAd instance.
        AdRequest adRequest = new   AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    //Getting images from Camera
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this Uri. The result Intent is not relied on for the
        // image, so the camera case reads imageUri instead of data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        startActivityForResult(intent, cameraRequest);
    }

    private void launchGallery() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // The literal 1 matches case 1 in onActivityResult.
        startActivityForResult(i, 1);
    }

    public Uri createImageUri() {
        // The name is fixed, so each capture overwrites the last temp image. The authority,
        // package name plus ".fileprovider", must match a FileProvider the app declares, or
        // getUriForFile throws.
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "temp_image.png"));
        return imageUri;
    }

    public Uri getImageUri() {

        return imageUri;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other non-OK result, including a cancel, returns here and skips super as well. The
        // cropper's error comes as a result code and goes to its case.
        if (resultCode != Activity.RESULT_OK && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            return;
        }
        // An OK result switches on requestCode; the cropper's error code switches on itself. For
        // example, gallery OK with request 1 goes to case 1, which starts the cropper; the
        // cropper's OK then returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE and reaches the first
        // case.
        switch (resultCode == Activity.RESULT_OK ? requestCode : resultCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                final Uri resultUri = CropImage.getActivityResult(data).getUri();
                // The crop result's file path is decoded into the static field before the editor
                // starts.
                AppHelper.bitmap = BitmapFactory.decodeFile(new File(resultUri.getPath()).getPath());
                startActivity(new Intent(this, MediaEditorActivity.class));
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                Toast.makeText(this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
                break;
            case 1:
                try {

                    // The picked content Uri goes to the cropper with guidelines on. A null data
                    // or Uri failure lands in the catch and is only logged, with no toast.
                    CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } catch (Exception e) {
                    Log.e("Gallery Exception", "Error while creating temp file", e);
                }
                break;
            case cameraRequest:
                try {
                    // Null if createImageUri never ran in this instance or the one whose state was
                    // restored.
                    Uri selectedImage = getImageUri();

                    if (selectedImage == null) {
                        Toast.makeText(this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    CropImage.activity(selectedImage).setGuidelines(CropImageView.Guidelines.ON).start(this);

                } catch (Exception e) {
                    Log.e("Getting File", "Error while creating temp file", e);
                }
                break;
            default:

                break;

        }
        // Reached after every handled case, including the break in the camera error path; only the
        // early return above skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * When permanently denied, positive goes to the app settings screen and cancel just closes the
     * dialog.
     */
    private void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.message_permissions);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings(MediaFramesStartActivity.this);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void loadNativeAd() {

        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        // The listener is set before loadAd so the load callback cannot be missed.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad a few seconds after it arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked when the delay ends, 6000 ms = 6 s after the load callback.
                        // Nothing is shown if nativeAd is null, isAdLoaded() fails or isAdInvalidated() holds.
                        if (nativeAd == null || !nativeAd.isAdLoaded()) {
                            return;
                        }
                        if (nativeAd.isAdInvalidated()) {
                            return;
                        }
                        // Runs on the Handler created in onCreate, which is the main thread, so
                        // view work is allowed here.
                        showNativeAd(nativeAd);
                    }
                }, 6000);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    private void showNativeAd(NativeAd nAd) {
        // Clears any earlier view registration before this ad is attached to a new layout.
        nAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MediaFramesStartActivity.this);
        // Inflated with attachToRoot false so the inflater returns the LinearLayout itself, which
        // is then added explicitly.
        adLayout = (LinearLayout) inflater.inflate(R.layout.custome_native_layout_ad, nativeAdLayout, false);
        nativeAdLayout.addView(adLayout);

        // Add the ad options view into its container.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MediaFramesStartActivity.this, nAd, nativeAdLayout);
        // Emptied first so repeated calls leave one options view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nAd.getAdvertiserName());
        nativeAdBody.setText(nAd.getAdBodyText());
        nativeAdSocialContext.setText(nAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when hasCallToAction() is
        // false.
        nativeAdCallToAction.setVisibility(nAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // Set even when the button is hidden, so the text is there if visibility changes.
        nativeAdCallToAction.setText(nAd.getAdCallToAction());
        sponsoredLabel.setText(nAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nAd.registerViewForInteraction(
                adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }
}
