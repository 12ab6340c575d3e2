/*
 * Picks exit by wrapping up from the first title item, then checks the end screen, a 30-byte
 * record 4, the canvas loop stopping and the MIDlet unloading.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit shows the end screen, saves the level data and ends the MIDlet. */
public class ExitTest extends GameHarness {
    @Test
    public void endsTheMidlet() {
        startToTitle(false);
        press(UP);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == -7);
        assertEquals(30, new SaveStore().load("tangram", 4).length);
        waitFor(() -> !canvas.running);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Main));
    }
}
