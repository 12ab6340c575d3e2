/*
 * Plays level 1-1 with real key presses. It closes the tutorial and lifts, turns and moves a
 * piece, then places, lifts and clears it. It finishes with the kept placements and checks the
 * return to the level board. assertEffectAtPiece ties each effect sprite to the piece's middle.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A level of world 1: tutorial, every piece key, then the kept placements to the end. */
public class PlayLevelTest extends GameHarness {
    @Test
    public void playsALevelToTheEnd() {
        startToTitle(false);
        openLevel(1, 1);
        TangramScreen game = TangramCanvas.game;
        boolean[] tutorial = (boolean[]) field(game, "tutorialPending");
        assertTrue(tutorial[2]);
        // Five DOWN presses leave the cursor at 1, where FIRE closes tutorial 2.
        press(DOWN, 5);
        assertEquals(1, canvas.cursorPos);
        press(FIRE);
        assertFalse(tutorial[2]);

        // lift, turn both ways, a held arrow keeps moving, a wrong spot keeps it held, '*' returns it
        press(FIRE);
        assertEquals(1, piece(0).state);
        press(KEY_3);
        assertEquals(2, piece(0).rotation);
        assertEffectAtPiece(2);
        // Rotations wrap: from 2, two KEY_1 presses give 1 and then 8.
        press(KEY_1, 2);
        assertEquals(8, piece(0).rotation);
        int col = piece(0).col;
        // Starting on a fresh frame, holding LEFT for 8 frames must move more than two columns, so
        // a held arrow repeats.
        nextFrame();
        canvas.keyPressed(LEFT);
        frames(8);
        canvas.keyReleased(LEFT);
        frames(2);
        assertTrue(piece(0).col < col - 2);
        // The spot reached does not fit, so FIRE leaves the piece held (state 1).
        press(FIRE);
        assertEquals(1, piece(0).state);
        press(STAR);
        assertEquals(0, piece(0).state);

        // placed where the map allows, lifted again, placed again, then '#' clears the board
        lift(0, LEVEL_1[0][0], LEVEL_1[0][1], LEVEL_1[0][2]);
        press(FIRE);
        assertEquals(2, piece(0).state);
        assertEffectAtPiece(1);
        press(FIRE);
        assertEquals(1, piece(0).state);
        // Lifting starts effect 0, and placing (above) starts effect 1.
        assertEffectAtPiece(0);
        press(FIRE);
        assertEquals(2, piece(0).state);
        press(POUND);
        assertEquals(0, piece(0).state);
        // After '#', workBoard equals levelMap again, so clearing restores every placed cell.
        assertArrayEquals((byte[][]) field(game, "levelMap"), (byte[][]) field(game, "workBoard"));

        playLevel(LEVEL_1);
        waitFor(() -> game.state == 47);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 6);
        assertTrue(canvas.levelMode);
        assertEquals(1, game.world);
    }

    /** The effect started at the held or placed piece's middle, and it ends. */
    private static void assertEffectAtPiece(int effect) {
        Sprite sprite = canvas.sprites[effect];
        Piece p = piece(0);
        // Cells are 7 pixels from origin 32,63, and dx, dy offset to the middle: col 3 with dx 1
        // gives 32 + 4·7 = 60.
        assertEquals(32 + (p.col + p.dx) * 7, field(sprite, "x"));
        assertEquals(63 + (p.row + p.dy) * 7, field(sprite, "y"));
        waitFor(() -> sprite.active == 0);
    }
}
