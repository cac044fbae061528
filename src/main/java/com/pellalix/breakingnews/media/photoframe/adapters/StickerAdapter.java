/*
 * Lists sticker images from an int array of drawable resource ids in a RecyclerView, and each row
 * shows a progress bar until Glide finishes loading its image. StickerHolder finds the ImageView
 * and ProgressBar once per inflated row. onBindViewHolder attaches a Glide RequestListener that
 * hides that row's bar.
 */
package com.pellalix.breakingnews.media.photoframe.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pellalix.breakingnews.media.photoframe.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    private int[] frameIds;
    private Context context;

    public StickerAdapter(Context context, int[] frameIds){
        this.frameIds = frameIds;
        this.context = context;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stickers_items, null);
        StickerHolder mh = new StickerHolder(view, context);
        return mh;
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int i) {
        // The anonymous listener captures the holder being bound, which is why the parameter is
        // final, so the bar it hides is the one in this row.
        Glide.with(context).load(frameIds[i]).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Hiding the bar on failure too keeps a failed load from showing a bar that never
                // stops.
                holder.progress.setVisibility(View.GONE);
                // Returning false lets Glide go on with its usual error handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progress.setVisibility(View.GONE);
                // Returning false lets Glide set the drawable into holder.photo itself.
                return false;
            }
        }).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    public static class StickerHolder extends RecyclerView.ViewHolder{
        public Context context;
        public ImageView photo;
        public ProgressBar progress;

        public StickerHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            photo = itemView.findViewById(R.id.country_photo);
            progress = itemView.findViewById(R.id.pb);
        }
    }
}
