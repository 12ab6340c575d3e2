/**
 * One tangram piece on the 25 by 22 board. cells holds 5 for a full cell, 1..4 for the half
 * cells ◢ ◣ ◥ ◤ and 0 for none; state is 0 in the tray, 1 held and 2 placed.
 */
public class Piece {
    /**
     * Forms A (odd rotations) and B (even rotations, A turned 45° clockwise) of kinds 1..7, rows
     * top to bottom; rotation 2k + 1 and 2k + 2 are these turned k quarter-turns clockwise.
     */
    private static final String[][] large = {{"35555554", ".355554.", "..3554..", "...34..."}, {"2.....", "52....", "552...", "5552..", "55552.", "555552"}};
    /**
     * Small triangle forms shared by kinds 6 and 7, as large is shared by kinds 1 and 2.
     */
    private static final String[][] small = {{"3554", ".34."}, {"2..", "52.", "552"}};
    private static final String[][][] forms = {
        large, large,
        {{".15554", "15554."}, {"3552..", ".3552.", "..3552"}},
        {{"355554", ".3554.", "..34.."}, {"2...", "52..", "552.", "5552"}},
        {{".12.", "1552", "3554", ".34."}, {"555", "555", "555"}},
        small, small
    };
    /**
     * A quarter-turn clockwise moves each half to the next corner: 4 → 3 → 1 → 2 → 4.
     */
    private static final int[] turned = {0, 2, 4, 1, 3, 5};
    /**
     * 1..7; it picks the row of forms, so kinds 1 and 2 draw identical shapes.
     */
    public int kind;
    /**
     * 1..8: odd rotations take form A, even form B, then (rotation - 1) / 2 quarter-turns follow;
     * rotation 6 is form B turned twice.
     */
    public int rotation;
    public int state;
    /**
     * Board column and row of the grid's top-left cell.
     */
    public int col;
    public int row;
    /**
     * Grid size after turning; move keeps col + cols and row + rows within the board.
     */
    public int cols;
    public int rows;
    public int[][] cells;
    /**
     * Centre of the grid in cells, by integer halves: 6 columns give dx 3, 5 give 2.
     */
    public int dx;
    public int dy;
    private int direction;
    /**
     * Frames since the last step, counting toward the repeat delay.
     */
    private int heldFrames;

    public Piece(int kind, int col, int row) {
        this.kind = kind;
        rotation = 1;
        resize(col, row);
        // Builds cells for rotation 1, which is form A unturned.
        refresh();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void resize(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public void refresh() {
        String[] form = forms[kind - 1][(rotation - 1) % 2];
        rows = form.length;
        cols = form[0].length();
        cells = new int[rows][cols];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                if (form[i].charAt(j) != '.')
                    cells[i][j] = form[i].charAt(j) - '0';
        // Rotation 3 gives one pass, rotation 8 gives three; each pass turns the previous grid
        // again.
        for (int k = (rotation - 1) / 2; k > 0; k--) {
            // Cell (i, j) of the old grid goes to (j, rows - 1 - i) of the turned one.
            int[][] old = cells;
            // A turn swaps the sizes, so large form A, 4 rows by 8 columns, becomes 8 rows by 4
            // columns.
            cells = new int[cols][rows];
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++)
                    cells[j][rows - 1 - i] = turned[old[i][j]];
            rows = cells.length;
            cols = cells[0].length;
        }
        dx = cols / 2;
        dy = rows / 2;
    }

    /**
     * Moves one cell for key 2, 4, 6 or 8 and remembers the direction for advance; 0 forgets it.
     */
    public void step(int direction) {
        this.direction = direction;
        heldFrames = 0;
        move();
    }

    /**
     * Called once per painted frame; a direction held for more than three frames repeats every
     * frame.
     */
    public void advance() {
        // After a step, the fourth advance is the first repeat: heldFrames reaching 4 moves, while
        // 1, 2 and 3 do nothing.
        if (direction != 0 && ++heldFrames > 3)
            move();
    }

    private void move() {
        // A step that would take the grid past an edge is dropped silently; a direction other than
        // 2, 4, 6 or 8 does nothing.
        if (direction == 2 && row > 0)
            row--;
        else if (direction == 8 && row + rows < TangramScreen.rows)
            row++;
        else if (direction == 4 && col > 0)
            col--;
        else if (direction == 6 && col + cols < TangramScreen.columns)
            col++;
    }
}
