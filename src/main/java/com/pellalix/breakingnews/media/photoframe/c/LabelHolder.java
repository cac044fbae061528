/*
 * Wraps a font name for the font list; toString returns the same text, so an adapter that renders
 * items with toString shows the name.
 */
package com.pellalix.breakingnews.media.photoframe.c;

/**
 * One entry of the font list: the font's name.
 */
public class LabelHolder {

    private String text;

    public LabelHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
