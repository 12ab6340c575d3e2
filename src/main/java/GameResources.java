/*
 * Loads count effect strips through TangramCanvas.imageLoader and keeps one frame count shared by
 * all, by which Sprite divides each strip's width.
 */
import javax.microedition.lcdui.Image;

/**
 * The effect strips /effect/effect0.png ..: each holds its frames side by side.
 */
public class GameResources
{
	public Image[] strips;
	public int frames;

	public void load(int count, int frames)
	{
		this.frames = frames;
		strips = new Image[count];
		for (int i = 0; i < count; i++)
		{
			strips[i] = TangramCanvas.imageLoader.load("effect/effect" + i);
		}
	}
}
