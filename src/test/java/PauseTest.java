import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: hidden, the game parks on the continue prompt; the left soft key brings it back. */
public class PauseTest extends GameHarness {
    @Test
    public void parksAndResumes() {
        startToTitle(true);
        openLevel(1, 1);
        // what the emulator does when the MIDlet is hidden and shown again
        canvas.hideNotify();
        assertEquals(52, TangramCanvas.state);
        canvas.showNotify();
        press(FIRE);
        assertEquals(52, TangramCanvas.state);
        press(SOFT_LEFT);
        waitForBoard();
        // the same level, its tutorial still open
        assertTrue(((boolean[]) field(TangramCanvas.game, "tutorialPending"))[2]);
    }
}
