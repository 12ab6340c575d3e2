/*
 * Walks the levels mode: worlds sit five to a row, twenty in all, FIRE opens a world's ten levels
 * and the right soft key goes back, and level 3 of world 1 loads through state 11 into game mode
 * 3, stage 3, with the map LevelLoader reads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Twenty worlds, world 1 lists its ten levels, a level loads and plays in mode 3. */
public class LevelSelectTest extends GameHarness {
    @Test
    public void listsWorldsAndLevelsAndLoadsOne() {
        startToTitle(false);
        chooseMode(1);
        waitFor(() -> TangramCanvas.state == 6);
        assertFalse(canvas.levelMode);
        // Down jumps from item 1 to item 6, five to a row.
        press(DOWN);
        assertEquals(6, canvas.selectedItem);
        press(UP);
        // Left from item 1 wraps to the last, 20 among worlds and 10 among levels.
        press(LEFT);
        assertEquals(20, canvas.selectedItem);
        press(RIGHT);
        press(FIRE);
        assertTrue(canvas.levelMode);
        press(LEFT);
        assertEquals(10, canvas.selectedItem);
        press(SOFT_RIGHT);
        assertFalse(canvas.levelMode);
        press(FIRE);
        press(RIGHT, 2);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 11);
        waitForBoard();
        TangramScreen game = TangramCanvas.game;
        assertEquals(3, game.mode);
        assertEquals(3, game.stage);
        byte[][] map = (byte[][]) field(game, "levelMap");
        assertArrayEquals(new LevelLoader(game).load(3), map);
        int filled = 0;
        for (byte[] row : map)
            for (byte cell : row)
                filled += cell == 0 ? 0 : 1;
        // A real map fills more than 40 of its cells, so it is not the all-zero grid a failed read
        // leaves.
        assertTrue(filled > 40);
    }
}
