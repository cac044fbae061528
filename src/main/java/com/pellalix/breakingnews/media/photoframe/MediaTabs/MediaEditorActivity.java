/*
 * Runs a photo-frame editor screen: a photo handed over through AppHelper.bitmap sits in
 * fitImageView above a frame image, and the user can switch frames, add drawable and text
 * stickers, replace the photo and save the composed view as a JPEG. A new photo goes from a
 * gallery tap through a storage-permission check and an optional interstitial ad to
 * pickImageFromGallery, then through onActivityResult to the cropper and back into fitImageView.
 * Text comes from AddTextFragment, which calls onFontSelected through the callback registered in
 * onCreate. Saving also needs the permission and renders saveFrameView with saveImage. Back shows
 * the Facebook interstitial if it has loaded.
 */
package com.pellalix.breakingnews.media.photoframe.MediaTabs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.adapters.FrameAdapter;
import com.pellalix.breakingnews.media.photoframe.adapters.StickerAdapter;
import com.pellalix.breakingnews.media.photoframe.ui.AddTextFragment;
import com.pellalix.breakingnews.media.photoframe.c.AppHelper;
import com.pellalix.breakingnews.media.photoframe.c.FrameIds;
import com.pellalix.breakingnews.media.photoframe.c.RecyclerTapListener;
import com.pellalix.breakingnews.media.photoframe.d.FontSelectListener;
import com.pellalix.breakingnews.media.photoframe.d.PositionListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.touch.gesture.handler.ViewTouchListener;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import permissions.runtime.base.core.PermissionActivity;
import permissions.runtime.base.core.PermissionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * PermissionActivity supplies askPermissions and openAppSettings. The two listener interfaces let
 * FrameAdapter report frame taps and AddTextFragment report finished text.
 */
