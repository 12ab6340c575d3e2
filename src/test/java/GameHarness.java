/*
 * Drives the real game from JUnit: start boots Main through MicroEmulator's Headless runner with
 * an in-memory record store, and every later step syncs with the canvas's paint loop by waiting
 * for lastPaintTime to change. Keys go straight to the canvas's keyPressed and keyReleased as
 * device codes, and private game fields are read and written by reflection. Higher helpers walk
 * the menus to the title, a mode or a level, and lift, turn and move pieces into given placements.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs the real MIDlet Main in MicroEmulator, headless, and drives it through the device key codes
 * that TangramCanvas receives. Each test class runs in its own JVM (see pom.xml).
 */
public abstract class GameHarness {
    /**
     * KeyMapper turns these into game keys: UP 2, DOWN 8, LEFT 4, RIGHT 6, FIRE 5, SOFT_LEFT 10,
     * SOFT_RIGHT 3.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Character codes, mapped to game keys 11, 13, 20 and 21.
     */
    static final int KEY_1 = '1', KEY_3 = '3', STAR = '*', POUND = '#';
    /** Kept placements {rotation, col, row} of tray slots 0..6, from the program that made the levels. */
    static final int[][] LEVEL_1 = {{6, 11, 10}, {8, 13, 6}, {1, 13, 6}, {1, 13, 14}, {2, 17, 5}, {1, 15, 16}, {3, 16, 0}};
    static final int[][] LEVEL_21 = {{7, 11, 10}, {3, 12, 14}, {3, 9, 10}, {1, 14, 11}, {3, 10, 7}, {3, 12, 4}, {3, 15, 12}};
    static final int[][] LEVEL_181 = {{7, 9, 7}, {6, 9, 7}, {8, 6, 14}, {2, 6, 6}, {7, 7, 12}, {4, 12, 9}, {8, 0, 5}};

    /**
     * Set by start, so every helper waits on and presses keys into that canvas.
     */
    static TangramCanvas canvas;

    /** Starts Main, answers the sound question and waits for the title menu. */
    static void startToTitle(boolean sound) {
        start();
        // RIGHT moves the sound prompt's choice before FIRE confirms it; with sound true the
        // default is confirmed.
        if (!sound)
            press(RIGHT);
        press(FIRE);
        waitFor(() -> TangramCanvas.state == 8);
        press(FIRE);
        waitForMenu(-4);
    }

    /** Starts Main and waits for the sound question. */
    static void start() {
        // The memory record store means a fresh JVM starts with no saved data.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        waitFor(() -> TangramCanvas.state == 9);
        canvas = TangramCanvas.game.game;
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 5 ms for up to 15 s, then fails with the canvas state to show where it
        // stuck.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out; canvas state " + TangramCanvas.state);
            sleep(5);
        }
    }

    /** Waits for a menu state whose panel has finished opening. */
    static void waitForMenu(int state) {
        // opening must be false too, so keys arrive only after the panel has finished its
        // animation.
        waitFor(() -> TangramCanvas.state == state && !(Boolean) field(canvas, "opening"));
    }

    static void nextFrame() {
        // A changed paint time proves at least one frame was painted since the call.
        long painted = canvas.lastPaintTime;
        waitFor(() -> canvas.lastPaintTime != painted);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++)
            nextFrame();
    }

    /** Presses and releases a key right after a frame, then lets two frames handle it. */
    static void press(int keyCode) {
        press(keyCode, 1);
    }

    static void press(int keyCode, int times) {
        // press(DOWN, 5) spends three frames on two, two and one presses.
        for (int i = 0; i < times; i += 2) {
            nextFrame();
            // at most five queued events a frame: two presses with their releases
            for (int j = i; j < times && j < i + 2; j++) {
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
            }
        }
        // Two more frames let the game act on the last key before the caller checks its state.
        frames(2);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the runtime class's own fields, not inherited ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void setField(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Piece piece(int slot) {
        return ((Piece[]) field(TangramCanvas.game, "pieces"))[slot];
    }

    /** Makes every random choice of the game return value, so stage and world are known. */
    static void fixRandom(final int value) {
        // Only the no-argument nextInt is fixed; other Random methods keep varying.
        TangramCanvas.random = new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    /** From the title: the mode menu and its item (1 levels, 2 free play, 3 timed, 4 random). */
    static void chooseMode(int item) {
        press(FIRE);
        waitForMenu(5);
        // The cursor starts on item 1, so item n takes n - 1 downs.
        press(DOWN, item - 1);
        press(FIRE);
    }

    /** From the title: levels mode, a world and one of its levels; waits for the board. */
    static void openLevel(int world, int level) {
        chooseMode(1);
        waitFor(() -> TangramCanvas.state == 6);
        // Both lists step right from their first entry: world 3 takes two presses.
        press(RIGHT, world - 1);
        press(FIRE);
        waitFor(() -> canvas.levelMode);
        press(RIGHT, level - 1);
        press(FIRE);
        waitForBoard();
    }

    static void waitForBoard() {
        waitFor(() -> TangramCanvas.state == -5 && TangramCanvas.game.state == 41);
    }

    /** Lifts the piece in slot, turns it clockwise to rotation and moves it to col, row. */
    static void lift(int slot, int rotation, int col, int row) {
        // RIGHT cycles the tray selection until slot is selected.
        while ((Integer) field(TangramCanvas.game, "selectedPiece") != slot)
            press(RIGHT);
        press(FIRE);
        assertEquals(1, piece(slot).state);
        while (piece(slot).rotation != rotation)
            press(KEY_3);
        Piece p = piece(slot);
        // Piece.move drops steps at the board edge, so an unreachable target fails the asserts
        // below.
        press(col > p.col ? RIGHT : LEFT, Math.abs(col - p.col));
        press(row > p.row ? DOWN : UP, Math.abs(row - p.row));
        assertEquals(col, p.col);
        assertEquals(row, p.row);
    }

    /** Places all seven pieces at the kept placements of the loaded level. */
    static void playLevel(int[][] placements) {
        // Each piece must reach state 2 before the next one is lifted.
        for (int slot = 0; slot < 7; slot++) {
            lift(slot, placements[slot][0], placements[slot][1], placements[slot][2]);
            press(FIRE);
            final int s = slot;
            waitFor(() -> piece(s).state == 2);
        }
    }
}
