/*
 * Lets the user type a caption, preview it live, tint it from a color grid and choose one of the
 * bundled fonts, then hands the result back. Typing updates previewText, and the color button
 * opens a palette dialog. The font button swaps the edit area for a list; clicking a row sets the
 * typeface and swaps back. OK passes the field text, selectedColor and typeface to the static
 * callback if one is set, and both OK and Cancel pop the back stack. setCallback must be called
 * before OK for the result to go anywhere.
 */
package com.pellalix.breakingnews.media.photoframe.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalix.breakingnews.media.photoframe.adapters.FontAdapter;
import com.pellalix.breakingnews.media.photoframe.c.LabelHolder;
import com.pellalix.breakingnews.media.photoframe.d.FontSelectListener;
import com.pellalix.breakingnews.media.photoframe.R;

import java.util.ArrayList;
import java.util.List;

public class AddTextFragment extends Fragment implements AdapterView.OnItemClickListener {

    private EditText inputText;
    private TextView previewText;
    private Button colorButton;
    private Button okButton;
    private Button cancelButton;
    private Button fontButton;
    /**
     * onCreateView sets it to Color.WHITE again before any button can be pressed.
     */
    private int selectedColor = Color.WHITE;
    private Typeface typeface;
    /**
     * Static, so it is shared by every instance and whichever listener was set last receives every
     * result.
     */
    private static FontSelectListener callback;
    private LinearLayout parentLayout;

    ListView fontList;
    List<LabelHolder> fonts;

    /**
     * List rows follow this array's order, so row i is fontNames[i]. Each name with its spaces
     * removed must match a file under media_fonts.
     */
    public static final String fontNames[] = {"anime ace", "brush style", "duck brothers", "engine slower",
            "fate one", "free booster italic", "free booster latest", "free booster shaded",
            "media curse", "media curse extra", "media curse new", "media curse nothing",
            "no history", "root found", "seventh font", "spark show", "tales style", "undo mania"};

    String typedText;

    String savedText;

    ColorPickerDialog.ColorListener colorListener = new ColorPickerDialog.ColorListener() {
        @Override
        public void onColorSelected(final int color) {
            previewText.setTextColor(color);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addtext, container, false);

        previewText = view.findViewById(R.id.media_addtxt_outertv);
        inputText = view.findViewById(R.id.media_addtxt_ed);
        fontButton = view.findViewById(R.id.media_add_font);
        colorButton = view.findViewById(R.id.media_addtxt_color);
        cancelButton = view.findViewById(R.id.media_addtxt_cancel);
        okButton = view.findViewById(R.id.media_addtxt_ok);
        parentLayout = view.findViewById(R.id.media_parent_layout);
        fontList = view.findViewById(R.id.list);

        inputText.getBackground().clearColorFilter();
        // Default sent when OK is pressed before any font is picked.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "media_fonts/fateone.TTF");
        selectedColor = Color.WHITE;
        savedText = "Empty text";

        fonts = new ArrayList<>();
        // One LabelHolder per name, in array order, so onItemClick can index fonts by the clicked
        // position.
        for(int i = 0; i< fontNames.length; i++){
            LabelHolder label = new LabelHolder(fontNames[i]);
            fonts.add(label);
        }

        FontAdapter adapter =  new FontAdapter(getActivity(), R.layout.font_item, fonts);
        fontList.setAdapter(adapter);
        fontList.setOnItemClickListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves without calling the callback.
                close();
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0)
                    typedText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview always shows the whole current field content, not just the change.
                String nowString = s.toString();
                typedText += nowString;
                previewText.setText(nowString);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridView gridview = (GridView) ColorPalette.createGridView(getActivity());

                AlertDialog.Builder dialog;
                dialog = new AlertDialog.Builder(getActivity());
                dialog.setView(gridview);
                final AlertDialog alert = dialog.create();
                alert.show();
                // Set after show() so the size applies to the shown window. The values are pixels.
                alert.getWindow().setLayout(1400, 1400);

                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Palette items are boxed ints from ColorPalette.createPalette, hence the
                        // cast.
                        selectedColor = (Integer) parent.getItemAtPosition(position);
                        System.out.println("ColorPicked " + selectedColor);
                        previewText.setTextColor(selectedColor);
                        alert.dismiss();
                    }
                });
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the edit area and the keyboard so the font list takes its place.
                // onItemClick restores the edit area.
                parentLayout.setVisibility(View.GONE);
                hideKeyboard(getActivity(), view);
                fontList.setVisibility(View.VISIBLE);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the field text at the moment of OK is sent, and savedText is overwritten
                // here.
                savedText = inputText.getText().toString();
                if(callback != null) {
                    System.out.println("Call back");
                    callback.onFontSelected(savedText, selectedColor, typeface);
                }
                close();
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Builds the file name with the same rule as FontAdapter, so the chosen typeface matches
        // the row's sample: "no history" loads media_fonts/nohistory.ttf.
        if(fonts.get(i).toString().equals("fate one") || fonts.get(i).toString().equals("spark show"))
            typeface = Typeface.createFromAsset(getContext().getAssets(), "media_fonts/"+fonts.get(i).toString().replace(" ", "")+".TTF");
        else
            typeface = Typeface.createFromAsset(getContext().getAssets(), "media_fonts/"+fonts.get(i).toString().replace(" ", "")+".ttf");

        // The loaded typeface also stays in the field that OK sends.
        previewText.setTypeface(typeface);

        parentLayout.setVisibility(View.VISIBLE);
        fontList.setVisibility(View.GONE);
    }

    public static void setCallback(FontSelectListener callback) {
        AddTextFragment.callback = callback;
    }


    /**
     * Pops the top entry of the activity's fragment back stack, which removes this fragment when
     * it was added with addToBackStack.
     */
    public void close(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public static void hideKeyboard(Context context, View view){
        // Uses the given view's window token. Flag 0 hides the keyboard whether it was shown
        // implicitly or not.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
