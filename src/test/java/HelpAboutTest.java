/*
 * Opens help as title item 5 and checks that four downs stay on page 0 and the fifth turns to page
 * 1, that paging clamps at both ends with no leftover scroll, and that about, item 6, also spans
 * pages; each returns to the title with the right soft key. It also checks TextBox wrapping, page
 * counts and clip restoring directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Help and about scroll a fifth of a page a press and go back; TextBox paging. */
public class HelpAboutTest extends GameHarness {
    @BeforeClass
    public static void startGame() {
        startToTitle(false);
    }

    @Test
    public void scrollsHelpAndAboutAndGoesBack() {
        press(DOWN, 4);
        press(FIRE);
        waitForMenu(4);
        int pages = canvas.textBox.pageCount();
        assertTrue(pages > 2);
        press(DOWN, 4);
        assertEquals(0, canvas.cursorPos);
        press(DOWN);
        assertEquals(1, canvas.cursorPos);
        // Far more downs than pages stop at the last page, and as many ups stop at the first.
        press(DOWN, 5 * pages);
        assertEquals(pages - 1, canvas.cursorPos);
        press(UP, 5 * pages);
        assertEquals(0, canvas.cursorPos);
        assertEquals(0, canvas.scrollOffset);
        press(SOFT_RIGHT);
        waitForMenu(-4);

        press(DOWN, 5);
        press(FIRE);
        waitForMenu(3);
        assertTrue(canvas.textBox.pageCount() > 1);
        press(SOFT_RIGHT);
        waitForMenu(-4);
    }

    @Test
    public void wrapsAtTheWidthAndBreaksAtSlashN() {
        TextBox box = box();
        // four characters a line, two lines a page
        box.setText("一二三四五六七八");
        assertEquals(1, box.pageCount());
        // A ninth character starts a third line, so a second page.
        box.setText("一二三四五六七八九");
        assertEquals(2, box.pageCount());
        // Three lines, one per segment, make two pages.
        box.setText("一/n二/n三");
        assertEquals(2, box.pageCount());
        // The trailing "/n" adds an empty second line, still one page.
        box.setText("一二/n");
        assertEquals(1, box.pageCount());
        box.setText("");
        assertEquals(1, box.pageCount());
    }

    @Test
    public void paintKeepsTheCallersClip() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        g.setClip(0, 100, 240, 220);
        // The box intersects its own clip while painting, then puts back y 100 and height 220.
        box().paint(g, 16, 110, 0, -1, 0, 1, 2, 5, 0, false, false);
        assertEquals(100, g.getClipY());
        assertEquals(220, g.getClipHeight());
    }

    private static TextBox box() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        TextBox box = new TextBox();
        // The extra pixel still floors to two lines a page.
        box.setSize(font.stringWidth("一二三四"), font.getHeight() * 2 + 1);
        box.setFont(font);
        return box;
    }
}
