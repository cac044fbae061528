/*
 * Holds one frame image row and turns a tap anywhere on the row into a PositionListener call with
 * the row's adapter position.
 */
package com.pellalix.breakingnews.media.photoframe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.d.PositionListener;

public class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView photo;
    public Context context;
    public PositionListener listener;

    public FrameHolder(View itemView, Context context, PositionListener listener) {
        super(itemView);
        this.context = context;
        itemView.setOnClickListener(this);
        photo = itemView.findViewById(R.id.country_photo);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION when the item was removed before
        // layout ran, so the listener then gets -1.
        listener.onPositionSelected(getAdapterPosition());
    }
}
