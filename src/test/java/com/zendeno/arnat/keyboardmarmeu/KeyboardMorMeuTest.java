package com.zendeno.arnat.keyboardmarmeu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardMorMeuTest {

    @Test
    public void typesThaiThenEnglishAfterTheLanguageKey() {
        KeyboardHarness kb = new KeyboardHarness(0);
        kb.touch('ก');
        kb.touch(4);
        kb.touch('a');
        assertEquals("กa", kb.text());
    }
}
