package com.zendeno.arnat.keyboardmarmeu;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The view that every keyboard layout inflates. KeyboardMorMeu drives it only through
 * KeyboardView's own members.
 */
public class CustomKeyboardView extends KeyboardView {
    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
