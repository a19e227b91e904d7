/*
 * Robolectric tests that act as the user on KeyboardMorMeu through KeyboardHarness. Each test
 * builds a fresh harness, whose field is focused and whose keyboard has already started, and
 * touches keys by their codes. It then checks the field's text, the keys on the page shown, the
 * shift state, the input method switch asked for, or the sounds played. Settings reach the
 * keyboard only through the default SharedPreferences, which save writes and which are read at
 * each startInput, so a test changes them between finishInput and startInput.
 */
package com.zendeno.arnat.keyboardmarmeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardMorMeuTest {

    @Test
    public void typesThaiThenEnglishAfterTheLanguageKey() {
        KeyboardHarness kb = new KeyboardHarness(0);
        kb.touch('ก');
        // Code 4 is the language key: the first page is the Thai letters, and after 4 the English
        // page holds 'a', so the field ends as "กa".
        kb.touch(4);
        kb.touch('a');
        assertEquals("กa", kb.text());
    }

    /**
     * Writes the five settings the keyboard reads; commit is synchronous, so the values are stored
     * before the next startInput reads them.
     */
    private static void save(String theme, String size, String height, int level, String language) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("My_Theme_nat", theme).putString("My_size_cha_nat", size)
                .putString("My_set_floating_nat", height).putInt("My_Numseekleval", level)
                .putString("My_set_Language_nat", language).commit();
    }

    @Test
    public void buildsTheViewFromTheSettingsAtEachInputStart() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // The first view is kept and checked only after the restart, and it must still show the
        // defaults, so each input start has to inflate a new view rather than restyle this one.
        CustomKeyboardView defaults = kb.view();
        kb.finishInput();
        // As the asserts below show, theme "2", size "3", height "3", level 0 and language "2"
        // give a blue background, 24dp white key text, 60dp keys, half alpha and the English page,
        // where 'q' is.
        save("2", "3", "3", 0, "2");
        kb.startInput();
        CustomKeyboardView view = kb.view();
        float density = view.getResources().getDisplayMetrics().density;
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        assertEquals(view.getResources().getColor(R.color.bgKeyboard_blue),
                ((ColorDrawable) view.getBackground()).getColor());
        // mKeyTextSize is KeyboardView's private int in pixels, so the delta of 1 absorbs the
        // rounding of 24 times the density.
        assertEquals(24 * density, (int) ReflectionHelpers.getField(view, "mKeyTextSize"), 1);
        assertEquals(0xFFFFFFFF, (int) ReflectionHelpers.getField(view, "mKeyTextColor"));
        assertEquals(Math.round(60 * density), kb.key('q').height);
        assertEquals(1f, defaults.getAlpha(), 0.001f);
        assertEquals(Math.round(50 * density), defaults.getKeyboard().getKeys().get(0).height);

        kb.finishInput();
        // Theme "9" gives a bitmap background and black key text, size "1" and height "1" give
        // 16dp text and 40dp keys, and language "1" shows the Thai page, where 'ก' is.
        save("9", "1", "1", 10, "1");
        kb.startInput();
        view = kb.view();
        assertTrue(view.getBackground() instanceof BitmapDrawable);
        assertEquals(16 * density, (int) ReflectionHelpers.getField(view, "mKeyTextSize"), 1);
        assertEquals(0xFF000000, (int) ReflectionHelpers.getField(view, "mKeyTextColor"));
        assertEquals(Math.round(40 * density), kb.key('ก').height);
    }

    @Test
    public void upperCasesEnglishLettersWhileShiftIsOnOrLocked() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // Trace: 4 goes to English; one shift upper-cases only the next letter, so "ab" gives
        // "Ab"; two presses lock it for "CD"; a third press unlocks it for "e"; the symbols page
        // adds "1", which gives "AbCDe1".
        kb.touch(4);
        kb.touch(Keyboard.KEYCODE_SHIFT);
        assertTrue(kb.view().isShifted());
        kb.type("ab");
        assertFalse(kb.view().isShifted());
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.type("cd");
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.type("e");
        kb.touch(Keyboard.KEYCODE_MODE_CHANGE);
        kb.type("1");
        assertEquals("AbCDe1", kb.text());
    }

    @Test
    public void thaiShiftShowsTheShiftedKeysOnceOrLocked() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // On the Thai page, shift shows a page of shifted keys instead of upper-casing. '๑' is
        // typed from that page, after which the unshifted page is back and '๒' is not found on it.
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.type("๑");
        assertNull(kb.key('๒'));
        // Two presses lock the shifted page, so both '๒' and 'ฎ' come from it.
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.type("๒ฎ");
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.touch(Keyboard.KEYCODE_MODE_CHANGE);
        kb.touch(-3); // back on the unshifted letters
        kb.type("ก");
        assertEquals("๑๒ฎก", kb.text());
    }

    @Test
    public void dropsAThaiMarkThatCannotFollowTheOneBefore() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // The greeting is kept whole, and each later group loses its second mark: "ก่่" gives
        // "ก่", "า้" gives "า" and "กิี" gives "กิ".
        kb.type("สวัสดี ");
        kb.type("ก่่");   // tone mark after a tone mark
        kb.type("า้");    // tone mark after a trailing vowel
        kb.type("กิี");   // upper vowel after an upper vowel
        assertEquals("สวัสดี ก่ากิ", kb.text());
    }

    @Test
    public void deleteRemovesTheCharacterBeforeTheCursor() {
        KeyboardHarness kb = new KeyboardHarness(0);
        kb.type("กข");
        kb.touch(Keyboard.KEYCODE_DELETE);
        assertEquals("ก", kb.text());
    }

    @Test
    public void enterPerformsTheFieldsActionOrSendsEnter() {
        // Each action gets a new harness because imeOptions are set when the field is built. Both
        // listeners add to one list, with the key code negated so that it can't be taken for an
        // action id.
        List<Integer> seen = new ArrayList<>();
        for (int action : new int[] {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT}) {
            KeyboardHarness kb = new KeyboardHarness(action);
            kb.field.setOnEditorActionListener((v, id, event) -> seen.add(id));
            kb.field.setOnKeyListener((v, code, event) -> seen.add(-code));
            kb.touch(Keyboard.KEYCODE_DONE);
        }
        // GO, SEARCH and SEND reach the field as editor actions, while NEXT comes as an Enter key
        // event, recorded as -KEYCODE_ENTER.
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND, -KeyEvent.KEYCODE_ENTER), seen);
    }

    @Test
    public void symbolKeyCyclesTheSymbolPagesAndLettersComesBack() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // The symbols key first shows the digit page, then the Thai digit page, and from then on
        // it swaps between these two.
        for (String page : new String[] {"ก", "1", "๑", "1", "๑"}) {
            if (!page.equals("ก")) kb.touch(Keyboard.KEYCODE_MODE_CHANGE);
            assertNotNull(page, kb.key(page.charAt(0)));
        }
        kb.touch(-3);
        kb.touch(4);
        // On the English letters, the symbols key swaps between the '1' page and the '~' page; no
        // page key types anything, so the field ends with only "q".
        for (String page : new String[] {"q", "1", "~", "1"}) {
            if (!page.equals("q")) kb.touch(Keyboard.KEYCODE_MODE_CHANGE);
            assertNotNull(page, kb.key(page.charAt(0)));
        }
        kb.touch(-3);
        kb.type("q");
        assertEquals("q", kb.text());
    }

    @Test
    public void theLanguageInUseWhenTheFieldIsLeftIsShownNextTime() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // Each restart shows the language in use when the field was left: English with 'q' after
        // the first toggle, then Thai with 'ก' after the second.
        kb.touch(4);
        kb.finishInput();
        kb.startInput();
        assertNotNull(kb.key('q'));
        kb.touch(4);
        kb.finishInput();
        kb.startInput();
        assertNotNull(kb.key('ก'));
    }

    @Test
    public void voiceKeySwitchesToAnInstalledVoiceInputOnly() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // Code 8 is the voice key; with no voice input method listed, no switch is asked for and
        // switchedTo stays null.
        kb.touch(8);
        assertNull(kb.switchedTo);
        InputMethodInfo voice = new InputMethodInfo("com.google.android.voicesearch",
                "com.google.android.voicesearch.ime.VoiceInputMethodService", "Voice", null);
        // Once the voice search method is listed, the same key asks to switch to its id, which the
        // harness's privileged operations record.
        shadowOf(kb.ime.getSystemService(InputMethodManager.class)).setInputMethodInfoList(Arrays.asList(voice));
        kb.touch(8);
        assertEquals(voice.getId(), kb.switchedTo);
    }

    @Test
    public void settingsKeyOpensTheSettingsScreenWithShiftOff() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // Shift is locked first, so the asserts below show that opening settings turns it off in
        // the static shift and on the view.
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.touch(Keyboard.KEYCODE_SHIFT);
        kb.touch(Keyboard.KEYCODE_ALT);
        Intent started = shadowOf(kb.ime.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // A service can start an activity only with FLAG_ACTIVITY_NEW_TASK, so the flag must be
        // set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, KeyboardMorMeu.shift);
        assertFalse(kb.view().isShifted());
    }

    @Test
    public void eachKeyPlaysItsClick() {
        KeyboardHarness kb = new KeyboardHarness(0);
        // The harness records playSoundEffect calls in order: space (32), Done, Delete and a
        // letter each play their own effect.
        kb.touch(32);
        kb.touch(Keyboard.KEYCODE_DONE);
        kb.touch(Keyboard.KEYCODE_DELETE);
        kb.touch('ก');
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_RETURN,
                AudioManager.FX_KEYPRESS_DELETE, AudioManager.FX_KEYPRESS_STANDARD), kb.sounds);
    }
}
