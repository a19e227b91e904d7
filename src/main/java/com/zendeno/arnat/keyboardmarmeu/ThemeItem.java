/*
 * Plain holder for one theme entry: a display name, a drawable resource id and a colour index.
 * Defaults are an empty name and -1 for both ints, and ThemeItems.getThemeColor treats a -1 colour
 * index as no colour.
 */
package com.zendeno.arnat.keyboardmarmeu;

public class ThemeItem {
    private String themeName = "";
    private int themeImage = -1;
    private int colorIndex = -1;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getThemeImage() {
        return themeImage;
    }

    public void setThemeImage(int themeImage) {
        this.themeImage = themeImage;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
