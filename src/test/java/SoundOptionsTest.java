/*
 * Moves the sound level in options to check its clamps at 5 and 0, then sets 3 and confirms, so
 * record 1 holds {3} and track 1 plays. A later change left with the back key leaves record 1 at
 * 3.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sound level 0..5; confirm saves record 1 and plays; back keeps the saved level. */
public class SoundOptionsTest extends GameHarness {
    @Test
    public void setsSavesAndPlays() {
        startToTitle(true);
        openOptions();
        press(RIGHT, 4);
        assertEquals(5, canvas.soundLevel);
        // From 5, six LEFT presses would go below 0, so 0 shows the lower clamp.
        press(LEFT, 6);
        assertEquals(0, canvas.soundLevel);
        press(RIGHT, 3);
        press(FIRE);
        waitForMenu(-4);
        assertArrayEquals(new byte[] {3}, new SaveStore().load("tangram", 1));
        assertArrayEquals(new int[] {1, -1}, TangramCanvas.soundManager.lastPlayed);

        openOptions();
        press(LEFT);
        // The back key drops the unconfirmed change, so the saved byte is still 3.
        press(SOFT_RIGHT);
        waitForMenu(-4);
        assertArrayEquals(new byte[] {3}, new SaveStore().load("tangram", 1));
    }

    private void openOptions() {
        press(DOWN, 3);
        press(FIRE);
        waitForMenu(2);
    }
}
