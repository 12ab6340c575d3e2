/*
 * Checks TangramScreen's private placing rules by reflection on the live game. map writes digit
 * rows into levelMap and workBoard, and piece puts a Piece in slot 0 and selects it. fits then
 * moves that piece and calls a no-argument rule method. place also calls placePiece when the rule
 * passes, so later checks in the same test see the updated workBoard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The placing rules of the board, on the running game's screen while the title shows. Map rows
 * use map values (1 full, 2..5 halves), pieces their own (5 full, 1..4 halves).
 */
public class PlacingRulesTest extends GameHarness {
    /**
     * Set once for all tests; each test rebuilds the map first because earlier tests leave fields
     * overwritten.
     */
    private static TangramScreen game;

    @BeforeClass
    public static void startGame() {
        startToTitle(false);
        game = TangramCanvas.game;
    }

    @Test
    public void fullCellsNeedFullMapCells() {
        map("111", "111", "111");
        assertTrue(fits(piece(5, 2), 0, 0, "canPlacePiece"));
        // A half (2) under one of the piece's full cells fails, as does an empty 0 at the far
        // corner.
        map("111", "121", "111");
        assertFalse(fits(piece(5, 2), 0, 0, "canPlacePiece"));
        map("111", "111", "110");
        assertFalse(fits(piece(5, 2), 0, 0, "canPlacePiece"));
    }

    @Test
    public void halvesGoOnTheirOwnHalf() {
        // small triangle A is 3554 over .34.: ◥ full full ◤ over ◥ ◤
        map("3112", "0320");
        assertTrue(fits(piece(7, 1), 0, 0, "canPlacePiece"));
        // Swapping map 3 and 2 at the ends puts A's ◥ and ◤ on the wrong halves, so the rule
        // refuses.
        map("2113", "0320");
        assertFalse(fits(piece(7, 1), 0, 0, "canPlacePiece"));
    }

    @Test
    public void complementaryHalvesShareAFullCellOnlyOnce() {
        // A (◥ at 0,0 and 1,1) and B (◣ at 0,0, 1,1 and 2,2) fill those cells together
        map("1112", "1120", "1140");
        assertTrue(place(piece(7, 1), "canPlacePiece"));
        // The same piece again fails because the halves it took are now in workBoard.
        assertFalse(fits(piece(7, 1), 0, 0, "canPlacePiece"));
        // B's ◣ fits on the cells where A left the opposite half free.
        assertTrue(place(piece(6, 2), "canPlacePiece"));
        // every cell is complete now
        assertFalse(fits(piece(6, 2), 0, 0, "canPlacePiece"));
        assertFalse(fits(piece(5, 2), 0, 0, "canPlacePiece"));
    }

    @Test
    public void freePlayTakesEmptyCellsAndComplementaryHalves() {
        // No rows gives an all-zero board, which canPlaceSpecial accepts as free cells.
        map();
        assertTrue(place(piece(7, 1), "canPlaceSpecial"));
        assertFalse(fits(piece(7, 1), 0, 0, "canPlaceSpecial"));
        assertTrue(place(piece(6, 2), "canPlaceSpecial"));
        assertFalse(fits(piece(5, 2), 0, 0, "canPlaceSpecial"));
        // Column 4 lies past everything placed, so the full piece fits there.
        assertTrue(fits(piece(5, 2), 4, 0, "canPlaceSpecial"));
    }

    @Test
    public void heldPiecesStayOnTheBoard() throws ReflectiveOperationException {
        // From the corner, neither step 4 nor step 2 moves the piece off 0,0.
        Piece p = piece(1, 1);
        p.step(4);
        p.step(2);
        assertEquals(0, p.col);
        assertEquals(0, p.row);
        // The board is 25 columns by 22 rows, so this puts the piece in the far corner.
        p.resize(25 - p.cols, 22 - p.rows);
        p.step(6);
        p.step(8);
        assertEquals(25 - p.cols, p.col);
        assertEquals(22 - p.rows, p.row);
        // turned about its middle at the bottom edge, the taller form is pushed back inside
        p.rotation = 3;
        call("movePiece");
        // Rotation 3 gives 8 rows, so movePiece pulls the row back to 22 − 8 = 14.
        assertEquals(8, p.rows);
        assertEquals(22 - p.rows, p.row);
    }

    private static void map(String... rows) {
        // Cells past the given rows and strings stay 0 in both arrays.
        byte[][] map = new byte[22][25];
        byte[][] work = new byte[22][25];
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < rows[i].length(); j++)
                map[i][j] = work[i][j] = (byte) (rows[i].charAt(j) - '0');
        setField(game, "levelMap", map);
        setField(game, "workBoard", work);
    }

    /** A held piece of kind in rotation, selected at the board's corner. */
    private static Piece piece(int kind, int rotation) {
        Piece p = new Piece(kind, 0, 0);
        p.rotation = rotation;
        // Recomputes the form for the new rotation, so cols and rows match it.
        p.refresh();
        ((Piece[]) field(game, "pieces"))[0] = p;
        setField(game, "selectedPiece", 0);
        return p;
    }

    private static boolean fits(Piece p, int col, int row, String rule) {
        p.resize(col, row);
        try {
            // Reflective failures are rethrown unchecked, so the tests need no throws clause.
            return (Boolean) call(rule);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean place(Piece p, String rule) {
        boolean fits = fits(p, 0, 0, rule);
        try {
            if (fits)
                call("placePiece");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return fits;
    }

    private static Object call(String method) throws ReflectiveOperationException {
        // getDeclaredMethod with no parameter types finds only TangramScreen's own no-argument
        // method.
        Method m = TangramScreen.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(game);
    }
}
