/*
 * Shows one saved image from its file path with share, delete and back buttons. The path and its
 * list position come in the fragment arguments under AppHelper.imagePathKey and
 * AppHelper.imagePositionKey. Delete drops the file's media-store entry and removes the item from
 * the host MediaFramesCreations list. Share sends the file through a FileProvider URI.
 */
package com.pellalix.breakingnews.media.photoframe.MediaTabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellalix.breakingnews.media.photoframe.MediaFramesActivities.MediaFramesCreations;
import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.c.AppHelper;

import java.io.File;

public class ShareDeleteMediaFragment extends Fragment {

    Bitmap bitmap;
    Button shareButton, deleteButton, backButton;
    ImageView mediaPreview;
    String imagePath;
    int position;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle. A missing path key gives the fixed fallback string, which matches no saved file.
        imagePath = getArguments().getString(AppHelper.imagePathKey, "nothing/valuese/are/more");

        // A missing position key gives 0, and that index is what delete removes from the host
        // list.
        position = getArguments().getInt(AppHelper.imagePositionKey, 0);

        Log.i("image_info", imagePath + " " + position);

        View view = inflater.inflate(R.layout.share_delete_media_fragment, container, false);

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 3;

        bitmap = BitmapFactory.decodeFile(imagePath, options);

        deleteButton = (Button) view.findViewById(R.id.delete_press);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the image's media-store entry through AppHelper. The scan below runs on
                // the same path, so the gallery picks up the change for that file.
                AppHelper.deleteFromMediaStore(getActivity(), new File(imagePath));
                MediaScannerConnection.scanFile(getActivity(), new String[]{imagePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                ((MediaFramesCreations) getActivity()).removeItem(position);
                getActivity().onBackPressed();
            }
        });

        shareButton = (Button) view.findViewById(R.id.share_press);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The saved file itself is shared, through the app's FileProvider, so each
                    // share adds nothing to the gallery.
                    Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(imagePath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The flag lets the app chosen in the share sheet read the content URI without
                    // holding storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (NullPointerException nullException) {
                    Toast.makeText(getActivity(), "Failed to share image please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

        backButton = (Button) view.findViewById(R.id.back_press);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mediaPreview = (ImageView) view.findViewById(R.id.image_events);
        // The preview is loaded straight from the file path parsed as a URI, not from the bitmap
        // decoded above.
        mediaPreview.setImageURI(Uri.parse(imagePath));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
