/*
 * Opens random mode (menu 4) with progress 19 and a fixed draw of 0, which gives world 1, stage 1.
 * A draw of 56 then makes in-game menu item 2 jump to level 57.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Random mode, opened by the test with progress 19; menu item 2 jumps to another level. */
public class RandomTest extends GameHarness {
    @Test
    public void playsARandomLevelAndJumpsToAnother() {
        startToTitle(false);
        canvas.progress = 19;
        fixRandom(0);
        chooseMode(4);
        waitForBoard();
        TangramScreen game = TangramCanvas.game;
        assertEquals(1, game.mode);
        assertEquals(1, game.world);
        assertEquals(1, game.stage);
        press(FIRE);
        // level 57 of 200 is world 3, stage 17
        fixRandom(56);
        press(SOFT_LEFT);
        press(DOWN);
        press(FIRE);
        // With 200 levels over 10 worlds, each world has 20 stages, so level 57 is world 3, stage
        // 57 − 40 = 17.
        waitFor(() -> game.state == 41 && game.world == 3);
        assertEquals(17, game.stage);
        // The map must match a fresh load of level 57.
        assertArrayEquals(new LevelLoader(game).load(57), (byte[][]) field(game, "levelMap"));
    }
}
