/*
 * Opens timed mode with progress 19; the clock starts at 300, and leaving through the menu saves
 * world 1 in record 3. A forced timeout restarts the level at 300. Clearing it scores the time
 * left × 5, and the countdown sprite rides barY + 3 in state 49. World 2 then starts at 280, and
 * record 3 saves the world and score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/** The timed challenge, opened by the test itself with progress 19. */
public class TimedTest extends GameHarness {
    @Test
    public void countsDownScoresSavesAndRetries() throws IOException {
        startToTitle(false);
        canvas.progress = 19;
        fixRandom(0);
        openTimed();
        TangramScreen game = TangramCanvas.game;
        assertEquals(2, game.mode);
        assertEquals(300, timer());
        // leaving through the in-game menu saves the world reached
        press(FIRE);
        press(SOFT_LEFT);
        press(DOWN);
        press(FIRE);
        waitFor(() -> game.state == 47);
        press(FIRE);
        waitForMenu(-4);
        assertEquals(1, savedWorld()[0]);

        openTimed();
        waitFor(() -> timer() < 300);
        // time out: the test shortens the clock
        setField(game, "timer", 1);
        waitFor(() -> (Boolean) field(game, "timedOut"));
        waitFor(() -> game.state == 47);
        press(FIRE);
        // The retried level starts with a full 300 again.
        waitFor(() -> game.state == 41 && timer() == 300);

        playLevel(LEVEL_1);
        waitFor(() -> game.state == 47);
        // For example, 250 left gives 1250.
        assertEquals(timer() * 5, game.score);
        press(FIRE);
        // the countdown and result effects ride the bar, and end
        Sprite countdown = canvas.sprites[3];
        // While state 49 lasts, the countdown sprite's y must equal barY + 3.
        waitFor(() -> game.state == 49 && (Integer) field(countdown, "y") == (Integer) field(game, "barY") + 3);
        waitFor(() -> game.state == 41 && game.world == 2);
        assertEquals(0, countdown.active);
        assertEquals(0, canvas.sprites[4].active);
        // World 2 gets 20 less than world 1's 300.
        assertEquals(280, timer());
        assertTrue(game.score > 0);
        assertEquals(2, savedWorld()[0]);
        assertEquals(game.score, savedWorld()[1]);
    }

    private void openTimed() {
        chooseMode(3);
        waitForBoard();
    }

    private int timer() {
        return (Integer) field(TangramCanvas.game, "timer");
    }

    /**
     * Record 3 is two ints: the world reached, then the score.
     */
    private int[] savedWorld() throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new SaveStore().load("tangram", 3)));
        return new int[] {in.readInt(), in.readInt()};
    }
}
