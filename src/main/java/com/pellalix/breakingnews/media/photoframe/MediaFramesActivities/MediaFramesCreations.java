/*
 * Lists the user's saved media in a two-column grid, but only after write-storage permission is
 * granted. When the loader returns nothing, the grid is hidden and an empty-directory message is
 * shown instead. If the permission is denied, a toast appears; if it is permanently denied, a
 * dialog offers to open the app settings. Fragments added through showFragment go onto the back
 * stack, and back presses unwind that stack before the screen closes. removeItem edits the same
 * list the adapter displays.
 */
package com.pellalix.breakingnews.media.photoframe.MediaFramesActivities;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.e.CreationsAdapter;
import com.pellalix.breakingnews.media.photoframe.e.MediaItem;
import com.pellalix.breakingnews.media.photoframe.e.MediaLoader;

import java.util.ArrayList;
import java.util.List;

import permissions.runtime.base.core.PermissionActivity;
import permissions.runtime.base.core.PermissionCallback;

public class MediaFramesCreations extends PermissionActivity {


    private MediaLoader mediaLoader;
    /**
     * Stays null until onGranted runs. The adapter is given this exact list instance, so a removal
     * here is what the grid shows after notifyDataSetChanged.
     */
    private List<MediaItem> mediaItems;
    RecyclerView creationList;
    private CreationsAdapter adapter;
    /**
     * Number of grid columns handed to the GridLayoutManager when the list is set up.
     */
    int spanCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_creations);
        creationList = (RecyclerView) findViewById(R.id.media_creation_list);
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Loading, the layout manager and the adapter are all set up only inside onGranted, so
        // after a denial creationList has no adapter and mediaItems stays null.
        askPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                mediaItems = new ArrayList<>();
                mediaLoader = new MediaLoader(MediaFramesCreations.this);
                // Replaces the empty list made two lines above, so the adapter receives the
                // loader's list.
                mediaItems = mediaLoader.loadItems();
                Log.d("VideoList","Count:"+mediaItems.size());
                creationList.setHasFixedSize(true);
                creationList.setLayoutManager(new GridLayoutManager(creationList.getContext(), spanCount, GridLayoutManager.VERTICAL, false));
                adapter = new CreationsAdapter(mediaItems, MediaFramesCreations.this, true, false);
                creationList.setAdapter(adapter);
                TextView emptyDir = findViewById(R.id.directory_empty);
                // Only the empty case changes visibility; otherwise both views keep whatever
                // visibility the layout gives them.
                if (mediaItems.size() == 0) {
                    emptyDir.setVisibility(View.VISIBLE);
                    creationList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDenied() {
                Toast.makeText(MediaFramesCreations.this, "By denying any permission the application can not be perform complete features", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPermanentlyDenied() {
                showPermissionDialog();
            }
        });

    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With entries on this activity's stack, the top fragment is popped instead of leaving;
        // with none, the default back behaviour closes the activity.
        if (fm.getBackStackEntryCount() > 0) {
            if (popFragmentBackStack(fm))
                return;
        } else
            super.onBackPressed();
    }


    private void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.message_permissions);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings(MediaFramesCreations.this);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    // Pops the back stack, or looks for a visible child fragment whose own stack can be popped.
    private boolean popFragmentBackStack(FragmentManager fm) {
        if (fm != null) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                // After popping, calls onResume on the fragment found at index (back stack count -
                // 1) of getFragments(), so the fragment beneath is told it is in front again.
                fm.getFragments().get(getSupportFragmentManager().getBackStackEntryCount() - 1).onResume();
                return true;
            }
            // Searches only fragments for which isVisible() holds, recursing into getChildFragmentManager(). The first
            // successful pop ends the search.
            List<Fragment> stackFragments = fm.getFragments();
            if (stackFragments != null && stackFragments.size() > 0) {
                for (Fragment f : stackFragments) {
                    if (f != null && f.isVisible()) {
                        if (popFragmentBackStack(f.getChildFragmentManager()))
                            return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Each fragment goes into R.id.frame under the tag "fragment_screen" with its own back stack
     * entry, so a later back press removes it.
     */
    public void showFragment(Fragment fragment) {
        Log.i("Fragment", "fragments");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame, fragment, "fragment_screen");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Takes a View so it can serve as a layout click handler, and routes that click through the
     * same back logic as the system button.
     */
    public void backPress(View v) {
        onBackPressed();
    }

    /**
     * position must be a valid index into the loaded list, and the call must come after onGranted;
     * otherwise mediaItems is null or ArrayList.remove throws.
     */
    public void removeItem(int position) {
        mediaItems.remove(position);
        adapter.notifyDataSetChanged();
    }

}
