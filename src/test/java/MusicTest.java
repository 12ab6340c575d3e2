/*
 * Walks the game from the title through level 1-1 and its clear back to the title with sound on,
 * checking SoundManager.lastPlayed after each screen. It then turns sound off and checks that
 * opening a level leaves that pair unchanged.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Track 1 in menus, 2 in play, 0 once on a cleared level; nothing with sound off. */
public class MusicTest extends GameHarness {
    @Test
    public void followsTheScreens() {
        startToTitle(true);
        SoundManager sound = TangramCanvas.soundManager;
        assertArrayEquals(new int[] {1, -1}, sound.lastPlayed);
        openLevel(1, 1);
        assertArrayEquals(new int[] {2, -1}, sound.lastPlayed);
        press(FIRE);
        playLevel(LEVEL_1);
        waitFor(() -> TangramCanvas.game.state == 47);
        assertArrayEquals(new int[] {0, 1}, sound.lastPlayed);

        press(FIRE);
        waitFor(() -> TangramCanvas.state == 6);
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        waitForMenu(5);
        press(SOFT_RIGHT);
        waitForMenu(-4);
        assertArrayEquals(new int[] {1, -1}, sound.lastPlayed);
        // sound off
        press(DOWN, 3);
        press(FIRE);
        waitForMenu(2);
        // Five LEFT presses bring any level from 0..5 down to 0, which is what sound off means
        // here.
        press(LEFT, 5);
        press(FIRE);
        waitForMenu(-4);
        openLevel(1, 1);
        assertArrayEquals(new int[] {1, -1}, sound.lastPlayed);
    }
}
