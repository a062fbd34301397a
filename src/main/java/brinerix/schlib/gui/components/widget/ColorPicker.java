/*
 * Draws an ARGB color editor made of a preview swatch, a hex text field and, once expanded, a
 * saturation/value square with hue and optional alpha sliders beside it. The color itself is never
 * stored here: each read goes through the supplied getter and each edit goes through the setter.
 * The hue, saturation, value and alpha fields mirror that color so the sliders can be dragged
 * smoothly. render lays out and records every sub-area's position, and the mouse handlers hit-test
 * against those recorded positions. The hex field keeps its own text buffer, which is written to
 * the color only when it is committed.
 */
package brinerix.schlib.gui.components.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

import brinerix.schlib.gui.theme.Theme;
import brinerix.schlib.utils.ColorUtils;
import brinerix.schlib.utils.RenderUtils2D;

/**
 * A color picker widget.
 *
 * Consists of:
 * - Color preview box (shows current color)
 * - Hex input field (lightweight, always visible)
 * - Expandable HSV picker panel (click to open)
 *
 * Color is stored as ARGB (0xAARRGGBB format).
 */
@Environment(EnvType.CLIENT)
public class ColorPicker extends Widget {

    // ===== CONSTANTS =====
    private static final int PREVIEW_SIZE = 16;
    /**
     * The square and both sliders are this many pixels tall, and the square is also this wide.
     */
    private static final int PICKER_SIZE = 100;
    private static final int SLIDER_WIDTH = 12;
    private static final int SLIDER_SPACING = 4;
    /**
     * Number of bands drawn per gradient or slider, giving 100 / 25 = 4-pixel bands.
     */
    private static final int GRADIENT_RESOLUTION = 25; // Slices for smooth gradients
    /**
     * The caret toggles once more than this many milliseconds have passed between render calls.
     */
    private static final int CURSOR_BLINK_SPEED = 500; // ms

    // State
    private final Supplier<Integer> getter;
    private final Consumer<Integer> setter;
    /**
     * When false, the hex text is limited to 6 digits and colors written from the sliders get
     * alpha 255.
     */
    private final boolean allowAlpha;

    // UI state
    private boolean expanded = false;
    /**
     * These three flags are set by a click on their area, drive mouseDragged, and are all cleared
     * together on release.
     */
    private boolean draggingGradient = false;
    private boolean draggingHue = false;
    private boolean draggingAlpha = false;

    // HSV values
    private float hue = 0f;
    private float saturation = 1f;
    private float value = 1f;
    private int alpha = 255;

