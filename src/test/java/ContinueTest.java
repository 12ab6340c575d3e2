/*
 * Checks the title's second item: it stays on the title with nothing saved, and once a world and
 * score sit in record 3 of the "tangram" store it resumes timed mode, game mode 2, at that world
 * and score. Finishing the level with two seconds left adds the time bonus and goes to the score
 * table.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Title item 2 resumes the saved timed game; without one it does nothing. */
public class ContinueTest extends GameHarness {
    @Test
    public void resumesTheSavedWorldAndScore() throws IOException {
        startToTitle(false);
        fixRandom(0);
        press(DOWN);
        press(FIRE);
        frames(3);
        assertEquals(-4, TangramCanvas.state);

        saveTimedGame(10, 100);
        press(FIRE);
        waitForBoard();
        TangramScreen game = TangramCanvas.game;
        assertEquals(2, game.mode);
        assertEquals(10, game.world);
        assertEquals(100, game.score);
        // with 2 s left the score, 100 + 2 s * 5 * 10, misses the table: straight to the table
        press(FIRE);
        for (int slot = 0; slot < 7; slot++) {
            lift(slot, LEVEL_181[slot][0], LEVEL_181[slot][1], LEVEL_181[slot][2]);
            if (slot == 6)
                setField(game, "timer", 2);
            press(FIRE);
        }
        waitFor(() -> TangramCanvas.state == 7);
        // timer is read after the end, and the bonus is 50 per second left: 2 gives 100 + 100 =
        // 200.
        assertEquals(100 + 50 * (Integer) field(game, "timer"), game.score);
    }

    static void saveTimedGame(int world, int score) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Record 3 holds two big-endian ints, world then score: eight bytes.
        out.writeInt(world);
        out.writeInt(score);
        new SaveStore().save("tangram", 3, bytes.toByteArray());
    }
}
