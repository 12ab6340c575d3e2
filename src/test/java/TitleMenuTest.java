/*
 * UP from item 1 wraps to 7 and DOWN wraps back to 1. The easter text turns on only with the
 * eleventh '*' and off with the twelfth. FIRE on item 1 opens menu 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The title menu wraps, chooses, and shows the easter text on the eleventh '*'. */
public class TitleMenuTest extends GameHarness {
    @Test
    public void wrapsShowsTheEasterTextAndChooses() {
        startToTitle(false);
        press(UP);
        assertEquals(7, canvas.selectedItem);
        press(DOWN);
        assertEquals(1, canvas.selectedItem);
        press(STAR, 10);
        assertFalse(canvas.showEasterEgg);
        press(STAR);
        assertTrue(canvas.showEasterEgg);
        press(STAR);
        assertFalse(canvas.showEasterEgg);
        press(FIRE);
        waitForMenu(5);
    }
}
