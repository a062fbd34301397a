/*
 * A client-side dropdown bound to one value through a getter/setter pair. render fixes the row
 * height and places a 90x16 button at the right edge of the row, then labels it with the current
 * value. renderOverlay draws up to five 19-pixel entries under the row while expanded, and the
 * mouse handlers open, close, pick and scroll. Click, scroll and overlay code all reuse the button
 * bounds cached by the last render, so render must run before they hit-test correctly. The
 * displayed value is always re-read from the getter, a pick goes out only through the setter, and
 * scrollOffset is reset to 0 whenever the list opens or closes.
 */
package brinerix.schlib.gui.components.widget.dropdown;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import brinerix.schlib.gui.theme.Theme;
import brinerix.schlib.utils.RenderUtils2D;

/**
 * Single-value dropdown using class_11909 click input.
 *
 * Renders as a button showing the current selection.
 * When clicked, expands to show the scrollable dropdown list.
 */
@Environment(EnvType.CLIENT)
public class SingleSelectDropdown<T> extends Dropdown<T> {
    /**
     * The getter is read on every button and list draw. The setter is called only when an enabled
     * entry is clicked.
     */
    private final Supplier<T> getter;
    private final Consumer<T> setter;

    /**
     * Cached button bounds. The hover tests treat them as half-open, with x2 and y2 excluded.
     */
    private int buttonX;
    private int buttonY;
    private int buttonX2;
    private int buttonY2;

    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 16;

