/*
 * Opens level 1 of world 1 and walks its in-game menu: the left soft key opens it as screen state
 * 45 with the five main labels, the right soft key or its first item resume play in 41, sound
 * options and help return to it, its second item opens the level list, and exit asks first, with
 * no returning to the menu and yes to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The in-game menu of the levels mode and where each item leads. */
public class InGameMenuTest extends GameHarness {
    @Test
    public void resumesListsExitsAndReturnsFromSoundAndHelp() {
        startToTitle(false);
        openLevel(1, 1);
        TangramScreen game = TangramCanvas.game;
        // A piece is lifted first, so the menu opens over a held piece.
        press(FIRE);
        press(SOFT_LEFT);
        assertEquals(45, game.state);
        assertSame(StringTable.mainMenuLabels, field(game, "menuLabels"));
        press(SOFT_RIGHT);
        assertEquals(41, game.state);
        press(SOFT_LEFT);
        press(FIRE);
        assertEquals(41, game.state);

        // sound options and help come back to the menu
        press(SOFT_LEFT);
        press(DOWN, 3);
        press(FIRE);
        waitForMenu(2);
        press(SOFT_RIGHT);
        waitFor(() -> TangramCanvas.state == -5 && game.state == 45);
        press(DOWN, 4);
        press(FIRE);
        waitForMenu(4);
        press(SOFT_RIGHT);
        waitFor(() -> TangramCanvas.state == -5 && game.state == 45);

        // item 2 is the level list
        press(DOWN);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 6);
        assertTrue(canvas.levelMode);
        press(FIRE);
        waitForBoard();

        // exit asks; no goes back to the menu, yes to the title
        press(SOFT_LEFT);
        press(DOWN, 2);
        press(FIRE);
        assertEquals(47, game.state);
        // RIGHT moves the question's choice to no.
        press(RIGHT);
        press(FIRE);
        assertEquals(45, game.state);
        press(DOWN, 2);
        press(FIRE);
        // The first FIRE picks exit, the second confirms it.
        press(FIRE);
        waitForMenu(-4);
    }
}
