/*
 * Loads PNG resources by bare name, giving null instead of an IOException when one is missing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader
{
	/*
	 * Loads /name.png; null when there is no such image.
	 */
	public Image load(String name)
	{
		try
		{
			return Image.createImage("/" + name + ".png");
		}
		catch(IOException e)
		{
			return null;
		}
	}
}
