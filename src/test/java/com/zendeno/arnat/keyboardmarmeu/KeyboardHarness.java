package com.zendeno.arnat.keyboardmarmeu;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.IAudioService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperationsRegistry;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for KeyboardMorMeu: starts it on an EditText as the system does when the
 * field is focused, touches keys on its keyboard view, and records what it asks of the system's
 * input method switch and sound effects.
 */
class KeyboardHarness {
    final EditText field;
    final KeyboardMorMeu ime;
    /** The input method id the keyboard asked the system to switch to. */
    String switchedTo;
    /** The sound effects the keyboard played. */
    final List<Integer> sounds = new ArrayList<>();

    /**
     * imeOptions becomes the field's action, which the keyboard reads from EditorInfo when its
     * enter key is touched.
     */
    KeyboardHarness(int imeOptions) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        field = new EditText(activity);
        // A single-line field reports its action to the input method. A multi-line one asks for no
        // enter action.
        field.setSingleLine();
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();
        // Set before the service is created, so the keyboard's sound effect calls reach this
        // proxy. args[0] is the effect type.
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", Proxy.newProxyInstance(
                IAudioService.class.getClassLoader(), new Class<?>[] {IAudioService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("playSoundEffect")) sounds.add((Integer) args[0]);
                    return null;
                }));
        KeyboardMorMeu.shift = 0; // a new process: no earlier test's shift
        ime = Robolectric.setupService(KeyboardMorMeu.class);
        // The system hands the input method window its token (attachToken needs a display area
        // that Robolectric's window manager doesn't give) and its privileged operations.
        IBinder token = new Binder();
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, token));
        InputMethodPrivilegedOperations ops = new InputMethodPrivilegedOperations();
        // Only setInputMethod is handled. It records the id and completes the future, so a caller
        // waiting on the result gets it.
        ops.set(new IInputMethodPrivilegedOperations.Default() {
            @Override
            public void setInputMethod(String id, AndroidFuture future) {
                switchedTo = id;
                future.complete(null);
            }
        });
        // Registered under the same token given to the window, so lookups by that token find these
        // operations.
        InputMethodPrivilegedOperationsRegistry.put(token, ops);
        startInput();
    }

    /**
     * The system's part when the field gains focus: startInput with the field's connection, then
     * the window is shown, which calls onStartInputView.
     */
    void startInput() {
        EditorInfo info = new EditorInfo();
        // A fresh EditorInfo each time, which onCreateInputConnection fills with the field's
        // imeOptions.
        method().startInput(field.onCreateInputConnection(info), info);
        ime.showWindow(true);
        // An input method window takes no focus: the field's window keeps it.
        field.getViewRootImpl().windowFocusChanged(true);
        // Runs queued main-thread work, so callers see its effects as soon as this returns.
        shadowOf(getMainLooper()).idle();
    }

    /** The system's part when the field is left: the window is hidden, which calls onFinishInputView. */
    void finishInput() {
        ime.hideWindow();
    }

    private InputMethodService.InputMethodImpl method() {
        return (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
    }

    CustomKeyboardView view() {
        return find(ime.getWindow().getWindow().getDecorView());
    }

    /**
     * Depth-first. Returns the first keyboard view found, or null when none is in the window.
     */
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

    /** The key with this code on the page that the view shows, or null. */
    Keyboard.Key key(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            // Only each key's first code is compared.
            if (key.codes[0] == code) return key;
        }
        return null;
    }

    /** Touches the key with this code on the keyboard view: down, then up, at its centre. */
    void touch(int code) {
        Keyboard.Key key = key(code);
        if (key == null) throw new AssertionError("no key " + code + " on this keyboard page");
        CustomKeyboardView view = view();
        // Key coordinates are relative to the keyboard, so the view's padding is added to hit the
        // key's centre in view coordinates.
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    void type(String text) {
        // Each character is used as a key code, so only characters with their own key on the page
        // shown can be typed. Any other throws.
        for (char c : text.toCharArray()) touch(c);
    }

    String text() {
        return field.getText().toString();
    }
}
