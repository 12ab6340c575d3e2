/*
 * Checks that the loading bar ends full at 212 and that FIRE answers the sound question yes,
 * saving record 1 as {2}. Any key then reaches the title, whose items must be
 * StringTable.titleMenu itself.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Loading bar, sound question, "按任意键继续", title menu. */
public class StartTest extends GameHarness {
    @Test
    public void loadsAsksForSoundAndReachesTitle() {
        start();
        // the loading bar ran to its end before the question
        assertEquals(212, canvas.loadBarWidth);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 8);
        assertTrue(canvas.soundOn);
        assertArrayEquals(new byte[] {2}, new SaveStore().load("tangram", 1));
        press(DOWN);
        waitForMenu(-4);
        assertSame(StringTable.titleMenu, field(canvas, "menuItems"));
    }
}
