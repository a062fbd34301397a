// Stand-in for Minecraft's game client (class_310). It holds the text renderer and the keyboard,
// and it shows a screen in a desktop window of a fixed size: the screen is drawn through the
// image-backed class_332 20 times a second, and mouse and key events reach it as the game hands
// them on, with GLFW key codes.
package net.minecraft;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    // The screen is laid out at 480x270 and shown at twice that size, like a GUI scale of 2.
    private static final int SCALE = 2;
    private static final int WIDTH = 480;
    private static final int HEIGHT = 270;

    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();

    private JFrame window;
    private Timer frameTimer;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /**
     * Shows the screen in a window; null closes the window, which ends the run.
     */
    public void method_1507(class_437 screen) {
        if (window != null) {
            frameTimer.stop();
            window.dispose();
            window = null;
        }
        // Here null closes the window; the game's setScreen(null) shows the world instead, or the
        // title screen when none is loaded.
        if (screen == null) {
            return;
        }
        // As in the game, GLFW is up before any screen, so glfwGetKeyName can name typed keys.
        GLFW.glfwInit();
        screen.method_25423(WIDTH, HEIGHT);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        JComponent view = new JComponent() {
            @Override
            protected void paintComponent(java.awt.Graphics g) {
                g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
            }
        };
        view.setPreferredSize(new Dimension(WIDTH * SCALE, HEIGHT * SCALE));
        view.setFocusable(true);
        view.setFocusTraversalKeysEnabled(false);

        MouseAdapter mouse = new MouseAdapter() {
            private int button;
            private double lastX;
            private double lastY;

            private class_11909 click(MouseEvent e) {
                lastX = e.getX() / (double) SCALE;
                lastY = e.getY() / (double) SCALE;
                return new class_11909(lastX, lastY, button);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                button = SwingUtilities.isRightMouseButton(e) ? 1 : SwingUtilities.isMiddleMouseButton(e) ? 2 : 0;
                screen.method_25402(click(e), e.getClickCount() == 2);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                screen.method_25406(click(e));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                double fromX = lastX;
                double fromY = lastY;
                class_11909 click = click(e);
                screen.method_25403(click, click.comp_4798() - fromX, click.comp_4799() - fromY);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                screen.method_25401(e.getX() / (double) SCALE, e.getY() / (double) SCALE, 0, -e.getPreciseWheelRotation());
            }
        };
        view.addMouseListener(mouse);
        view.addMouseMotionListener(mouse);
        view.addMouseWheelListener(mouse);
        view.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = glfwKey(e);
                if (key != GLFW.GLFW_KEY_UNKNOWN) {
                    // Only Control is passed as a modifier here; the game passes every held
                    // modifier, such as Shift.
                    screen.method_25404(new class_11908(key, e.isControlDown() ? GLFW.GLFW_MOD_CONTROL : 0));
                }
            }
        });

        window = new JFrame(screen.field_22785.getString());
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.add(view);
        window.pack();
        window.setResizable(false);
        frameTimer = new Timer(50, e -> {
            Point mousePosition = view.getMousePosition();
            int mouseX = mousePosition == null ? -1 : mousePosition.x / SCALE;
            int mouseY = mousePosition == null ? -1 : mousePosition.y / SCALE;
            // The delta is always 0 here; the game passes the partial tick.
            screen.method_25394(new class_332(image), mouseX, mouseY, 0f);
            view.repaint();
        });
        frameTimer.start();
        window.setVisible(true);
        view.requestFocusInWindow();
    }

    // Letters, digits and Space have the same codes in AWT and GLFW.
    private static int glfwKey(KeyEvent e) {
        int code = e.getKeyCode();
        if ((code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) || (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z)
                || code == KeyEvent.VK_SPACE) {
            return code;
        }
        return switch (code) {
            case KeyEvent.VK_ENTER -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD ? GLFW.GLFW_KEY_KP_ENTER : GLFW.GLFW_KEY_ENTER;
            case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
            case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
            case KeyEvent.VK_DELETE -> GLFW.GLFW_KEY_DELETE;
            case KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
            case KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
            case KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
            case KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
            case KeyEvent.VK_HOME -> GLFW.GLFW_KEY_HOME;
            case KeyEvent.VK_END -> GLFW.GLFW_KEY_END;
            default -> GLFW.GLFW_KEY_UNKNOWN;
        };
    }
}
