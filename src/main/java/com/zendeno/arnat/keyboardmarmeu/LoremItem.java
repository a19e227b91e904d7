package com.zendeno.arnat.keyboardmarmeu;

/**
 * Holds one theme entry's label, drawable id and colour slot; -1 for image or colour means the
 * value was never set.
 */
public class LoremItem {
    private String loremText = "";
    private int loremImage = -1;
    private int colorIndex = -1;

    public String getLoremText() {
        return loremText;
    }

    public void setLoremText(String loremText) {
        this.loremText = loremText;
    }

    public int getLoremImage() {
        return loremImage;
    }

    public void setLoremImage(int loremImage) {
        this.loremImage = loremImage;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
