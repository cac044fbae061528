/*
 * Feeds a list of font names into rows that each show the same sample text drawn in that row's
 * font. getView inflates a row only when there is no recycled view. It keeps the row's TextView in
 * a FontHolder stored as the view's tag, and loads the typeface from the app assets on every call.
 */
package com.pellalix.breakingnews.media.photoframe.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellalix.breakingnews.media.photoframe.R;
import com.pellalix.breakingnews.media.photoframe.c.LabelHolder;

import java.util.List;

public class FontAdapter extends ArrayAdapter<LabelHolder> {

    /**
     * Kept from the constructor and used to fetch the LayoutInflater for new rows.
     */
    Context context;

    public FontAdapter(Context context, int resourceId,
                           List<LabelHolder> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    private class FontHolder {
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontHolder holder = null;
        LabelHolder label = (LabelHolder) getItem(position);
        LayoutInflater mInflater;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.font_item, null);
            holder = new FontHolder();
            holder.text = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else
            holder = (FontHolder) convertView.getTag();

        // The sample text never changes, and the row's label picks the asset: spaces are stripped
        // and an extension is added, so "anime ace" loads media_fonts/animeace.ttf.
        holder.text.setText("Breaking News");

        // these two font files use an upper-case extension
        if(label.getText().toString().equals("fate one") || label.getText().toString().equals("spark show"))
            holder.text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "media_fonts/"+label.getText().toString().replace(" ", "")+".TTF"));
        else
            holder.text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "media_fonts/"+label.getText().toString().replace(" ", "")+".ttf"));

        return convertView;
    }
}
