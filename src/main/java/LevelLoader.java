/*
 * Reads one level map from /levels.dat by skipping the earlier maps, then filling a fresh
 * rows-by-columns byte grid with one readFully per row.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads level maps from /levels.dat: 200 maps of 22 rows by 25 columns, one byte a cell, level n
 * at (n - 1) * 550.
 */
public class LevelLoader {
    public LevelLoader(TangramScreen screen) {
    }

    public byte[][] load(int level) {
        byte[][] map = new byte[TangramScreen.rows][TangramScreen.columns];
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/levels.dat"));
            // Level 3 starts 2 * 550 = 1100 bytes in.
            in.skipBytes((level - 1) * TangramScreen.rows * TangramScreen.columns);
            for (int i = 0; i < TangramScreen.rows; i++)
                in.readFully(map[i]);
            in.close();
        } catch (IOException e) {
            System.out.println("level load err " + level);
        }
        return map;
    }
}