    // Hex input state
    private boolean hexFocused = false;
    private String hexText = "";
    private int hexCursorPos = 0;
    /**
     * -1 in either end means no selection; the ends may be in either order and are sorted with
     * min/max when used.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;
    private long lastBlink = 0;
    private boolean cursorVisible = true;

    // Layout positions
    private int previewX, previewY;
    private int gradientX, gradientY;
    private int hueSliderX, hueSliderY;
    private int alphaSliderX, alphaSliderY;
    private int hexFieldX, hexFieldY, hexFieldWidth, hexFieldHeight;

    protected ColorPicker(Builder builder) {
        super(builder);
        this.getter = builder.getter;
        this.setter = builder.setter;
        this.allowAlpha = builder.allowAlpha;

        // The getter is read immediately, so a builder without one fails here.
        updateHSVFromColor();
        syncHexFromColor();
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {

        // Set complete height based on state and expanded status
        if (expanded) {
            // Expanded height leaves 25 pixels for the header row above the 100-pixel square. It
            // is set before super.render so the base widget uses the new height in the same frame.
            height = PICKER_SIZE + 25 + PADDING;
        } else {
            // 16 + 5 = 21 pixels: just the header row holding the swatch and hex field.
            height = PREVIEW_SIZE + 5;
        }

        super.render(context, mouseX, mouseY);
        Theme theme = parentScreen.getTheme();

        // Calculate layout positions
        calculatePositions();

        // Render color preview box
        renderPreview(context, theme);

        // Render hex input field (always visible)
        renderHexField(context, theme);

        // Render expanded picker if active
        if (expanded) {
            renderGradientPicker(context, theme);
            renderHueSlider(context, theme);
            if (allowAlpha) {
                renderAlphaSlider(context, theme);
            }
        }

        // Update cursor blink
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBlink > CURSOR_BLINK_SPEED) {
            cursorVisible = !cursorVisible;
            lastBlink = currentTime;
        }
    }

    /**
     * Calculate positions for all sub-components.
     */
    private void calculatePositions() {
        // Hex field (top right, before expand)
        this.hexFieldY = y + 2;
        this.hexFieldHeight = PREVIEW_SIZE;
        this.hexFieldWidth = 62;
        this.hexFieldX = x + width - clickablePadding - hexFieldWidth;

        // Preview box (left of hex field)
        previewX = hexFieldX - hexFieldHeight - 4;
        previewY = hexFieldY;

        if (expanded) {
            // Gradient
            gradientX = x + clickablePadding + 4;
            gradientY = y + 25;

            // Hue slider (right after gradient)
            hueSliderX = gradientX + PICKER_SIZE + 4 + 2;
            hueSliderY = gradientY;

            // Alpha slider (right after hue slider, optional)
            if (allowAlpha) {
                alphaSliderX = hueSliderX + SLIDER_WIDTH + SLIDER_SPACING;
                alphaSliderY = gradientY;
            }
        }
    }

    /**
     * Render the color preview box.
     */
    private void renderPreview(class_332 context, Theme theme) {
        int color = getCurrentColor();
        // The swatch is square, sized to the hex field height so both line up in the header row.
        int size = hexFieldHeight;

        context.method_25294(previewX, previewY, previewX + size, previewY + size, color);
        RenderUtils2D.drawOutline(context, previewX, previewY, previewX + size, previewY + size,
                theme.borderColor);
    }

    /**
     * Render the hex input field.
     */
    private void renderHexField(class_332 context, Theme theme) {
        // Background
        int bgColor = hexFocused ? theme.windowBackgroundColor : theme.controlBackgroundColor;
        context.method_25294(hexFieldX, hexFieldY, hexFieldX + hexFieldWidth, hexFieldY + hexFieldHeight,
                bgColor);

        // Border
        int borderColor = hexFocused ? theme.keyboardFocusColor : theme.borderColor;
        RenderUtils2D.drawOutline(context, hexFieldX, hexFieldY, hexFieldX + hexFieldWidth,
                hexFieldY + hexFieldHeight, borderColor);

        // # symbol
        int textY = hexFieldY + (hexFieldHeight - 9) / 2 + 1;
        int hashX = hexFieldX + 3;
        context.method_51433(class_310.method_1551().field_1772, "#", hashX, textY, theme.systemGray, false);

        // Text content (clipped)
        int textStartX = hashX + class_310.method_1551().field_1772.method_1727("#");
        // Opens the clip bounds for the text, selection and caret; the call at the method's end
        // closes them, so both must stay paired.
        context.method_44379(textStartX, hexFieldY, hexFieldX + hexFieldWidth - 2, hexFieldY + hexFieldHeight);

        // While unfocused, the field shows the color as it is now rather than the stale buffer.
        String displayText = hexFocused ? hexText : ColorUtils.toHexString(getCurrentColor(), allowAlpha);
        context.method_51433(class_310.method_1551().field_1772, displayText, textStartX, textY, theme.textColor, false);

        // Selection
        if (hexFocused && hasSelection()) {
            int start = Math.min(selectionStart, selectionEnd);
            int end = Math.max(selectionStart, selectionEnd);
            // The highlight starts at the width of the text before the selection and spans the
            // width of the selected substring, measured with the same font used for drawing.
            int selX = textStartX + class_310.method_1551().field_1772.method_1727(hexText.substring(0, start));
            int selWidth = class_310.method_1551().field_1772.method_1727(hexText.substring(start, end));
            context.method_25294(selX, textY, selX + selWidth, textY + class_310.method_1551().field_1772.field_2000 - 2,
                    0x801E90FF);
        }

        // Cursor
        if (hexFocused && cursorVisible) {
            int cursorX = textStartX
                    + class_310.method_1551().field_1772.method_1727(hexText.substring(0, Math.min(hexCursorPos, hexText.length())));
            context.method_25294(cursorX, textY, cursorX + 1, textY + class_310.method_1551().field_1772.field_2000 - 2,
                    theme.textColor);
        }

        context.method_44380();
    }

