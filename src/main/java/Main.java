/*
 * Connects the MIDP lifecycle to TangramCanvas, which is both the shown screen and a Runnable on
 * its own thread; pauseApp leaves it running and destroyApp only calls notifyDestroyed, stopping
 * nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and runs its frame loop.
 */
public class Main extends MIDlet
{
	private TangramCanvas canvas;

	protected void startApp()
	{
		// The canvas and its thread are made once; a resume only shows it again.
		if (canvas == null)
		{
			canvas = new TangramCanvas(this, Display.getDisplay(this));
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
