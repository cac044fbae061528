/*
 * Shows each drawable resource id from an int array as an image in a RecyclerView, loaded with
 * Glide. The same PositionListener goes to every FrameHolder, so a tap reports the tapped index
 * back to the caller.
 */
package com.pellalix.breakingnews.media.photoframe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.d.PositionListener;

public class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

    private int[] frameIds;
    private Context context;
    public PositionListener listener;

    public FrameAdapter(Context context, int[] frameIds, PositionListener listener){
        this.frameIds = frameIds;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_frames_items, null);
        FrameHolder mh = new FrameHolder(view, context, listener);
        return mh;
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int i) {
        // Position i indexes frameIds directly, so the list order is the array order.
        Glide.with(context).load(frameIds[i]).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        // One row per array entry.
        return frameIds.length;
    }
}
