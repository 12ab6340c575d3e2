/*
 * Checks that help left on a later page does not move the unlock notice. The locked world 2 prompt
 * (state 53) opens with the cursor at 0 and confirm selected. RIGHT deselects it, and SOFT_LEFT
 * then backs out to the title. Sending with confirm selected runs until processing ends and leaves
 * state 53, progress 0 and stars 0. Once the test sets sendConfirmed, the game opens world 2 and
 * saves its progress.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/** A locked world asks for the SMS; unpaid it asks again; a confirmed send opens it. */
public class WorldUnlockTest extends GameHarness {
    @Test
    public void asksUntilTheSendIsConfirmed() throws IOException {
        startToTitle(false);
        // help left on its third page must not move the notice off its only page
        press(DOWN, 4);
        press(FIRE);
        waitForMenu(4);
        // Ten DOWN presses page through help before SOFT_RIGHT leaves it.
        press(DOWN, 10);
        press(SOFT_RIGHT);
        waitForMenu(-4);
        openPrompt();
        assertEquals(0, canvas.cursorPos);
        assertTrue(canvas.confirmSelected);
        press(RIGHT);
        assertFalse(canvas.confirmSelected);
        press(SOFT_LEFT);
        waitForMenu(-4);

        openPrompt();
        press(SOFT_LEFT);
        assertTrue(canvas.processing);
        waitFor(() -> !canvas.processing);
        assertEquals(53, TangramCanvas.state);
        // The failed send unlocks nothing, so progress and world 2's stars stay 0.
        assertEquals(0, canvas.progress);
        assertEquals(0, canvas.levelStars[1]);

        // the purchase itself is faked here, by the test alone
        press(SOFT_LEFT);
        // Set after SOFT_LEFT so the second send sees a confirmed purchase.
        TangramCanvas.sendConfirmed = true;
        waitFor(() -> TangramCanvas.state == 6);
        assertTrue(canvas.levelMode);
        assertEquals(2, TangramCanvas.game.world);
        assertEquals(2, canvas.levelStars[1]);
        assertEquals(1, canvas.progress);
        SaveStore store = new SaveStore();
        // Record 5 holds progress as an int. In record 4's star and flag pairs, index 2 is world
        // 2's star byte.
        assertEquals(1, new DataInputStream(new ByteArrayInputStream(store.load("tangram", 5))).readInt());
        // record 4 interleaves star and flag bytes for worlds 1..10
        assertEquals(2, store.load("tangram", 4)[2]);
    }

    private void openPrompt() {
        chooseMode(1);
        waitFor(() -> TangramCanvas.state == 6);
        press(RIGHT);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 53);
    }
}
