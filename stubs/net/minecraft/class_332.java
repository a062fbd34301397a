// Stand-in for Minecraft's draw context (class_332): it draws for real into an image, text in the
// fixed-width font that class_327 measures.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

public class class_332 {
    private final Graphics2D graphics;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // Lines take both end points, as their callers count them.
    public void method_51738(int x1, int x2, int y, int color) {
        method_25294(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    public void method_51742(int x, int y1, int y2, int color) {
        method_25294(x, Math.min(y1, y2), x + 1, Math.max(y1, y2) + 1, color);
    }

    /**
     * The shadow flag is ignored here, while the game draws a drop shadow when it is true.
     */
    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        graphics.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            graphics.drawString(text.substring(i, i + 1), x + renderer.method_1727(text.substring(0, i)), y + 8);
        }
    }

    // Scissors nest: each is cut to the one around it, and turning one off restores the outer one.
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle area = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        scissors.push(scissors.isEmpty() ? area : area.intersection(scissors.peek()));
        graphics.setClip(scissors.peek());
    }

    public void method_44380() {
        scissors.pop();
        graphics.setClip(scissors.peek());
    }
}
