/*
 * A runner for the app rather than a check. It enables this keyboard but keeps another one as
 * default, so the setup screen shows its steps, and it prints and draws that screen. It then
 * starts KeyboardHarness with the action from -Daction and touches each key from -Dkeys, keeping
 * the last activity those touches started. It prints the field's text, the page's resource name,
 * the shift state and the top row, and draws the keyboard. If a touch opened settings, it opens
 * that screen from the same intent and prints each preference.
 */
package com.zendeno.arnat.keyboardmarmeu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * The start, not a test: runs the app on Robolectric as a phone would. It launches the setup
 * screen, then starts the keyboard on a text field and touches the keys named in -Dkeys
 * (comma-separated: a character by its label, a control key by a word), and prints and draws (under
 * target/) what each screen shows. -Daction=go|search|send|next|done sets the field's IME action.
 * Run: mvn -q test -Dtest=StartApp -Dkeys=ส,ว,ั,ส,ด,ี,language,h,i
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Words for keys that have no single character; any other entry is touched by its first code
     * point.
     */
    private static final Map<String, Integer> CONTROL_KEYS = Map.of("shift", Keyboard.KEYCODE_SHIFT,
            "delete", Keyboard.KEYCODE_DELETE, "enter", Keyboard.KEYCODE_DONE,
            "symbols", Keyboard.KEYCODE_MODE_CHANGE, "letters", Keyboard.KEYCODE_CANCEL,
            "language", 4, "voice", 8, "settings", Keyboard.KEYCODE_ALT, "space", 32);

    @Test
    public void start() throws IOException {
        if (System.getProperty("firebase.database.file") == null) {
            // The default file path is relative to the working directory, and
            // -Dfirebase.database.file overrides it.
            System.setProperty("firebase.database.file", "stubs/database.json");
        }
        String me = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(Arrays.asList(
                        new InputMethodInfo(me, KeyboardMorMeu.class.getName(), "Keyboard", null)));
        // Another keyboard stays the default, because when this one is the default setup goes
        // straight to settings and shows no steps.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");

        Activity setup = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Setup screen:");
        step(setup, "1", R.id.btset1, R.id.checkset1);
        step(setup, "2", R.id.btset2, R.id.checkset2);
        draw(setup.getWindow().getDecorView(), "setup");

        String action = System.getProperty("action", "");
        // For example, -Daction=search reads EditorInfo.IME_ACTION_SEARCH by name; an empty value
        // gives IME_ACTION_UNSPECIFIED.
        KeyboardHarness kb = new KeyboardHarness(action.isEmpty() ? EditorInfo.IME_ACTION_UNSPECIFIED
                : ReflectionHelpers.getStaticField(EditorInfo.class, "IME_ACTION_" + action.toUpperCase()));
        Intent settings = null;
        for (String key : System.getProperty("keys", "").split(",")) {
            // An empty -Dkeys splits into one empty string, which is skipped, as are empty entries
            // between commas.
            if (key.isEmpty()) continue;
            // "shift" maps to KEYCODE_SHIFT, while "ก" is not in the map and becomes its code
            // point; a longer word not in the map, such as "hi", touches only 'h'.
            kb.touch(CONTROL_KEYS.getOrDefault(key, key.codePointAt(0)));
            // Each touch takes any start it caused from the queue, so a later touch cannot report
            // an earlier start.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) settings = started;
        }
        System.out.println("Field: \"" + kb.text() + "\"");
        // MyKeyboardState holds the resource id of the page shown, and its entry name is printed.
        int page = ReflectionHelpers.getField(kb.ime, "MyKeyboardState");
        StringBuilder row = new StringBuilder();
        for (Keyboard.Key key : kb.view().getKeyboard().getKeys()) {
            // The top row is the keys with y of 0, shown upper-cased while the view is shifted.
            if (key.y == 0) row.append(' ').append(kb.view().isShifted() ? key.label.toString().toUpperCase() : key.label);
        }
        System.out.println("Keyboard page: " + kb.ime.getResources().getResourceEntryName(page)
                + (KeyboardMorMeu.shift == 1 ? ", shift on" : KeyboardMorMeu.shift == 2 ? ", shift locked" : "")
                + "; top row:" + row);
        draw(kb.view(), "keyboard");

        if (settings != null) {
            // The settings screen is built from the intent the keyboard started, so it opens with
            // the same extras and flags.
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
            PreferenceScreen prefs = ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                    .findFragmentById(R.id.settings)).getPreferenceScreen();
            System.out.println("Settings screen:");
            for (int i = 0; i < prefs.getPreferenceCount(); i++) {
                Preference pref = prefs.getPreference(i);
                Object value = pref.getSharedPreferences().getAll().get(pref.getKey());
                // Shows a preference's summary when it has one, else the raw value saved under its
                // key.
                System.out.println("  " + pref.getTitle() + ": " + (pref.getSummary() != null ? pref.getSummary() : value));
            }
            draw(screen.getWindow().getDecorView(), "settings");
        }
    }

    private static void step(Activity screen, String number, int button, int check) {
        View bt = screen.findViewById(button);
        ImageView done = screen.findViewById(check);
        // Prints the button's text while the step is open, and "check" once it is done.
        System.out.println("  step " + number + ": " + (bt.getVisibility() == View.VISIBLE
                ? "button \"" + ((android.widget.Button) bt).getText() + "\"" : "")
                + (done.getVisibility() == View.VISIBLE ? "check" : ""));
    }

    private static void draw(View view, String name) throws IOException {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        // The width is exactly the screen's width. Screens take the full screen height, while the
        // keyboard view's height is UNSPECIFIED, so it keeps its own measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().heightPixels,
                        view instanceof CustomKeyboardView ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The PNG goes to target/ in the working directory, which must already exist for
        // FileOutputStream to open the file.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn: " + file);
    }
}
