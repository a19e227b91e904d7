package com.zendeno.arnat.keyboardmarmeu;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts KeyboardMorMeu on an EditText as the system does, and touches keys on its view. */
class KeyboardHarness {
    final EditText field;
    final KeyboardMorMeu ime;

    KeyboardHarness(int imeOptions) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        field = new EditText(activity);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();
        ime = Robolectric.setupService(KeyboardMorMeu.class);
        // The system hands the input method window its token (attachToken, which needs a display
        // area that Robolectric's window manager doesn't give).
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        startInput();
    }

    /**
     * The system's part when the field gains focus: startInput with the field's connection, then
     * the window is shown, which calls onStartInputView.
     */
    void startInput() {
        EditorInfo info = new EditorInfo();
        method().startInput(field.onCreateInputConnection(info), info);
        ime.showWindow(true);
        shadowOf(getMainLooper()).idle();
    }

    private InputMethodService.InputMethodImpl method() {
        return (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
    }

    CustomKeyboardView view() {
        return find(ime.getWindow().getWindow().getDecorView());
    }

    private static CustomKeyboardView find(View v) {
        if (v instanceof CustomKeyboardView) return (CustomKeyboardView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CustomKeyboardView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    Keyboard.Key key(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code + " on this keyboard page");
    }

    /** Touches the key with this code on the keyboard view: down, then up, at its centre. */
    void touch(int code) {
        Keyboard.Key key = key(code);
        CustomKeyboardView view = view();
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    void type(String text) {
        for (char c : text.toCharArray()) touch(c);
    }

    String text() {
        return field.getText().toString();
    }
}
