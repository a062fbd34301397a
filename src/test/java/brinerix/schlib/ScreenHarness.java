package brinerix.schlib;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

import brinerix.schlib.config.ConfigProcessor;
import brinerix.schlib.config.ManagedConfig;
import brinerix.schlib.gui.SchlibScreen;
import brinerix.schlib.gui.theme.Theme;

/**
 * Drives a config screen the way the game does: sized once, drawn after every input into an
 * image, and given clicks and keys at screen positions.
 */
final class ScreenHarness {
    // At 480x270 the content area starts at x 105 and rows at y 29; rows are 21 px tall unless
    // they grow, and a row's control ends at x 470. Side list rows are 16 px from y 24, and the
    // bottom line is 14 px from y 256, right of the 100 px side list.
    static final int FIRST_ROW = 29;
    static final int ROW = 21;
    static final int CONTROL_RIGHT = 470;

    final SchlibScreen screen;
    private final BufferedImage image = new BufferedImage(480, 270, BufferedImage.TYPE_INT_ARGB);

    ScreenHarness(ManagedConfig config) {
        screen = ConfigProcessor.createScreen(config, class_2561.method_43470("Test"), new Theme());
        // Sized to the image's 480x270, which the constants above assume.
        screen.method_25423(480, 270);
        render();
    }

    /** The vertical middle of row i, when the rows above it are one line each. */
    static int row(int i) {
        // ROW / 2 is 10, so row(0) is 39 and row(1) is 60.
        return FIRST_ROW + i * ROW + ROW / 2;
    }

    void render() {
        // Drawn with the mouse outside the screen, so the image does not depend on where the last
        // input was.
        screen.method_25394(new class_332(image), -1, -1, 0f);
    }

    void click(double x, double y) {
        // Always the left button; release also always reports button 0.
        press(x, y, 0);
        release(x, y);
    }

    void press(double x, double y, int button) {
        screen.method_25402(new class_11909(x, y, button), false);
        render();
    }

    void drag(double x, double y) {
        screen.method_25403(new class_11909(x, y, 0), 0, 0);
        render();
    }

    void release(double x, double y) {
        screen.method_25406(new class_11909(x, y, 0));
        render();
    }

    /** The vertical middle of side list entry i. */
    static int side(int i) {
        // side(0) is 32 and side(1) is 48.
        return 24 + i * 16 + 8;
    }

    void selectSideEntry(int index) {
        // x 50 is the middle of the 100 px side list.
        click(50, side(index));
    }

    /** The bottom line's pixels, right of the side list, drawn with the mouse at the point. */
    int[] footer(int mouseX, int mouseY) {
        screen.method_25394(new class_332(image), mouseX, mouseY, 0f);
        // 380 px from x 100 to the right edge and 14 px from y 256 to the bottom edge; the stride
        // matches the width.
        return image.getRGB(100, 256, 380, 14, null, 0, 380);
    }

    void key(int key) {
        screen.method_25404(new class_11908(key, 0));
        render();
    }

    void ctrl(int key) {
        screen.method_25404(new class_11908(key, GLFW.GLFW_MOD_CONTROL));
        render();
    }

    void paste(String text) {
        // The Ctrl+V that follows reads the text stored here.
        class_310.method_1551().field_1774.method_1455(text);
        ctrl(GLFW.GLFW_KEY_V);
    }

    void scroll(double amount) {
        // Always at (200, 100), inside the content area; a negative amount moves the rows up.
        screen.method_25401(200, 100, 0, amount);
        render();
    }

    static JsonObject file(ManagedConfig config) throws IOException {
        // Throws if the file is missing or does not hold a JSON object.
        return JsonParser.parseString(Files.readString(config.getConfigPath())).getAsJsonObject();
    }
}
