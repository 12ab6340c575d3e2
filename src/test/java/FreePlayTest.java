/*
 * Opens the mode menu's second item, game mode 4, and checks its map is all zeros, that a piece
 * dropped on another stays held until moved six rows down, and that after all seven are placed the
 * screen stays in play state 41.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Free play starts empty, takes pieces wherever they don't collide, never completes. */
public class FreePlayTest extends GameHarness {
    @Test
    public void placesAnywhereAndNeverCompletes() {
        startToTitle(false);
        chooseMode(2);
        waitForBoard();
        TangramScreen game = TangramCanvas.game;
        assertEquals(4, game.mode);
        for (byte[] row : (byte[][]) field(game, "levelMap"))
            for (byte cell : row)
                assertEquals(0, cell);
        press(FIRE);
        lift(0, 1, 8, 6);
        press(FIRE);
        waitFor(() -> piece(0).state == 2);
        // over the first piece it is refused and stays held
        lift(1, 1, 8, 6);
        press(FIRE);
        assertEquals(1, piece(1).state);
        press(DOWN, 6);
        press(FIRE);
        waitFor(() -> piece(1).state == 2);
        // Rotation-1 targets for slots 2..6, clear of the first two pieces and of each other.
        int[][] clear = {{0, 0}, {5, 0}, {10, 0}, {15, 0}, {0, 16}};
        for (int slot = 2; slot < 7; slot++) {
            lift(slot, 1, clear[slot - 2][0], clear[slot - 2][1]);
            press(FIRE);
            final int s = slot;
            waitFor(() -> piece(s).state == 2);
        }
        frames(3);
        assertEquals(41, game.state);
    }
}
