/**
 * Holds the single shared constant MINO_NUM, fixed at compile time.
 */
public class GameConstants
{
	// frames in each effect strip
	public static final int MINO_NUM = 4;
}
