/*
 * Covers MarsUtil's chat input area. This is a dialog with an edit text, a character counter and a
 * send button, shown by showInputArea or showInputAreaWithNoInputBox. A global-layout listener on
 * the activity's decor view turns a shrinking visible frame into a keyboard height. setUp clears
 * MarsUtil's static dialog and keyboard height, launches the app and records the full frame
 * height. keyboard(h) then shrinks the display by h and fires a layout pass. The game hears text
 * changes, sends, and keyboard show and hide as UIOther and CommonManager messages.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavio.escape.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputBoxTest {
    private AppActivity activity;
    private int fullHeight;

    @Before
    public void setUp() {
        // MarsUtil keeps the dialog and keyboard height in static fields. Clearing them means a
        // box from an earlier test is not reused.
        ReflectionHelpers.setStaticField(MarsUtil.class, "mGEditBox", null);
        ReflectionHelpers.setStaticField(MarsUtil.class, "mKeyBoradHeight", 0);
        activity = GameHost.start();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        fullHeight = frame.height();
        keyboard(0); // the listener's first layout only records the height
    }

    private Dialog show(boolean inputBox, int min, int max, String content, String hint) {
        if (inputBox) {
            MarsUtil.showInputArea(min, max, content, hint, "tag");
        } else {
            MarsUtil.showInputAreaWithNoInputBox(min, max, content, hint, "tag");
        }
        // Showing happens through posted work, so 300 ms of idling runs it before the latest
        // dialog is read.
        GameHost.idle(300);
        return ShadowDialog.getLatestDialog();
    }

    /** Robolectric's View.getWindowVisibleDisplayFrame reads the display size: shrink it by the keyboard. */
    private void keyboard(int height) {
        // The height is taken away from the full height recorded in setUp, so keyboard(0) restores
        // the whole frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight - height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        GameHost.idle(0);
    }

    /**
     * Keeps only the messages this feature sends to the game.
     */
    private static List<String> inputMessages() {
        List<String> out = new ArrayList<>();
        for (String m : GameHost.unityMessages()) {
            if (m.startsWith("UIOther.") || m.startsWith("CommonManager.IChatKeyboardChangedCallback")) {
                out.add(m);
            }
        }
        return out;
    }

    @Test
    public void inputAreaShowsTextCountsAndSendsOnlyWithinRange() {
        // Range 2 to 5 with initial text "ab", so the counter starts at 2/5.
        Dialog dialog = show(true, 2, 5, "ab", "Say it");
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.edit_text);
        TextView counter = dialog.findViewById(R.id.tv_txt_num);
        assertEquals("ab", edit.getText().toString());
        assertEquals("2/5", counter.getText().toString());
        assertEquals("Say it", edit.getHint().toString());

        // "abcdef" is 6 characters, above the maximum of 5, so the counter shows 6/5 and send is
        // disabled.
        edit.setText("abcdef");
        assertEquals("6/5", counter.getText().toString());
        assertFalse(dialog.findViewById(R.id.btn_send).isEnabled());
        dialog.findViewById(R.id.btn_send).performClick(); // the click checks the range itself
        // One character is below the minimum of 2; "abc" falls inside the range and enables send.
        edit.setText("a");
        assertFalse(dialog.findViewById(R.id.btn_send).isEnabled());
        edit.setText("abc");
        assertTrue(dialog.findViewById(R.id.btn_send).isEnabled());
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("abc", MarsUtil.getInputAreaConent(0));
        // The text set by show sends no change message. The click while "abcdef" was too long sent
        // no OnEditInfoBack; only the later send of "abc" did.
        assertEquals(List.of("CommonManager.IChatKeyboardChangedCallback(abcdef)",
                "CommonManager.IChatKeyboardChangedCallback(a)",
                "CommonManager.IChatKeyboardChangedCallback(abc)",
                "UIOther.OnEditInfoBack(abc)"), inputMessages());

        // Showing again while open reuses the dialog with the new text and limits.
        assertSame(dialog, show(true, 1, 8, "hello", ""));
        // The existing edit text and counter now show the new text against the new maximum: 5 of
        // 8.
        assertEquals("hello", edit.getText().toString());
        assertEquals("5/8", counter.getText().toString());

        // Hiding closes the dialog and clears the kept text, so the next show builds a new dialog.
        MarsUtil.hideInputArea();
        assertFalse(dialog.isShowing());
        assertEquals("", MarsUtil.getInputAreaConent(0));
        Dialog next = show(true, 1, 10, "", "");
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
        assertEquals("", ((EditText) next.findViewById(R.id.edit_text)).getText().toString());
    }

    @Test
    public void keyboardShowAndHideReachGameWithHeight() {
        // Without an input box the height is kept but the game is not told.
        keyboard(300);
        // With no box open, the measured 300 is still recorded, and keyboard(0) puts it back to 0.
        assertEquals(300, MarsUtil.getKeyBoardHeight(0));
        keyboard(0);
        assertEquals(0, MarsUtil.getKeyBoardHeight(0));
        assertEquals(List.of(), inputMessages());

        Dialog dialog = show(true, 1, 10, "hi", "");
        keyboard(150); // 200 px or less is no keyboard
        assertEquals(0, MarsUtil.getKeyBoardHeight(0));
        // 260 is above the threshold, so it is recorded and the game gets OnKeyBoardShow(260).
        keyboard(260);
        assertEquals(260, MarsUtil.getKeyBoardHeight(0));
        assertTrue(dialog.isShowing());
        keyboard(0);
        assertEquals(0, MarsUtil.getKeyBoardHeight(0));
        // The hide message carries the last shown height, 260, not the new 0.
        assertEquals(List.of("UIOther.OnKeyBoardShow(260)", "UIOther.OnKeyBoardHide(260)"), inputMessages());
        // The keyboard going down makes the box invisible, but it is kept.
        assertFalse(dialog.isShowing());
        // The text entered before survives the dialog being hidden.
        assertEquals("hi", MarsUtil.getInputAreaConent(0));
    }

    @Test
    public void noInputBoxModeReportsFixedKeyboardHeight() {
        // No-input-box mode opens a dialog too.
        Dialog dialog = show(false, 1, 10, "", "");
        assertTrue(dialog.isShowing());
        keyboard(250);
        assertEquals(250, MarsUtil.getKeyBoardHeight(0));
        // The measured 250 is kept locally, but the game is told 320, as the test name calls a
        // fixed height.
        assertEquals(List.of("UIOther.OnKeyBoardShow(320)"), inputMessages());
        MarsUtil.invisibleInputArea();
        // invisibleInputArea hides the dialog only once the looper runs.
        GameHost.idle(0);
        assertFalse(dialog.isShowing());
    }
}
