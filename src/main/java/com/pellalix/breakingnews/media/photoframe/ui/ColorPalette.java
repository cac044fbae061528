/*
 * Builds a color picker grid. createPalette lists opaque colors from HSV values, and
 * createGridView shows each one as a square swatch whose adapter item is the color int, so a click
 * listener can read the picked color with getItemAtPosition.
 */
package com.pellalix.breakingnews.media.photoframe.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorPalette {

    /**
     * Swatch side and column width, in pixels.
     */
    private static int cellSize = 150;

    public static View createGridView(Context context){
        GridView gridview = new GridView(context);

        gridview.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                GridView.LayoutParams.MATCH_PARENT));
        // AUTO_FIT with STRETCH_COLUMN_WIDTH fits as many 150 px columns as the width allows, then
        // widens them to fill the row.
        gridview.setNumColumns(GridView.AUTO_FIT);
        gridview.setColumnWidth(cellSize);
        gridview.setHorizontalSpacing(0);
        gridview.setVerticalSpacing(0);
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setBackgroundColor(Color.TRANSPARENT);
        gridview.setPadding(5,5,5,5);
        gridview.setGravity(Gravity.CENTER);

        final ArrayList<Integer> colors = createPalette();

        gridview.setAdapter(new ArrayAdapter<Integer> (context, android.R.layout.simple_list_item_1, colors){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock one-line TextView serves only as a colored block, so its text is
                // blanked.
                TextView result = (TextView) super.getView(position, convertView, parent);
                result.setBackgroundColor(colors.get(position));
                result.setText("");
                result.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));

                GridView.LayoutParams params = (GridView.LayoutParams) result.getLayoutParams();
                // Forces each cell to cellSize by cellSize so swatches stay square.
                params.width = cellSize;
                params.height = cellSize;
                result.setLayoutParams(params);
                result.requestLayout();

                return result;
            }
        });

        return gridview;
    }

    /**
     * Hue runs from 0 to 360 in steps of 20, giving 19 hues per band. That makes 19 full colors,
     * 57 pastels at saturation 0.25, 0.5 and 0.75, 38 shades at value 0.5 and 0.75, and 11 grays
     * from black to white: 125 in all.
     */
    public static ArrayList createPalette(){
        ArrayList<Integer> list = new ArrayList<>();

        for (float i = 0; i<= 360;) {
            list.add(hsvToColor(i, 1, 1));
            i += 20;
        }
        for (float i = 0; i<= 360;) {
            list.add(hsvToColor(i, 0.25f, 1));
            list.add(hsvToColor(i, 0.5f, 1));
            list.add(hsvToColor(i, 0.75f, 1));
            i += 20;
        }
        for (float i = 0; i<= 360;) {
            list.add(hsvToColor(i, 1, 0.5f));
            list.add(hsvToColor(i, 1, 0.75f));
            i += 20;
        }

        for (int i = 0; i<= 10; i++) {
            list.add(hsvToColor(0, 0,i / 10f));
        }

        return list;
    }

    public static int hsvToColor(float h, float s, float v){
        // Alpha is fixed at 255, so every palette color is opaque.
        return Color.HSVToColor(255, new float[]{h, s, v});
    }
}
