/**
 * Turns the phone's key codes into the game's key numbers: 2, 8, 4, 6 the arrows, 5 fire, 10 and 3
 * the left and right soft keys, 11..19 the digits 1..9, 20 '*' and 21 '#'.
 */
public class KeyMapper
{
	public static int map(int keyCode)
	{
		switch (keyCode)
		{
		case -1:
			return 2;
		case -2:
			return 8;
		case -3:
			return 4;
		case -4:
			return 6;
		case -5:
			return 5;
		case -6:
			return 10;
		case -7:
			return 3;
		// 42 and 35 are the character codes of '*' and '#'.
		case 42:
			return 20;
		case 35:
			return 21;
		default:
			break;
		}
		// Digits go by offset from '1': '5' (53) gives 53 - 49 + 11 = 15, and '0' falls through to
		// -1.
		if (keyCode >= '1' && keyCode <= '9') return keyCode - '1' + 11;
		// an unknown key
		return -1;
	}
}
