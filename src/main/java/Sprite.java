/*
 * Animates one effect: play chooses a strip and sets active to loops times the frame count, update
 * steps the frame and counts active down, and draw clips to one frame's width and slides the strip
 * left so only that frame shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One effect on the board: plays a strip of GameResources, centred on a point, a number of times.
 */
public class Sprite {
    /**
     * Frames left to show; 0 when the effect is over.
     */
    public int active;
    private GameResources resources;
    private Image strip;
    private int frame;
    private int x;
    private int y;

    public Sprite(GameResources resources, TangramScreen screen) {
        this.resources = resources;
    }

    public void play(int effect, int loops, int x, int y) {
        strip = resources.strips[effect];
        active = loops * resources.frames;
        // update runs before each draw, so the first frame drawn is 0.
        frame = -1;
        moveTo(x, y);
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update() {
        // With 4 frames, the frame cycles 0, 1, 2, 3, 0 until active reaches 0.
        frame = (frame + 1) % resources.frames;
        active--;
    }

    public void draw(Graphics g, int dx, int dy) {
        int width = strip.getWidth() / resources.frames;
        int left = x - width / 2 + dx;
        int top = y - strip.getHeight() / 2 + dy;
        g.setClip(left, top, width, strip.getHeight());
        // Frame 2 of 40-pixel frames draws the strip 80 pixels left of the clip.
        g.drawImage(strip, left - frame * width, top, Graphics.TOP | Graphics.LEFT);
    }
}
