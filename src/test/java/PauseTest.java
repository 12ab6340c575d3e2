/*
 * Hides and shows the canvas twice: from a side thread at the frame where the logos end, then
 * during a level. There the game parks in state 52 until SOFT_LEFT resumes the same board.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Hidden, the game parks on the continue prompt; the left soft key brings it back. */
public class PauseTest extends GameHarness {
    @Test
    public void parksAndResumes() {
        // hidden in the frame in which the logos end and loading is asked for, then resumed
        new Thread(() -> {
            waitFor(() -> TangramCanvas.state == -2 && TangramCanvas.nextState == -3);
            TangramCanvas starting = (TangramCanvas) field(MIDletBridge.getCurrentMIDlet(), "canvas");
            starting.hideNotify();
            starting.showNotify();
            starting.keyPressed(SOFT_LEFT);
        }).start();
        // loading still runs to the sound question
        startToTitle(true);
        openLevel(1, 1);
        // what the emulator does when the MIDlet is hidden and shown again
        canvas.hideNotify();
        assertEquals(52, TangramCanvas.state);
        canvas.showNotify();
        // FIRE must not leave the prompt; only the left soft key does.
        press(FIRE);
        assertEquals(52, TangramCanvas.state);
        press(SOFT_LEFT);
        waitForBoard();
        // the same level, its tutorial still open
        assertTrue(((boolean[]) field(TangramCanvas.game, "tutorialPending"))[2]);
    }
}