public class MediaEditorActivity extends PermissionActivity
        implements FontSelectListener, PositionListener {

    private RecyclerView framesRecyclerView, smiliesRecyclerView;
    /**
     * These views are static, so they stay reachable without an instance. Each onCreate reassigns
     * them to the newest layout's views.
     */
    public static ImageView frameImageView;
    public static ImageView fitImageView;
    private Button saveButton, galleryButton, framesListButton, adStickersButton, adTextButton;
    public static FrameLayout saveFrameView;
    private ProgressBar progressBar;

    InterstitialAd interstitialAd;
    private StickerView stickerView;
    private TextSticker textSticker;

    public com.facebook.ads.InterstitialAd facebookAd;

    /**
     * The StickerAdapter thumbnails and the tap handler in onCreate both index this array by list
     * position, so reordering it changes the list and the added stickers together.
     */
    public int[] stickerIds = {R.drawable.sticker_media_banner_00, R.drawable.sticker_media_banner_10,
            R.drawable.sticker_media_tag_11, R.drawable.sticker_media_tag_12, R.drawable.sticker_media_banner_04,
            R.drawable.sticker_media_banner_222, R.drawable.sticker_media_banner_05, R.drawable.sticker_media_banner_06,
            R.drawable.sticker_media_banner_07, R.drawable.sticker_media_banner_08, R.drawable.sticker_media_banner_09,
            R.drawable.sticker_media_banner_01, R.drawable.sticker_media_banner_02, R.drawable.sticker_media_banner_28,
            R.drawable.sticker_media_banner_03, R.drawable.sticker_media_tag_13, R.drawable.sticker_media_tag_14,
            R.drawable.sticker_media_tag_15, R.drawable.sticker_media_tag_16, R.drawable.sticker_media_tag_17,
            R.drawable.sticker_media_mike_18, R.drawable.sticker_media_mike_19, R.drawable.sticker_media_mike_20,
            R.drawable.sticker_media_mike_21, R.drawable.sticker_media_mike_22, R.drawable.sticker_media_mike_24,
            R.drawable.sticker_media_mike_25, R.drawable.sticker_media_mike_26};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_editor);

        // Both ads start loading here, long before the gallery tap or the Back press that may show
        // them.
        setupInterstitialAd();
        setupFacebookAd();

        // Registers this activity as the receiver of finished text. onFontSelected is what
        // AddTextFragment calls back.
        AddTextFragment.setCallback(this);

        framesRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_media_frames);
        framesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The third argument is this activity as PositionListener, so a tapped frame ends in
        // onPositionSelected with its index into FrameIds.frameIds.
        FrameAdapter frameAdapter = new FrameAdapter(this, FrameIds.frameIds, this);
        framesRecyclerView.setLayoutManager(mLayoutManager);
        framesRecyclerView.setAdapter(frameAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        saveFrameView = (FrameLayout) findViewById(R.id.save_frame_view);

        fitImageView = (ImageView) findViewById(R.id.media_frame_fit_iv);
        fitImageView.setOnTouchListener(new ViewTouchListener());
        fitImageView.setVisibility(View.VISIBLE);

        frameImageView = (ImageView) findViewById(R.id.media_frame_iv);
        // This frame is replaced further down by FrameIds.frameIds[0], so the first entry of that
        // array is the frame shown at start.
        frameImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.media_frame_01));


        saveButton = (Button) findViewById(R.id.media_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing to external storage needs this permission. A denial shows a toast, and a
                // permanent denial offers the app settings dialog.
                String[] allPermissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                askPermissions(allPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveImage();

                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(MediaEditorActivity.this, "By denying any permission the application can not be perform complete features", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        showPermissionDialog();
                    }
                });
            }
        });

        galleryButton = (Button) findViewById(R.id.media_gall_btn);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] allPermissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                askPermissions(allPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {

                        // Exactly one branch opens the gallery, either right away or from the
                        // listener's onAdClosed() callback. The listener set here replaces the one from
                        // setupInterstitialAd.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    pickImageFromGallery();
                                }
                            });
                        } else {
                            pickImageFromGallery();
                        }
                        loadAdRequest();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(MediaEditorActivity.this, "By denying any permission the application can not be perform complete features", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        showPermissionDialog();
                    }
                });
            }
        });


        adTextButton = (Button) findViewById(R.id.media_frames_adtext_btn);
        adTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AddTextFragment addTextFragment = new AddTextFragment();
                // The fragment is added over R.id.frame1 and its text returns through
                // onFontSelected.
                addFragment(addTextFragment);
            }
        });

        stickerView = (StickerView) findViewById(R.id.sticker_view);

        // currently you can config your own icons and icon event
        // the event you can custom
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        // Constrained mode is the library setting applied to the stickers while they are dragged
        // inside the view.
        stickerView.setConstrained(true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("DressEditorActivity", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d("DressEditorActivity", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("DressEditorActivity", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("DressEditorActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("DressEditorActivity", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("DressEditorActivity", "onStickerFlipped");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("DressEditorActivity", "onDoubleTapped: double tap will be with two click");
            }
        });

        adStickersButton = (Button) findViewById(R.id.media_adstickers_btn);
        adStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // smiliesRecyclerView is assigned only further down in onCreate. A click cannot
                // arrive before onCreate returns, so the field is set by the time this runs.
                smiliesRecyclerView.setVisibility(View.VISIBLE);
                framesRecyclerView.setVisibility(View.GONE);
            }
        });


        framesListButton = (Button) findViewById(R.id.media_frames_list_btn);
        framesListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                framesRecyclerView.setVisibility(View.VISIBLE);
                smiliesRecyclerView.setVisibility(View.GONE);
            }
        });

        smiliesRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_smilies);
        smiliesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerIds);
        smiliesRecyclerView.setLayoutManager(mLayoutManager2);
        smiliesRecyclerView.setAdapter(stickerAdapter);

        // A tap adds the sticker at that position and hides the list, so each pick needs another
        // tap on the stickers button.
        smiliesRecyclerView.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), stickerIds[position], null);
                stickerView.addSticker(new DrawableSticker(drawable));

                smiliesRecyclerView.setVisibility(View.GONE);
            }
        }));

        frameImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), FrameIds.frameIds[0]));


        // The photo is handed over through a static field and cleared after use. A later onCreate
        // without a new hand-off shows the toast and leaves the photo view empty.
        if (AppHelper.bitmap != null) {
            fitImageView.setImageBitmap(AppHelper.bitmap);
            fitImageView.bringToFront();
            AppHelper.bitmap = null;
        } else
            Toast.makeText(getApplicationContext(), "Image Not Loaded Please try again", Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onPositionSelected(int position) {
        fitImageView.setVisibility(View.VISIBLE);
        frameImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), FrameIds.frameIds[position]));
        fitImageView.bringToFront();
        framesRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Renders saveFrameView, frame, photo and stickers as one bitmap and writes it to external
     * storage under AppHelper.folderName. The sticker view stays locked during the capture and is
     * unlocked 1500 ms later.
     */
    public void saveImage() {

        stickerView.setLocked(true);
        saveFrameView.setDrawingCacheEnabled(true);

        saveFrameView.buildDrawingCache(true);
        // The capture is taken from the drawing cache built on the line above. If the view has no
        // drawing cache, getDrawingCache returns null and createBitmap fails on it.
        Bitmap b = Bitmap.createBitmap(saveFrameView.getDrawingCache());
        saveFrameView.setDrawingCacheEnabled(false);

        OutputStream fOut = null;
        File file = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.folderName + "/");
        // mkdirs creates the app folder and any missing parents. Its result is ignored, and a
        // missing folder shows up as FileNotFoundException when the stream opens.
        file.mkdirs();
        // The name is the current time in milliseconds, so a time of 1234567890123 gives
        // 1234567890123.jpg. Two saves in the same millisecond would share a name.
        File f = new File(file, Long.toString(System.currentTimeMillis()) + ".jpg");
        boolean saved = false;
        try {
            fOut = new FileOutputStream(f);

            // Quality is 80 on the 0 to 100 JPEG scale. saved takes the compress result.
            saved = b.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {
            Log.d("In Saving File", "" + e);
        } catch (IOException e) {
            Log.d("In Saving File", "" + e);
            // compress may already have returned true before flush or close failed, so saved is
            // reset to keep a partly written file from being reported.
            saved = false;
        }
        // Only a written file is announced as saved and scanned.
        saveFrameView.setDrawingCacheEnabled(false);
        Toast.makeText(MediaEditorActivity.this, saved ? "Image Saved in " + AppHelper.folderName + " folder" : "Failed to save image please try again", Toast.LENGTH_LONG).show();
        if (saved) MediaScannerConnection.scanFile(MediaEditorActivity.this, new String[]{f.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        // The media scan works on the file path, so the bitmap can be recycled once the file is
        // written.
        if (b != null)
            b.recycle();
        // 1500 ms after saving, stickerView.setLocked(false) reverts the setLocked(true) call made at the start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerView.setLocked(false);
            }
        }, 1500);
    }


    /**
     * Request code 1 is what case 1 in onActivityResult matches to hand the picked image to the
     * cropper.
     */
    public void pickImageFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Other non-OK results return here, so super.onActivityResult is skipped for them. The
        // cropper's error comes as a result code and goes to its case.
        if (resultCode != RESULT_OK && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            return;
        // The switch key depends on the result. A successful return switches on the request code:
        // 1 is the gallery and CROP_IMAGE_ACTIVITY_REQUEST_CODE is the cropper. A cropper failure
        // switches on its error result code.
        switch (resultCode == RESULT_OK ? requestCode : resultCode) {
            // image picked from the gallery: open it in the cropper
            case 1:
                try {
                    CropImage.activity(imageReturnedIntent.getData())
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } catch (Exception ex) {
                    // Any exception while starting the cropper, including one from a null result
                    // intent or URI, is only logged. The current photo stays in place.
                    Log.e("Gallery Exception", "Error while creating temp file", ex);
                }
                break;
            // cropped image returned
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // getActivityResult reads the cropper's result from the returned intent. The URI
                // points at the cropped image.
                Uri resultUri = CropImage.getActivityResult(imageReturnedIntent).getUri();
                if (resultUri != null) {
                    Bitmap bitmap = null;
                    try {
                        // If decoding throws, the photo view keeps its image and a toast says so.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The cropped bitmap replaces the photo inside the frame. Frame and stickers
                    // are left as they were.
                    fitImageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                Toast.makeText(MediaEditorActivity.this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
                break;
        }
        // Only the OK results and the cropper's error result reach this call.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * The listener set here is replaced by the gallery callback on the first granted tap for which
     * interstitialAd.isLoaded() holds.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppHelper.adUnitId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // The first ad request goes out as soon as the ad is created. After that the gallery
        // handler requests a new ad after each granted tap.
        loadAdRequest();
    }

    public void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showPermissionDialog() {
        // The dialog is shown after a permanent denial. OK opens the app's system settings through
        // the inherited openAppSettings, and Cancel passes a null listener, so the dialog just
        // closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.message_permissions);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(MediaEditorActivity.this);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onFontSelected(String message, int color, Typeface textFont) {
        try {
            textSticker = new TextSticker(this);
            textSticker.setDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background));
            textSticker.setText(message);
            textSticker.setTypeface(textFont);
            textSticker.setTextColor(color);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();

            stickerView.addSticker(textSticker);
        } catch (NullPointerException nullException) {
            Toast.makeText(this, "Empty field can not be added!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adding instead of replacing keeps the editor under the fragment. The back-stack entry lets
     * Back remove the fragment.
     */
    public void addFragment(Fragment fragment) {
        Log.i("Fragment", "fragments");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame1, fragment, "fragment_screen");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setupFacebookAd() {
        // Only created and loaded here. Showing happens only in onBackPressed.
        facebookAd = new com.facebook.ads.InterstitialAd(this, AppHelper.fbPlacementId);
        loadFacebookAd();
    }

    public void loadFacebookAd() {
        facebookAd.loadAd();
    }

    @Override
    public void onBackPressed() {

        // facebookAd is set in onCreate through setupFacebookAd. The activity always goes back
        // after this check, whatever facebookAd.isAdLoaded() returns.
        if (facebookAd.isAdLoaded()) {
            facebookAd.show();
        }
        // With a fragment on the back stack, this pops it instead of closing the editor. The ad
        // check above still runs first on each Back press.
        super.onBackPressed();
    }
}
