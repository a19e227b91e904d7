/*
 * Robolectric tests of the setup screen and the settings screen. ime writes the default input
 * method and the enabled list, which together decide which setup steps show as done. flag and
 * database write a JSON file and point the system property firebase.database.file at it, which the
 * Firebase database classes read. InterstitialAd's isLoaded becomes true on loadAd and false on
 * show, so a true value after an action means an ad was loaded but not shown, and a false value
 * means it was shown. Static fields of both activities carry over between tests, so @Before resets
 * them.
 */
package com.zendeno.arnat.keyboardmarmeu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Input method ids in the package/.Class form stored in Settings.Secure.DEFAULT_INPUT_METHOD;
     * OTHER is a keyboard other than this one.
     */
    static final String OURS = "com.zendeno.arnat.keyboardmarmeu/.KeyboardMorMeu", OTHER = "com.example.other/.Ime";
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // Static fields survive from one test to the next, so each one is set back to its start
        // value. The phone then starts with another keyboard as default and this one not enabled.
        MainActivity.mShowVal = null;
        SettingsActivity.ShowAds = false;
        SettingsActivity.seekleval = 10; // as in a new process
        ime(OTHER, false);
    }

    @After
    public void noDatabase() {
        // Clears the file path so that a later test that sets none does not read this test's
        // database.
        System.clearProperty("firebase.database.file");
    }

    /** The phone's default input method, and whether this keyboard is among the enabled ones. */
    void ime(String current, boolean enabled) {
        // The enabled list always holds OTHER, and holds this keyboard only when enabled is true.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, current);
        List<InputMethodInfo> list = new ArrayList<>();
        list.add(new InputMethodInfo("com.example.other", "com.example.other.Ime", "Other", null));
        if (enabled) list.add(new InputMethodInfo(app.getPackageName(), KeyboardMorMeu.class.getName(), "Ours", null));
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(list);
    }

    /** The remote flag, served by the Firebase stand-in. */
    static void flag(String value) throws Exception {
        // The value is placed between quotes without escaping, so it must contain no quote or
        // backslash.
        database("{\"condition advt\": \"" + value + "\"}");
    }

    static void database(String json) throws Exception {
        // A new temp file for each call, removed when the JVM exits; only the latest path set in
        // the property is read.
        File f = File.createTempFile("database", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes());
        System.setProperty("firebase.database.file", f.getPath());
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // setup runs create, start and resume, and idling the main looper then runs any work they
        // posted before the test asserts.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    static MainActivity main() {
        return open(MainActivity.class).get();
    }

    /** A step's button shows until the step is done, then its check shows instead. */
    static void step(Activity a, int button, int check, boolean done) {
        assertEquals(done ? View.GONE : View.VISIBLE, a.findViewById(button).getVisibility());
        assertEquals(done ? View.VISIBLE : View.GONE, a.findViewById(check).getVisibility());
    }

    static String next(Activity a) {
        // Takes the next recorded start, so each call consumes it; it throws if no activity was
        // started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static boolean adLoaded(MainActivity a) {
        // mInterstitialAd is private, so it is read by reflection.
        return ReflectionHelpers.<InterstitialAd>getField(a, "mInterstitialAd").isLoaded();
    }

    @Test
    public void enableStepOpensImeSettingsUntilEnabled() {
        MainActivity a = main();
        step(a, R.id.btset1, R.id.checkset1, false);
        a.findViewById(R.id.btset1).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        ime(OTHER, true);
        // The screen checks the steps again on regaining focus, standing in here for the return
        // from the system's settings.
        a.onWindowFocusChanged(true); // back from the system's settings
        step(a, R.id.btset1, R.id.checkset1, true);
    }

    @Test
    public void chooseStepIsCheckedAgainWhenFocusComesBack() {
        MainActivity a = main();
        step(a, R.id.btset2, R.id.checkset2, false);
        a.findViewById(R.id.btset2).performClick(); // the system's picker, which Robolectric doesn't record
        ime(OURS, true);
        a.onWindowFocusChanged(true);
        step(a, R.id.btset2, R.id.checkset2, true);
    }

    @Test
    public void currentKeyboardGoesStraightToSettings() {
        ime(OURS, true);
        MainActivity a = main();
        // When this keyboard is already the default, setup skips its steps, opens settings at once
        // and finishes.
        assertEquals(SettingsActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsItemOpensSettingsAndTheAdOnShow() throws Exception {
        flag("show");
        MainActivity a = main();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next(a));
        // With the flag at "show", the ad is loaded and then shown, so isLoaded is false.
        assertFalse(adLoaded(a));
    }

    @Test
    public void noAdAfterNotShowOrWithoutNetwork() throws Exception {
        flag("show");
        ActivityController<MainActivity> c = open(MainActivity.class);
        flag("not show");
        // The flag is changed while the screen is open and then read again on the restart, so the
        // ad stays loaded and unshown.
        c.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        shadowOf(c.get()).clickMenuItem(R.id.action_settings);
        assertTrue(adLoaded(c.get()));

        flag("show");
        // The flag says "show", but with no active network the ad is still not shown.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity a = main();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertTrue(adLoaded(a));
    }

    @Test
    public void noFlagInTheDatabaseShowsNoAd() throws Exception {
        database("{}");
        MainActivity a = main();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertTrue(adLoaded(a));
        // Leaving the settings screen with no flag also leaves its static ad loaded and unshown.
        open(SettingsActivity.class).pause();
        assertTrue(SettingsActivity.mInterstitialAd.isLoaded());
    }

    SharedPreferences kept() {
        // The private file where the setup screen keeps the flag under My_Show.
        return app.getSharedPreferences("PREF_BT_KEYBOARD", 0);
    }

    @Test
    public void pauseKeepsTheFlagLastRead() throws Exception {
        flag("show");
        open(MainActivity.class).pause();
        assertEquals("show", kept().getString("My_Show", null));
    }

    @Test
    public void withoutTheDatabaseTheKeptFlagStays() {
        kept().edit().putString("My_Show", "show").commit();
        // With no database file set, pause keeps the earlier stored "show" rather than clearing
        // it.
        open(MainActivity.class).pause();
        assertEquals("show", kept().getString("My_Show", null));
    }

    @Test
    public void settingsShowSavedValuesAndSaveChanges() {
        // the default preferences, which the keyboard reads at its next input start
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("My_Theme_nat", "3").putInt("My_Numseekleval", 4).commit();
        SettingsActivity s = open(SettingsActivity.class).get();
        PreferenceFragmentCompat f =
                (PreferenceFragmentCompat) s.getSupportFragmentManager().findFragmentById(R.id.settings);
        // Theme "3" is summarised as "004 Cid Pink"; size and height were never saved and show
        // "Medium".
        assertEquals("004 Cid Pink", f.findPreference("My_Theme_nat").getSummary());
        assertEquals("Medium", f.findPreference("My_size_cha_nat").getSummary());
        assertEquals("Medium", f.findPreference("My_set_floating_nat").getSummary());
        assertEquals(4, ((SeekBarPreference) f.findPreference("My_Numseekleval")).getValue());
        ((ListPreference) f.findPreference("My_size_cha_nat")).setValue("3");
        // Setting a list preference writes it to the default preferences that the keyboard reads.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("My_size_cha_nat", ""));
    }

    @Test
    public void upGoesToSetupAndLeavingShowsTheAd() throws Exception {
        flag("show");
        ActivityController<SettingsActivity> c = open(SettingsActivity.class);
        // Robolectric doesn't record navigateUpTo: the item is taken and leads to the parent screen.
        assertTrue(shadowOf(c.get()).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                c.get().getSupportParentActivityIntent().getComponent().getClassName());
        c.pause();
        // Leaving after "show" shows the static ad, so isLoaded is false.
        assertFalse(SettingsActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void leavingSettingsShowsNoAdAfterNotShow() throws Exception {
        SettingsActivity.ShowAds = true;
        flag("not show");
        open(SettingsActivity.class).pause();
        // The flag read from the database decides, even though ShowAds was left true.
        assertTrue(SettingsActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void themeHelpersGiveNamesPicturesAndColours() {
        // Theme "0" maps to "001 John Black"; there are 13 items, each with a drawable.
        assertEquals("001 John Black", ThemeItems.getNameTheme("0"));
        List<ThemeItem> items = ThemeItems.getThemeNatset(app);
        assertEquals(13, items.size());
        for (ThemeItem item : items) assertNotNull(app.getDrawable(item.getThemeImage()));
        // Index -1 gives colour 0, and index 3 gives the holo orange light colour.
        assertEquals(0, ThemeItems.getThemeColor(app, -1));
        assertEquals(app.getColor(android.R.color.holo_orange_light), ThemeItems.getThemeColor(app, 3));
    }

    @Test
    public void themeNameThrowsOnTextAndPastTheList() {
        // The name is found by parsing the string as an index, so "x" fails to parse and "13" is
        // past the end.
        assertThrows(NumberFormatException.class, () -> ThemeItems.getNameTheme("x"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ThemeItems.getNameTheme("13"));
    }
}
