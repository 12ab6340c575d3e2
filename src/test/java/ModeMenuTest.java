/*
 * Checks that both locked modes only raise a help notice on a fresh store: the right soft key
 * clears it, FIRE clears it too without leaving state 5, and the right soft key then returns to
 * the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mode menu; timed and random stay locked below progress 19; back to the title. */
public class ModeMenuTest extends GameHarness {
    @Test
    public void locksTimedAndRandomAndGoesBack() {
        startToTitle(false);
        press(FIRE);
        waitForMenu(5);
        assertSame(StringTable.modeMenu, field(canvas, "menuItems"));
        // Up from item 1 wraps to item 4.
        press(UP);
        assertEquals(4, canvas.selectedItem);
        press(FIRE);
        assertTrue((Boolean) field(canvas, "helpShown"));
        press(SOFT_RIGHT);
        assertFalse((Boolean) field(canvas, "helpShown"));
        press(UP);
        press(FIRE);
        assertTrue((Boolean) field(canvas, "helpShown"));
        press(FIRE);
        assertEquals(5, TangramCanvas.state);
        assertFalse((Boolean) field(canvas, "helpShown"));
        press(SOFT_RIGHT);
        waitForMenu(-4);
    }
}