    /**
     * Render the saturation/value gradient picker.
     */
    private void renderGradientPicker(class_332 context, Theme theme) {
        // Draw gradient (simplified - draw rectangles for performance)
        int pixelSize = PICKER_SIZE / GRADIENT_RESOLUTION;

        for (int sx = 0; sx < GRADIENT_RESOLUTION; sx++) {
            for (int sy = 0; sy < GRADIENT_RESOLUTION; sy++) {
                float s = (float) sx / GRADIENT_RESOLUTION;
                float v = 1f - (float) sy / GRADIENT_RESOLUTION;

                int color = ColorUtils.hsvToRgb(hue, s, v, 255);

                int x1 = gradientX + sx * pixelSize;
                int y1 = gradientY + sy * pixelSize;
                // Each cell is drawn one pixel larger to overlap its neighbor and avoid seams,
                // then capped at the square's edge. For example, the last column starts at +96 and
                // ends at min(101, 100) = 100.
                int x2 = Math.min(x1 + pixelSize + 1, gradientX + PICKER_SIZE);
                int y2 = Math.min(y1 + pixelSize + 1, gradientY + PICKER_SIZE);

                context.method_25294(x1, y1, x2, y2, color);
            }
        }

        // Border
        RenderUtils2D.drawOutline(context, gradientX, gradientY, gradientX + PICKER_SIZE, gradientY + PICKER_SIZE,
                theme.borderColor);

        // Cursor
        int cursorX = gradientX + (int) (saturation * PICKER_SIZE);
        int cursorY = gradientY + (int) ((1f - value) * PICKER_SIZE);
        int cursorSize = 8;
        RenderUtils2D.drawOutline(context, cursorX - cursorSize / 2, cursorY - cursorSize / 2,
                cursorX + cursorSize / 2, cursorY + cursorSize / 2, 0xFFFFFFFF);
        RenderUtils2D.drawOutline(context, cursorX - cursorSize / 2 + 1, cursorY - cursorSize / 2 + 1,
                cursorX + cursorSize / 2 - 1, cursorY + cursorSize / 2 - 1, 0xFF000000);
    }

    /**
     * Render the hue slider.
     */
    private void renderHueSlider(class_332 context, Theme theme) {
        int steps = GRADIENT_RESOLUTION; // Use full resolution for hue
        // 25 bands of 4 pixels, each stepping hue by 360 / 25 = 14.4 degrees, starting from 0 at
        // the top.
        int stepHeight = PICKER_SIZE / steps;

        for (int i = 0; i < steps; i++) {
            float h = ((float) i / steps) * 360f;
            int color = ColorUtils.hsvToRgb(h, 1f, 1f, 255);

            int y1 = hueSliderY + i * stepHeight;
            int y2 = Math.min(y1 + stepHeight + 1, hueSliderY + PICKER_SIZE);
            context.method_25294(hueSliderX, y1, hueSliderX + SLIDER_WIDTH, y2, color);
        }

        // Border
        RenderUtils2D.drawOutline(context, hueSliderX, hueSliderY, hueSliderX + SLIDER_WIDTH,
                hueSliderY + PICKER_SIZE, theme.borderColor);

        // Cursor
        int indicatorY = hueSliderY + (int) ((hue / 360f) * PICKER_SIZE);
        context.method_25294(hueSliderX - 2, indicatorY - 1, hueSliderX + SLIDER_WIDTH + 2, indicatorY + 2,
                0xFFFFFFFF);
        context.method_25294(hueSliderX - 1, indicatorY, hueSliderX + SLIDER_WIDTH + 1, indicatorY + 1,
                0xFF000000);
    }

