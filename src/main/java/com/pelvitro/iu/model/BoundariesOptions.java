/*
 * Boundary colour and fill opacity read from JSON, with the colour convertible to an Android int.
 */
package com.pelvitro.iu.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class BoundariesOptions {

    @SerializedName("color")
    private String color;

    @SerializedName("fillOpacity")
    private int fillOpacity;


    public String getColor() {
        return color;
    }


    public int getFillOpacity() {
        return fillOpacity;
    }

    public int getIntColor() {
        if (color == null) {
            return 0;
        }

        // Adds a missing leading #, so "ff0000" becomes "#ff0000" before parsing; an absent colour
        // gives 0.
        String colorParsed = color.startsWith("#") ? color : "#" + color;
        return Color.parseColor(colorParsed);
    }
}
