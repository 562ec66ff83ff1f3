/*
 * Drives EditTextActivity and reads back what it told the game through nativeOnTextViewChange: the
 * text as UTF-8 bytes plus a close flag. initText sets the starting text and the length limit
 * before each screen is built. The tests cover the start state, the length cap, an undone emoji
 * paste and three ways of closing.
 */
package com.game.SuperMii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EditTextActivityTest extends GameTestBase {
    private ActivityController<EditTextActivity> popup;

    private EditText open(String text, int max) {
        EditTextActivity.initText(text, max);
        popup = Robolectric.buildActivity(EditTextActivity.class).setup();
        return popup.get().findViewById(R.id.et);
    }

    /** The text and the close flag the game was last told. */
    private Object[] lastTold() {
        List<Object[]> calls = told("nativeOnTextViewChange");
        Object[] call = calls.get(calls.size() - 1);
        // Element 0 is the method name, so [1] is the text bytes, decoded as UTF-8, and [2] is the
        // close flag.
        return new Object[]{new String((byte[]) call[1], StandardCharsets.UTF_8), call[2]};
    }

    @Test
    public void opensWithTheTextAndSendsEachChangeUpToMax() {
        EditText et = open("hello", 8);
        assertEquals("hello", et.getText().toString());
        assertEquals(5, et.getSelectionEnd());

        et.getText().append("abcdef");
        // Appending 6 characters to 5 under a limit of 8 keeps only "abc". The capped text is what
        // the game hears, with close still false.
        assertEquals("helloabc", et.getText().toString());
        assertArrayEquals(new Object[]{"helloabc", false}, lastTold());
    }

    @Test
    public void pastingThreeOrMoreCharsWithAnEmojiIsUndone() {
        EditText et = open("hi", 50);
        // The emoji is a surrogate pair, so the insert is four chars. It is undone and the game
        // hears "hi" again, while the plain "abc" insert stays.
        et.getText().insert(2, "a\uD83D\uDE00b");
        assertArrayEquals(new Object[]{"hi", false}, lastTold());
        et.getText().insert(2, "abc");
        assertArrayEquals(new Object[]{"hiabc", false}, lastTold());
    }

    @Test
    public void confirmTapOutsideAndPauseSendTheTextAndClose() {
        // Confirming with the button, tapping the outside layout and pausing each send the current
        // text with close true and finish the screen.
        for (int way = 0; way < 3; way++) {
            open("done " + way, 10);
            if (way == 0) {
                popup.get().findViewById(R.id.btn_sure).performClick();
            } else if (way == 1) {
                popup.get().findViewById(R.id.other_layout).performClick();
            } else {
                popup.pause();
            }
            assertArrayEquals(new Object[]{"done " + way, true}, lastTold());
            assertTrue(popup.get().isFinishing());
        }
    }
}