    /**
     * Render the alpha slider.
     */
    private void renderAlphaSlider(class_332 context, Theme theme) {
        int steps = GRADIENT_RESOLUTION;
        int stepHeight = PICKER_SIZE / steps;

        for (int i = 0; i < steps; i++) {
            // Alpha falls from 255 in the top band down to 255 - (int)(24 / 25 * 255) = 11 in the
            // bottom band, each band drawn in the current color.
            int a = 255 - (int) ((float) i / steps * 255);
            int color = ColorUtils.hsvToRgb(hue, saturation, value, a);

            int y1 = alphaSliderY + i * stepHeight;
            int y2 = Math.min(y1 + stepHeight + 1, alphaSliderY + PICKER_SIZE);
            context.method_25294(alphaSliderX, y1, alphaSliderX + SLIDER_WIDTH, y2, color);
        }

        // Border
        RenderUtils2D.drawOutline(context, alphaSliderX, alphaSliderY, alphaSliderX + SLIDER_WIDTH,
                alphaSliderY + PICKER_SIZE, theme.borderColor);

        // Cursor
        int indicatorY = alphaSliderY + (int) (((255 - alpha) / 255f) * PICKER_SIZE);
        context.method_25294(alphaSliderX - 2, indicatorY - 1, alphaSliderX + SLIDER_WIDTH + 2, indicatorY + 2,
                0xFFFFFFFF);
        context.method_25294(alphaSliderX - 1, indicatorY, alphaSliderX + SLIDER_WIDTH + 1, indicatorY + 1,
                0xFF000000);
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // Only this one button value is handled; any other click is reported as unhandled.
        if (click.method_74245() != 0)
            return false;

        // Hex field clicked
        if (click.comp_4798() >= hexFieldX && click.comp_4798() <= hexFieldX + hexFieldWidth
                && click.comp_4799() >= hexFieldY && click.comp_4799() <= hexFieldY + hexFieldHeight) {
            // The first click focuses the field and loads the current color's hex with the caret
            // at the end. Later clicks move the caret to the clicked character.
            if (!hexFocused) {
                hexFocused = true;
                hexText = ColorUtils.toHexString(getCurrentColor(), allowAlpha);
                hexCursorPos = hexText.length();
                clearSelection();
            } else {
                // The offset subtracts the same 3 pixels plus the "#" width that renderHexField
                // uses for textStartX, so it is measured from where the digits begin.
                int relativeX = (int) (click.comp_4798() - hexFieldX - 3 - class_310.method_1551().field_1772.method_1727("#"));
                hexCursorPos = getClickedHexPosition(relativeX);
                clearSelection();
            }
            resetCursor();
            return true;
        }

        // Deselect hex field if clicking elsewhere
        if (hexFocused) {
            applyHexInput();
            hexFocused = false;
            clearSelection();
        }

        if (expanded) {
            // Clicking the header row collapses the picker
            if (click.comp_4798() >= x && click.comp_4798() <= x + width && click.comp_4799() >= y
                    && click.comp_4799() <= y + PREVIEW_SIZE + 5) {
                expanded = false;
                return true;
            }

            // Gradient picker
            if (click.comp_4798() >= gradientX && click.comp_4798() <= gradientX + PICKER_SIZE
                    && click.comp_4799() >= gradientY && click.comp_4799() <= gradientY + PICKER_SIZE) {
                draggingGradient = true;
                updateGradientFromMouse(click.comp_4798(), click.comp_4799());
                return true;
            }

            // Hue slider
            if (click.comp_4798() >= hueSliderX && click.comp_4798() <= hueSliderX + SLIDER_WIDTH
                    && click.comp_4799() >= hueSliderY && click.comp_4799() <= hueSliderY + PICKER_SIZE) {
                draggingHue = true;
                updateHueFromMouse(click.comp_4799());
                return true;
            }

            // Alpha slider
            if (allowAlpha && click.comp_4798() >= alphaSliderX && click.comp_4798() <= alphaSliderX + SLIDER_WIDTH
                    && click.comp_4799() >= alphaSliderY && click.comp_4799() <= alphaSliderY + PICKER_SIZE) {
                draggingAlpha = true;
                updateAlphaFromMouse(click.comp_4799());
                return true;
            }

            // An expanded-panel click outside every sub-area is not consumed and does not collapse
            // the panel.
            return false;
        } else {
            // Toggle expand
            if (click.comp_4798() >= x && click.comp_4798() <= x + width && click.comp_4799() >= y
                    && click.comp_4799() <= y + height) {
                expanded = true;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseDragged(class_11909 click, double offsetX, double offsetY) {
        // Only one drag flag can be set per click, so the order of these checks does not matter.
        // The update methods clamp, so dragging outside the area pins the value at its edge.
        if (draggingGradient) {
            updateGradientFromMouse(click.comp_4798(), click.comp_4799());
            return true;
        }
        if (draggingHue) {
            updateHueFromMouse(click.comp_4799());
            return true;
        }
        if (draggingAlpha) {
            updateAlphaFromMouse(click.comp_4799());
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(class_11909 click) {
        if (click.method_74245() == 0) {
            // Reports whether a drag ended, so a plain release without a drag is left to other
            // widgets.
            boolean wasDragging = draggingGradient || draggingHue || draggingAlpha;
            draggingGradient = false;
            draggingHue = false;
            draggingAlpha = false;
            return wasDragging;
        }
        return false;
    }

    @Override
    public boolean keyPressed(class_11908 input) {
        // All keys below are consumed while the field is focused, including ones this method
        // ignores, since it ends by returning true.
        if (!hexFocused)
            return false;

        // Handle Ctrl+A
        if (input.method_74241()) {
            // Selects everything and puts the caret at the end, so a typed digit or paste replaces
            // the whole text.
            selectionStart = 0;
            selectionEnd = hexText.length();
            hexCursorPos = hexText.length();
            return true;
        }

        // Handle Ctrl+V
        if (input.method_74243()) {
            // The selection is removed first so the paste takes its place. The clipboard is
            // stripped to hex digits and then cut to whatever room is left.
            if (hasSelection()) {
                deleteSelection();
            }
            String clipboard = class_310.method_1551().field_1774.method_1460();
            insertHexText(sanitizeHex(clipboard));
            return true;
        }

        // Handle Ctrl+C
        if (input.method_74242()) {
            if (hasSelection()) {
                class_310.method_1551().field_1774.method_1455(getSelectedText());
            } else {
                class_310.method_1551().field_1774.method_1455(hexText);
            }
            return true;
        }

        // Handle Ctrl+X
        if (input.method_74244()) {
            // Cut with no selection does nothing but still consumes the key.
            if (hasSelection()) {
                class_310.method_1551().field_1774.method_1455(getSelectedText());
                deleteSelection();
            }
            return true;
        }

        int keyCode = input.method_74228();

        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            applyHexInput();
            hexFocused = false;
            clearSelection();
            return true;
        }

        // Escape drops the edit: the buffer is reloaded from the color and nothing is written.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            hexFocused = false;
            syncHexFromColor();
            clearSelection();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (hasSelection()) {
                deleteSelection();
            } else if (hexCursorPos > 0) {
                // Removes the character before the caret. For example, "FF00AA" with the caret at
                // 3 becomes "FF0AA" with the caret at 2.
                hexText = hexText.substring(0, hexCursorPos - 1) + hexText.substring(hexCursorPos);
                hexCursorPos--;
            }
            resetCursor();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            if (hasSelection()) {
                deleteSelection();
            } else if (hexCursorPos < hexText.length()) {
                // Removes the character after the caret; the caret index stays put.
                hexText = hexText.substring(0, hexCursorPos) + hexText.substring(hexCursorPos + 1);
            }
            resetCursor();
            return true;
        }

        if (input.method_74232()) {
            clearSelection();
            if (hexCursorPos > 0)
                hexCursorPos--;
            resetCursor();
            return true;
        }

        if (input.method_74233()) {
            clearSelection();
            if (hexCursorPos < hexText.length())
                hexCursorPos++;
            resetCursor();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_HOME) {
            clearSelection();
            hexCursorPos = 0;
            resetCursor();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_END) {
            clearSelection();
            hexCursorPos = hexText.length();
            resetCursor();
            return true;
        }

        // Get character from key
        String keyName = GLFW.glfwGetKeyName(input.comp_4795(), 0);
        if (keyName != null && keyName.length() == 1) {
            char c = keyName.toUpperCase().charAt(0);
            if (isHexChar(c)) {
                if (hasSelection()) {
                    deleteSelection();
                }
                // Allow full 8 chars (AARRGGBB) if allowAlpha is true
                int maxLen = allowAlpha ? 8 : 6;
                // Once the text is full, extra digits are swallowed rather than overwriting, even
                // after a selection was deleted above.
                if (hexText.length() < maxLen) {
                    insertHexText(String.valueOf(c));
                }
                return true;
            }
        }

        return true;
    }

    private boolean hasSelection() {
        // An empty range with equal ends counts as no selection.
        return selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd;
    }

    private String getSelectedText() {
        if (!hasSelection())
            return "";
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        return hexText.substring(start, end);
    }

    private void deleteSelection() {
        if (!hasSelection())
            return;
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        hexText = hexText.substring(0, start) + hexText.substring(end);
        hexCursorPos = start;
        clearSelection();
    }

    private void clearSelection() {
        selectionStart = -1;
        selectionEnd = -1;
    }

    private boolean isHexChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F');
    }

    private String sanitizeHex(String input) {
        if (input == null)
            return "";
        // For example, " #ff00zz11 " becomes "FF00ZZ11" and then "FF0011"; with alpha disabled,
        // anything beyond 6 digits is cut off.
        input = input.trim().replace("#", "").toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (isHexChar(c)) {
                sb.append(c);
            }
        }
        int maxLen = allowAlpha ? 8 : 6;
        if (sb.length() > maxLen) {
            return sb.substring(0, maxLen);
        }
        return sb.toString();
    }

    private void insertHexText(String text) {
        int maxLen = allowAlpha ? 8 : 6;
        // Room is measured against the text as it is now. For example, "FF00" with a 6-digit limit
        // leaves 2 free, so pasting "ABCDEF" inserts only "AB".
        int available = maxLen - hexText.length();
        if (available <= 0)
            return;

        String toInsert = text.length() > available ? text.substring(0, available) : text;
        hexText = hexText.substring(0, hexCursorPos) + toInsert + hexText.substring(hexCursorPos);
        hexCursorPos += toInsert.length();
        resetCursor();
    }

    private void applyHexInput() {
        // Partial entries of any length other than 6 or 8 are never written.
        if (hexText.length() == 6 || hexText.length() == 8) {
            int color = ColorUtils.fromHexString(hexText, allowAlpha ? alpha : 255);
            // A parsed result of 0 is written only when the text is literally all zeros; other
            // text that yields 0 is dropped. The later sync then replaces the buffer with the
            // color's real hex.
            if (color != 0 || hexText.equals("00000000") || hexText.equals("000000")) {
                setter.accept(color);
                // The HSV cache is refreshed from the getter so the sliders match the committed
                // color.
                updateHSVFromColor();
            }
        }
        // Always runs, so rejected input is replaced by the current color's hex.
        syncHexFromColor();
    }

    private int getClickedHexPosition(int clickX) {
        if (clickX <= 0)
            return 0;
        // Returns the index before the first character whose right edge lies past the click. For
        // example, a click inside the third character gives 2, and a click past the end gives the
        // text length.
        for (int i = 0; i <= hexText.length(); i++) {
            int w = class_310.method_1551().field_1772.method_1727(hexText.substring(0, i));
            if (clickX < w) {
                return Math.max(0, i - 1);
            }
        }
        return hexText.length();
    }

    private void resetCursor() {
        cursorVisible = true;
        lastBlink = System.currentTimeMillis();
    }

    private void syncHexFromColor() {
        hexText = ColorUtils.toHexString(getCurrentColor(), allowAlpha);
        // The caret is kept within the new text, which may be shorter than the old buffer.
        hexCursorPos = Math.min(hexCursorPos, hexText.length());
    }

    private void updateGradientFromMouse(double mouseX, double mouseY) {
        // Horizontal position sets saturation and vertical position sets value, inverted so the
        // top is brightest. For example, 25 pixels right and 75 down gives s = 0.25 and v = 0.25.
        saturation = ColorUtils.clamp((float) (mouseX - gradientX) / PICKER_SIZE, 0f, 1f);
        value = 1f - ColorUtils.clamp((float) (mouseY - gradientY) / PICKER_SIZE, 0f, 1f);
        updateColorFromHSV();
    }

    private void updateHueFromMouse(double mouseY) {
        // The top maps to 0 degrees and the bottom to 360; both describe red.
        hue = ColorUtils.clamp((float) (mouseY - hueSliderY) / PICKER_SIZE, 0f, 1f) * 360f;
        updateColorFromHSV();
    }

    private void updateAlphaFromMouse(double mouseY) {
        // For example, a mouse 50 pixels down gives 255 - (int)127.5 = 128.
        alpha = 255 - (int) (ColorUtils.clamp((float) (mouseY - alphaSliderY) / PICKER_SIZE, 0f, 1f) * 255);
        updateColorFromHSV();
    }

    private void updateHSVFromColor() {
        int color = getter.get();
        float[] hsv = ColorUtils.rgbToHsv(color);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
        // Alpha is cached from the color even when alpha editing is off; it is then unused by the
        // slider writes.
        alpha = ColorUtils.getAlpha(color);
    }

    private void updateColorFromHSV() {
        // Every drag step writes through the setter immediately.
        int newColor = ColorUtils.hsvToRgb(hue, saturation, value, allowAlpha ? alpha : 255);
        setter.accept(newColor);
        // While the user is typing, the buffer is left alone so slider moves do not overwrite it.
        if (!hexFocused) {
            syncHexFromColor();
        }
    }

    private int getCurrentColor() {
        return getter.get();
    }

    // Builder
    @Environment(EnvType.CLIENT)
    public static class Builder extends Widget.Builder<Builder> {
        private Supplier<Integer> getter;
        private Consumer<Integer> setter;
        /**
         * Alpha editing is on unless the builder turns it off.
         */
        private boolean allowAlpha = true;

        public Builder getter(Supplier<Integer> getter) {
            this.getter = getter;
            return self();
        }

        public Builder setter(Consumer<Integer> setter) {
            this.setter = setter;
            return self();
        }

        public Builder allowAlpha(boolean allowAlpha) {
            this.allowAlpha = allowAlpha;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public ColorPicker build() {
            // getter and setter are not checked here; a missing getter fails in the constructor,
            // and a missing setter fails on the first edit.
            return new ColorPicker(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