    protected SingleSelectDropdown(Builder<T> builder) {
        super(builder);
        this.getter = builder.getter;
        this.setter = builder.setter;
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {
        // The row height is fixed at 21 before the superclass renders, which matches the list's y
        // + 21 top edge.
        this.height = 21;
        super.render(context, mouseX, mouseY);
        // The bounds are recomputed every frame so the button follows any change to x, y or width.
        calculateButtonPosition();
        renderButton(context, mouseX, mouseY);
    }

    @Override
    public void renderOverlay(class_332 context, double mouseX, double mouseY) {
        // The list is drawn only while expanded, using the bounds cached by the most recent
        // render.
        if (expanded) {
            renderDropdownList(context, mouseX, mouseY);
        }
    }

    private void calculateButtonPosition() {
        // The button is right-aligned inside the padding: with x=10, width=200 and
        // clickablePadding=5, buttonX is 115 and buttonX2 is 205.
        this.buttonX = x + width - BUTTON_WIDTH - clickablePadding;
        this.buttonY = y + 2;
        this.buttonX2 = buttonX + BUTTON_WIDTH;
        this.buttonY2 = buttonY + BUTTON_HEIGHT;
    }

    private void renderButton(class_332 context, double mouseX, double mouseY) {
        Theme theme = parentScreen.getTheme();

        boolean hovered = mouseX >= buttonX && mouseX < buttonX2 &&
                mouseY >= buttonY && mouseY < buttonY2;

        // Button background
        int bgColor = hovered ? theme.activeColor : theme.highlightColor;
        context.method_25294(buttonX, buttonY, buttonX2, buttonY2, bgColor);

        // Button border
        int borderColor = hovered ? theme.selectedTextColor : theme.separatorColor;
        RenderUtils2D.drawOutline(context, buttonX, buttonY, buttonX2, buttonY2, borderColor);

        // Button text
        String text = getSelectedDisplayText();
        // This leaves 74 px for the label, reserving 16 px on the right for the arrow.
        int maxTextWidth = BUTTON_WIDTH - 16; // Leave room for arrow
        String truncated = truncateText(text, maxTextWidth);
        // This centres the label vertically by halving the leftover height, with integer division:
        // if field_2000 is 9, (16-9)/2 = 3, so text starts 3 px below buttonY.
        int textY = buttonY + (BUTTON_HEIGHT - class_310.method_1551().field_1772.field_2000) / 2;
        context.method_51433(class_310.method_1551().field_1772, truncated, buttonX + 4, textY, theme.textColor, false);

        // Arrow indicator
        renderArrow(context, theme);
    }

    private void renderArrow(class_332 context, Theme theme) {
        // The arrow area starts 11 px left of the button's right edge, and every row or column is
        // placed relative to arrowX+3.
        int arrowX = buttonX2 - 8 - 3;
        int arrowCenterY = buttonY + BUTTON_HEIGHT / 2;
        int color = theme.systemGray;

        if (expanded) {
            // Downward arrow when expanded
            // Top of arrow (wide)
            context.method_51738(arrowX + 1, arrowX + 5, arrowCenterY - 1, color);
            // Each row is shorter than the one above it, closing on arrowX+3 so the shape points
            // down.
            context.method_51738(arrowX + 2, arrowX + 4, arrowCenterY, color);
            context.method_51738(arrowX + 3, arrowX + 3, arrowCenterY + 1, color);
        } else {
            // Left-pointing arrow when collapsed
            // Base of arrow (tallest)
            context.method_51742(arrowX + 3, arrowCenterY - 3, arrowCenterY + 3, color);
            // The columns shorten as they move left of arrowX+3, so the tip points left.
            context.method_51742(arrowX + 3 - 1, arrowCenterY - 2, arrowCenterY + 2, color);
            context.method_51742(arrowX + 3 - 2, arrowCenterY - 1, arrowCenterY + 1, color);
        }
    }

    private void renderDropdownList(class_332 context, double mouseX, double mouseY) {
        Theme theme = parentScreen.getTheme();

        int listX = buttonX;
        int listX2 = buttonX2;
        // The list top is tied to the row (y + 21), not the button bottom (y + 18), leaving a 3 px
        // gap.
        int listY = y + 21;
        // At most five rows show: with 8 entries, 5 are visible and the list is 95 px tall.
        int visibleCount = Math.min(entries.size(), 5);
        int listHeight = visibleCount * 19;

        // List background
        context.method_25294(listX, listY, listX2, listY + listHeight, theme.windowBackgroundColor);

        // List border
        RenderUtils2D.drawOutline(context, listX, listY, listX2, listY + listHeight, theme.borderColor);

        // Get currently selected value
        T currentValue = getter.get();

        // Render entries
        for (int i = 0; i < visibleCount; i++) {
            // scrollOffset slides the five-row window, and the break guards against running past
            // the last entry.
            int entryIndex = i + scrollOffset;
            if (entryIndex >= entries.size()) break;

            DropdownEntry<T> entry = entries.get(entryIndex);
            int entryY = listY + i * 19;
            int entryY2 = entryY + 19;

            boolean entryHovered = mouseX >= listX && mouseX < listX2 &&
                    mouseY >= entryY && mouseY < entryY2;

            // Check if this entry is selected
            boolean selected = entry.getValue().equals(currentValue);

            // Entry background
            if (selected) {
                context.method_25294(listX + 1, entryY, listX2 - 1, entryY2, theme.activeColor);
                // Selection indicator bar
                context.method_25294(listX + 1, entryY, listX + 3, entryY2, theme.selectedTextColor);
            } else if (entryHovered && entry.getEnabled()) {
                context.method_25294(listX + 1, entryY, listX2 - 1, entryY2, theme.highlightColor);
            }

            // Separator line between entries (not after last)
            if (i < visibleCount - 1) {
                // The separator sits on the bottom pixel of each row, inset 4 px on both sides.
                context.method_25294(listX + 4, entryY2 - 1, listX2 - 4, entryY2, theme.separatorColor);
            }

            // Entry text
            int textColor = entry.getEnabled() ? theme.textColor : theme.systemGray;
            String entryText = entry.getDisplayText().getString();
            // Entry labels get 80 px against the 90 px list width, leaving room for the 6 px text
            // indent.
            String truncatedEntry = truncateText(entryText, 80);
            int textY = entryY + (19 - class_310.method_1551().field_1772.field_2000) / 2;
            context.method_51433(class_310.method_1551().field_1772, truncatedEntry, listX + 6, textY, textColor, false);
        }

        // Scrollbar if needed
        if (entries.size() > 5) {
            int scrollbarWidth = 3;
            int trackX = listX2 - scrollbarWidth - 1;
            int trackHeight = listHeight;
            int maxScroll = entries.size() - 5;
            // The thumb is proportional to the visible share, with an 8 px minimum: with 10
            // entries, 95*5/10 gives a 47 px thumb.
            int thumbHeight = Math.max(8, (trackHeight * 5) / entries.size());
            // maxScroll is at least 1 here because there are more than five entries. At offset 5
            // of 5 with a 47 px thumb, thumbY is listY+48.
            int thumbY = listY + (int)((trackHeight - thumbHeight) * ((float)scrollOffset / maxScroll));

            context.method_25294(trackX, listY, trackX + scrollbarWidth, listY + trackHeight, theme.borderColor);
            context.method_25294(trackX, thumbY, trackX + scrollbarWidth, thumbY + thumbHeight, theme.systemGray);
        }
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // Only button index 0 is handled; any other index is ignored and not consumed.
        if (click.method_74245() != 0) return false;

        if (expanded) {
            // Entry hits are checked before the button test. A click on any visible row is
            // consumed, including a row that is disabled.
            if (handleEntryClick(click)) return true;

            // Clicking the button again closes the dropdown
            if (isButtonHovered(click.comp_4798(), click.comp_4799())) {
                expanded = false;
                scrollOffset = 0;
                return true;
            }

            // Click outside closes dropdown
            expanded = false;
            scrollOffset = 0;
            // Returning false lets the same outside click still reach whatever else lies under the
            // pointer.
            return false; // Don't consume click when closing
        } else {
            if (isButtonHovered(click.comp_4798(), click.comp_4799())) {
                expanded = true;
                scrollOffset = 0;
                return true;
            }
        }

        return false;
    }

    /**
     * This hit test repeats renderDropdownList's geometry (y + 21, 19-px rows, five visible) and
     * must change together with it. Clicking a disabled entry returns true but leaves the list
     * open.
     */
    private boolean handleEntryClick(class_11909 click) {
        int listX = buttonX;
        int listX2 = buttonX2;
        int listY = y + 21;
        int visibleCount = Math.min(entries.size(), 5);

        for (int i = 0; i < visibleCount; i++) {
            int entryIndex = i + scrollOffset;
            if (entryIndex >= entries.size()) break;

            int entryY = listY + i * 19;
            int entryY2 = entryY + 19;

            if (click.comp_4798() >= listX && click.comp_4798() < listX2 &&
                    click.comp_4799() >= entryY && click.comp_4799() < entryY2) {
                DropdownEntry<T> entry = entries.get(entryIndex);
                if (entry.getEnabled()) {
                    setter.accept(entry.getValue());
                    expanded = false;
                    scrollOffset = 0;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Dragging and release are declined, so another handler may process them.
     */
    @Override
    public boolean mouseDragged(class_11909 click, double offsetX, double offsetY) {
        // Single select doesn't use dragging
        return false;
    }

    @Override
    public boolean mouseReleased(class_11909 click) {
        // Single select doesn't use release
        return false;
    }

    private boolean isButtonHovered(double mx, double my) {
        return mx >= buttonX && mx < buttonX2 &&
                my >= buttonY && my < buttonY2;
    }

    /**
     * The label comes from the first entry whose value equals the current one. If none matches, it
     * falls back to toString, or "---" when the value is null.
     */
    private String getSelectedDisplayText() {
        T current = getter.get();

        for (DropdownEntry<T> entry : entries) {
            if (entry.getValue().equals(current)) {
                return entry.getDisplayText().getString();
            }
        }

        return current != null ? current.toString() : "---";
    }

    /**
     * If the text is too wide, characters are dropped from the end one at a time until text plus
     * ".." fits. If even one character plus ".." is too wide, only ".." is returned. Each removed
     * character costs one width measurement.
     */
    private String truncateText(String text, int maxWidth) {
        int textWidth = class_310.method_1551().field_1772.method_1727(text);
        if (textWidth <= maxWidth) return text;

        while (text.length() > 1) {
            text = text.substring(0, text.length() - 1);
            if (class_310.method_1551().field_1772.method_1727(text + "..") <= maxWidth) {
                return text + "..";
            }
        }
        return "..";
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // Scrolling applies only while expanded and with the pointer over the list area; otherwise
        // the event passes on.
        if (!expanded) return false;

        int listY = y + 21;
        int visibleCount = Math.min(entries.size(), 5);
        int listHeight = visibleCount * 19;

        if (mouseX >= buttonX && mouseX < buttonX2 &&
                mouseY >= listY && mouseY < listY + listHeight) {
            int maxScroll = Math.max(0, entries.size() - 5);
            // A positive amount moves toward the top, and the result is clamped to [0, entries-5].
            // For example, with 8 entries, offset 2 and amount -1 gives 3. The cast truncates
            // toward zero, so an amount of 0.5 does not scroll.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)amount));
            return true;
        }

        return false;
    }

    // ==================== Builder ====================

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Environment(EnvType.CLIENT)
    public static class Builder<T> extends Dropdown.Builder<Builder<T>, T> {
        private Supplier<T> getter;
        private Consumer<T> setter;

        /**
         * render calls getter.get(), so value must be called before build; otherwise the first
         * draw has no getter to call.
         */
        public Builder<T> value(Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return self();
        }

        @Override
        protected Builder<T> self() {
            return this;
        }

        @Override
        public SingleSelectDropdown<T> build() {
            return new SingleSelectDropdown<>(this);
        }
    }
}
