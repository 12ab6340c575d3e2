/*
 * Opens the score table, the title's third item, on a fresh store and checks five default entries
 * falling by 1000 from 5000, then returns with the right soft key.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The score table shows the default names and scores and goes back. */
public class HighScoresTest extends GameHarness {
    @Test
    public void showsTheDefaultTable() {
        startToTitle(false);
        press(DOWN, 2);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 7);
        assertArrayEquals(new int[] {5000, 4000, 3000, 2000, 1000}, canvas.scoreValues);
        assertArrayEquals(new String[] {"admin", "admin", "admin", "admin", "admin"}, (String[]) field(canvas, "scoreNames"));
        press(SOFT_RIGHT);
        waitForMenu(-4);
    }
}
