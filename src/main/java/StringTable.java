/**
 * The game's UI text; "/n" breaks a line.
 */
public class StringTable
{
	/**
	 * Title items in cursor order; the tests reach the score table with two downs and exit by
	 * wrapping up from the first item.
	 */
	public static final String[] titleMenu = {"开始游戏", "继续游戏", "排行榜", "声音设置", "游戏帮助", "关于", "退出游戏"};

	/**
	 * Items 1..4 open game modes 3, 4, 2 and 1, numbered as in tutorialTexts.
	 */
	public static final String[] modeMenu = {"关卡模式", "自由模式", "挑战模式", "随机模式"};

	// in-game menu of modes 1 and 3, then of modes 2 and 4
	public static final String[] mainMenuLabels = {"继续游戏", "更换关卡", "退出游戏", "声音设置", "游戏帮助"};

	/**
	 * Without the level-change item, so exit sits at index 1 here.
	 */
	public static final String[] altMenuLabels = {"继续游戏", "退出游戏", "声音设置", "游戏帮助"};

	public static final String[] lockedNotice = {"此模式尚未开启", "请先开启全部关卡"};

	/**
	 * Appended to every tutorial; "/n/n" leaves an empty line in TextBox.
	 */
	private static final String keys = "/n/n左右键或4、6键选择七巧板，5键拿起，方向键或2、4、6、8键移动，1键向左旋转，3键向右旋转，再按5键放下。/n*键撤消一步，#键撤消全部。/n左软键打开菜单。/n/n按5键开始。";

	// how to play modes 1..4
	public static final String[] tutorialTexts = {
			"随机模式:/n每次随机给出一个图形，用七块板拼出它。" + keys,
			"挑战模式:/n在限定时间内拼出图形，剩余时间越多得分越高，时间用完即挑战失败。" + keys,
			"关卡模式:/n用七块板拼出黑色的图形，拼好后回到关卡选择。" + keys,
			"自由模式:/n七块板可以放在任意位置，拼出你喜欢的图形。" + keys};

	public static final char[] letters = "abcdefghijklmnopqrstuvwxyz".toCharArray();
}
