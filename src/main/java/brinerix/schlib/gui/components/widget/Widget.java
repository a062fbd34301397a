package brinerix.schlib.gui.components.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import brinerix.schlib.gui.SchlibScreen;

/**
 * One row of a config screen: a label on the left and, in subclasses, a control on the right.
 *
 * The screen (or an open group) sets the row's bounds and parent screen before each render; the
 * widget sets its own height in render, so the rows below move with it. Input methods return true
 * when they consume the event, which then reaches no other widget.
 */
@Environment(EnvType.CLIENT)
public abstract class Widget {
    protected static final int PADDING = 5;

    public int x;
    public int y;
    public int width;
    /**
     * 21 until the first render sets it; hit tests before then use this.
     */
    public int height = 21;
    // Space between the right edge of the control and the row's right edge.
    protected int clickablePadding = PADDING;
    /**
     * Null until the screen or a group sets it; render needs it.
     */
    public SchlibScreen parentScreen;

    protected final String label;
    protected final String description;

    protected Widget(Builder<?> builder) {
        this.label = builder.label;
        this.description = builder.description;
    }

    public void render(class_332 context, double mouseX, double mouseY) {
        // The label sits in the top line of the row, so rows that grow keep it in place.
        context.method_51433(class_310.method_1551().field_1772, label, x + PADDING, y + PADDING + 1,
                parentScreen.getTheme().textColor, false);
        // An empty description means no hint.
        if (!description.isEmpty() && isInside(mouseX, mouseY)) {
            parentScreen.showDescription(description);
        }
    }

    /**
     * Drawn after every row, so it can cover the rows below this one.
     */
    public void renderOverlay(class_332 context, double mouseX, double mouseY) {
    }

    /**
     * The defaults consume nothing, so an event passes on to the next widget.
     */
    public boolean mouseClicked(class_11909 click) {
        return false;
    }

    public boolean mouseDragged(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    public boolean mouseReleased(class_11909 click) {
        return false;
    }

    public boolean keyPressed(class_11908 input) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        return false;
    }

    /**
     * True when the point is inside the row.
     */
    protected boolean isInside(double pointX, double pointY) {
        // Right and bottom edges are excluded, so adjacent rows never both claim a point.
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }

    @Environment(EnvType.CLIENT)
    public abstract static class Builder<B extends Builder<B>> {
        /**
         * Both default to empty, so an unset label or description never reaches render or the
         * hover test as null.
         */
        private String label = "";
        private String description = "";

        public B label(String label) {
            this.label = label;
            return self();
        }

        public B description(String description) {
            this.description = description;
            return self();
        }

        protected abstract B self();

        public abstract Widget build();
    }
}
