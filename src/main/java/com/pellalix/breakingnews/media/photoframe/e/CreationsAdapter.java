/*
 * Builds the creations grid from a list of saved image paths. Each cell loads its file with Glide.
 * A tap packs the path and the cell's current position into a bundle, attaches it to a new
 * ShareDeleteMediaFragment and asks the host screen to show it. The context must be a
 * MediaFramesCreations, because the tap casts it to call showFragment. The list is held by
 * reference, so changes the caller makes show here once the adapter is notified.
 */
package com.pellalix.breakingnews.media.photoframe.e;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellalix.breakingnews.media.photoframe.MediaFramesActivities.MediaFramesCreations;
import com.pellalix.breakingnews.media.photoframe.MediaTabs.ShareDeleteMediaFragment;
import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.c.AppHelper;

import java.io.File;
import java.util.List;

/**
 * The creations grid. A tap opens the image in ShareDeleteMediaFragment. The list is the caller's
 * own, so its removeItem shows here. Nothing tells what the two flags mean, so they are unused.
 */
public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationHolder> {

    /**
     * The caller's list, not a copy; getItemCount and binding read it live.
     */
    private List<MediaItem> mediaItems;
    private Context context;

    /**
     * The two boolean parameters are not stored.
     */
    public CreationsAdapter(List<MediaItem> mediaItems, Context context, boolean firstFlag, boolean secondFlag) {
        this.mediaItems = mediaItems;
        this.context = context;
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.creation_item, viewGroup, false);
        return new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(final CreationHolder holder, int i) {
        // The item is captured at bind time, so the click sends the path this cell was bound with.
        final MediaItem item = mediaItems.get(i);
        // Glide decodes the file off the main thread and sets it on the cell later, so the
        // ImageView can be empty right after binding.
        Glide.with(context).load(new File(item.getPath())).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString(AppHelper.imagePathKey, item.getPath());
                // Read at click time rather than using i, so the preview gets the cell's current
                // position even after earlier rows were removed.
                arguments.putInt(AppHelper.imagePositionKey, holder.getAdapterPosition());
                ShareDeleteMediaFragment fragment = new ShareDeleteMediaFragment();
                // The fragment reads the path and position from these arguments.
                fragment.setArguments(arguments);
                ((MediaFramesCreations) context).showFragment(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    public static class CreationHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public CreationHolder(View itemView) {
            super(itemView);
            // The layout must contain an ImageView with this id.
            image = itemView.findViewById(R.id.creation_image);
        }
    }
}
