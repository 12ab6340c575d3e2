/*
 * Lays text out into lines only when the text or font changes, then pages through them at draw
 * time: wrap splits at each "/n" and breaks a segment before the character that would pass the
 * width, pages hold as many whole lines as fit the height, and paint slides one page with a
 * neighbour beside it by a fraction of a page. setSize has to come first, as only setText and
 * setFont re-wrap.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged text in a box: "/n" breaks a line, and lines wrap char by char at the box width.
 */
public class TextBox
{
	private int width;
	private int height;
	private String text = "";
	private Font font = Font.getDefaultFont();
	private Vector lines = new Vector();

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void setText(String text)
	{
		this.text = text;
		wrap();
	}

	public void setFont(Font font)
	{
		this.font = font;
		wrap();
	}

	private void wrap()
	{
		lines.removeAllElements();
		int start = 0;
		// The <= lets empty text and a trailing "/n" each still give a final empty line: "一二/n"
		// wraps to two lines.
		while (start <= text.length())
		{
			int end = text.indexOf("/n", start);
			if (end < 0) end = text.length();
			String line = "";
			for (int i = start; i < end; i++)
			{
				// A line is never empty before it breaks, so a character wider than the box still
				// gets a line of its own.
				if (line.length() > 0 && font.stringWidth(line + text.charAt(i)) > width)
				{
					lines.addElement(line);
					line = "";
				}
				line += text.charAt(i);
			}
			lines.addElement(line);
			// Skips the two characters of "/n".
			start = end + 2;
		}
	}

	private int linesPerPage()
	{
		return Math.max(1, height / font.getHeight());
	}

	public int pageCount()
	{
		// Ceiling division: 5 lines at 2 a page give (5 + 1) / 2 = 3 pages.
		return Math.max(1, (lines.size() + linesPerPage() - 1) / linesPerPage());
	}

	/*
	 * Draws page, moved offset / span of a page up (state 0) or down (state 2), with page target
	 * entering below or above it; target -1 is no page. style, flagA and flagB are not used.
	 */
	public void paint(Graphics g, int x, int y, int colour, int style, int page, int target,
			int offset, int span, int state, boolean flagA, boolean flagB)
	{
		int pageHeight = linesPerPage() * font.getHeight();
		// Offset 2 of span 5 on a 40-pixel page moves it 16 pixels, upward in state 0.
		int shift = span > 0 ? offset * pageHeight / span : 0;
		if (state == 0) shift = -shift;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// the box holds whole lines only, so no line of the next page peeks in
		g.clipRect(x, y, width, pageHeight);
		g.setFont(font);
		g.setColor(colour);
		paintPage(g, x, y + shift, page);
		if (target >= 0) paintPage(g, x, y + shift + (state == 0 ? pageHeight : -pageHeight), target);
		// what the caller draws next keeps its own clip
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private void paintPage(Graphics g, int x, int y, int page)
	{
		for (int i = 0; i < linesPerPage(); i++)
		{
			int line = page * linesPerPage() + i;
			if (line >= 0 && line < lines.size())
				g.drawString((String) lines.elementAt(line), x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/*
	 * Draws text in colour with a one-pixel edge around it.
	 */
	public static void drawLabel(Graphics g, String text, int x, int y, int anchor, int colour, int edgeColour)
	{
		g.setColor(edgeColour);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}
}
