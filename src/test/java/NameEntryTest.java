/*
 * Loads a timed save at world 10 with 9000 points and clears level 181 into name entry (state 10).
 * Keypad keys spell the name and SOFT_LEFT confirms it, then high-score record 2 is read back.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/** Clearing world 10 with a table score asks for a name; the keys spell it; it is saved. */
public class NameEntryTest extends GameHarness {
    @Test
    public void spellsAndSavesTheName() throws IOException {
        startToTitle(false);
        fixRandom(0);
        ContinueTest.saveTimedGame(10, 9000);
        press(DOWN);
        press(FIRE);
        waitForBoard();
        press(FIRE);
        playLevel(LEVEL_181);
        waitFor(() -> TangramCanvas.state == 10);
        int score = TangramCanvas.game.score;
        press('2');
        press(RIGHT);
        press('2', 2);
        press(FIRE);
        press(LEFT);
        press('9');
        press(SOFT_LEFT);
        waitFor(() -> TangramCanvas.state == 7);
        // Record 2 holds pairs of a UTF name and an int score, and the new entry must come first,
        // ahead of admin's 5000.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new SaveStore().load("tangram", 2)));
        assertEquals("bw", in.readUTF());
        assertEquals(score, in.readInt());
        assertEquals("admin", in.readUTF());
        assertEquals(5000, in.readInt());
    }
}
