/**
 * Holds the timed mode's per-world second limits and, for each board effect, which effect strip
 * index it plays.
 */
public class Constants
{
	/**
	 * Seconds allowed for worlds 1..10 of the timed mode.
	 */
	public static final int[] timeLimits = {300, 280, 260, 240, 220, 200, 180, 160, 140, 120};

	/**
	 * The strip of GameResources that each effect plays: piece lifted, placed, turned, countdown
	 * bar and result bar.
	 */
	public static final int[] effectImages = {0, 1, 2, 3, 4};
}
