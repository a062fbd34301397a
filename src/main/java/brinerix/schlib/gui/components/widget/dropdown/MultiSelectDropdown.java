/*
 * Renders a settings row whose right-hand button shows how many values are selected as
 * "selected/total", and, while expanded, an overlay list of up to five checkbox rows with an
 * optional text field for adding custom values. The selection is held outside the widget: every
 * read goes through the getter, and every change builds a fresh list and hands it to the setter.
 * render must run before clicks and scrolls are handled, because calculateButtonPosition sets the
 * button bounds that the list drawing, the click handlers and mouseScrolled all derive their
 * geometry from. Each of those methods recomputes the list layout itself (top at y + 21, rows 19
 * pixels tall, width from calcDropdownWidth), so drawing and hit testing agree only while those
 * formulas match.
 */
package brinerix.schlib.gui.components.widget.dropdown;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

import brinerix.schlib.gui.theme.Theme;
import brinerix.schlib.utils.RenderUtils2D;

/**
 * Multi-select dropdown with expandable checkbox list.
 * When collapsed: shows "X/Y" button
 * When expanded: shows a scrollable list with checkboxes
 */
@Environment(EnvType.CLIENT)
public class MultiSelectDropdown extends Dropdown<String> {
    /**
     * Supplies and receives the current selection; toggles, additions and removals always copy the
     * supplied list into a new ArrayList and pass that copy to the setter, leaving the supplied
     * list untouched.
     */
    private final Supplier<List<String>> getter;
    private final Consumer<List<String>> setter;
    private final boolean allowCustom;
    /**
     * Values that right-click may not remove; any entry whose value is absent here counts as
     * custom and can be deleted. It is a fresh HashSet copy, so later builder calls do not change
     * it.
     */
    private final Set<String> originalOptions;

    /**
     * Screen bounds of the toggle button, refreshed on every render; they stay zero until the
     * first render.
     */
    private int buttonX, buttonY, buttonX2, buttonY2;
    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 16;
    private static final int CHECKBOX_SIZE = 9;
    private static final int INPUT_HEIGHT = 18;

    /**
     * Text field state: cursorPos is an index into inputText from 0 to its length, which the
     * editing code below keeps in range.
     */
    private String inputText = "";
    private boolean inputFocused = false;
    private int cursorPos = 0;
    /**
     * Millisecond timestamp of the last blink flip; the cursor flips at most once per
     * CURSOR_BLINK_SPEED ms, and resetCursor forces it visible after any edit or move.
     */
    private long lastBlink = 0;
    private boolean cursorVisible = true;
    private static final int CURSOR_BLINK_SPEED = 500;

    protected MultiSelectDropdown(Builder builder) {
        super(builder);
        this.getter = builder.getter;
        this.setter = builder.setter;
        this.allowCustom = builder.allowCustom;
        this.originalOptions = new HashSet<>(builder.originalOptions);
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {
        // The row height is fixed at 21 pixels, the same offset at which the list overlay begins
        // below y.
        height = 21;
        super.render(context, mouseX, mouseY);
        // Bounds are recomputed after the base render, so they follow any change to x, y or width
        // before the next click is tested against them.
        calculateButtonPosition();
        renderButton(context, mouseX, mouseY);
    }

    @Override
    public void renderOverlay(class_332 context, double mouseX, double mouseY) {
        // The list is drawn only in the overlay pass and only while expanded; collapsed, this adds
        // nothing.
        if (expanded) {
            renderDropdownList(context, mouseX, mouseY);
        }
    }

    private void calculateButtonPosition() {
        // Right-aligns the 90x16 button; with x = 10, width = 200 and clickablePadding = 4 it
        // spans x 116 to 206 and y + 2 to y + 18.
        buttonX = x + width - BUTTON_WIDTH - clickablePadding;
        buttonY = y + 2;
        buttonX2 = buttonX + BUTTON_WIDTH;
        buttonY2 = buttonY + BUTTON_HEIGHT;
    }

    private void renderButton(class_332 context, double mouseX, double mouseY) {
        Theme theme = parentScreen.getTheme();
        boolean hovered = mouseX >= buttonX && mouseX < buttonX2 && mouseY >= buttonY && mouseY < buttonY2;

        int bgColor = hovered ? theme.activeColor : theme.highlightColor;
        context.method_25294(buttonX, buttonY, buttonX2, buttonY2, bgColor);

        int borderColor = hovered ? theme.selectedTextColor : theme.separatorColor;
        RenderUtils2D.drawOutline(context, buttonX, buttonY, buttonX2, buttonY2, borderColor);

        List<String> selected = getter.get();
        // The count comes from the getter's list, so a selected value that no entry carries still
        // adds to the first number.
        String text = selected.size() + "/" + entries.size();
        int maxTextWidth = BUTTON_WIDTH - 16;
        // The 74-pixel limit keeps text within buttonX + 78, clear of the arrow, which starts
        // further right.
        String truncated = truncateText(text, maxTextWidth);

        // Centres the text vertically; for a font height of 9 the offset is (16 - 9 + 1) / 2 = 4.
        int textY = buttonY + (BUTTON_HEIGHT - class_310.method_1551().field_1772.field_2000 + 1) / 2;
        context.method_51433(class_310.method_1551().field_1772, truncated, buttonX + 4, textY, theme.textColor, false);

        renderArrow(context, theme);
    }

    private void renderArrow(class_332 context, Theme theme) {
        // The arrow sits 11 pixels in from the button's right edge, centred at 8, the mid-height
        // of the 16-pixel button. Expanded, three strokes narrow from 5 pixels to 1 going down;
        // collapsed, three strokes shorten from the right column leftward.
        int arrowX = buttonX2 - 8 - 3;
        int arrowCenterY = buttonY + 8;
        int color = theme.systemGray;

        if (expanded) {
            context.method_51738(arrowX + 1, arrowX + 5, arrowCenterY - 1, color);
            context.method_51738(arrowX + 2, arrowX + 4, arrowCenterY,     color);
            context.method_51738(arrowX + 3, arrowX + 3, arrowCenterY + 1, color);
        } else {
            int cx = arrowX + 3;
            context.method_51742(cx,     arrowCenterY - 3, arrowCenterY + 3, color);
            context.method_51742(cx - 1, arrowCenterY - 2, arrowCenterY + 2, color);
            context.method_51742(cx - 2, arrowCenterY - 1, arrowCenterY + 1, color);
        }
    }

    private int calcDropdownWidth() {
        // Auto-size: widest entry + checkbox indent + padding, capped at 200px
        int maxWidth = BUTTON_WIDTH;
        // Starting from BUTTON_WIDTH means the list is never narrower than the button; a 120-pixel
        // label gives 120 + 9 + 24 = 153, and anything over 200 is capped.
        for (DropdownEntry<String> entry : entries) {
            int entryWidth = class_310.method_1551().field_1772.method_1727(entry.getDisplayText().getString());
            int totalWidth = entryWidth + CHECKBOX_SIZE + 24;
            if (totalWidth > maxWidth) maxWidth = totalWidth;
        }
        return Math.min(maxWidth, 200);
    }

    private void renderDropdownList(class_332 context, double mouseX, double mouseY) {
        Theme theme = parentScreen.getTheme();
        class_310 mc = class_310.method_1551();

        int dropdownWidth = calcDropdownWidth();
        // The list lines up with the button's right edge and grows leftward when entries are wider
        // than the button.
        int listX = buttonX2 - dropdownWidth;
        int listX2 = buttonX2;
        int listY = y + 21;
        // Five rows of 19 pixels show at most; with allowCustom the field plus a 2-pixel gap above
        // and below adds 22 pixels under the rows.
        int visibleCount = Math.min(entries.size(), 5);
        int listHeight = visibleCount * 19;
        int inputAreaHeight = allowCustom ? INPUT_HEIGHT + 4 : 0;
        int totalHeight = listHeight + inputAreaHeight;

        context.method_25294(listX, listY, listX2, listY + totalHeight, theme.windowBackgroundColor);
        RenderUtils2D.drawOutline(context, listX, listY, listX2, listY + totalHeight, theme.borderColor);

        List<String> selected = getter.get();

        for (int i = 0; i < visibleCount; i++) {
            // scrollOffset picks which entries fill the visible rows; the break stops at the end
            // if the offset leaves fewer than visibleCount entries below it.
            int entryIndex = i + scrollOffset;
            if (entryIndex >= entries.size()) break;

            DropdownEntry<String> entry = entries.get(entryIndex);
            int entryY = listY + (i * 19);
            int entryY2 = entryY + 19;

            boolean entryHovered = mouseX >= listX && mouseX < listX2 && mouseY >= entryY && mouseY < entryY2;
            boolean isSelected = selected.contains(entry.getValue());

            if (entryHovered && entry.getEnabled()) {
                context.method_25294(listX + 1, entryY, listX2 - 1, entryY2, theme.highlightColor);
            }

            // Separators go under every visible row but the last, whose bottom edge meets the list
            // border.
            if (i < visibleCount - 1) {
                context.method_25294(listX + 4, entryY2 - 1, listX2 - 4, entryY2, theme.separatorColor);
            }

            int cbX = listX + 6;
            int cbY = entryY + 5;
            RenderUtils2D.drawOutline(context, cbX, cbY, cbX + CHECKBOX_SIZE, cbY + CHECKBOX_SIZE, theme.borderColor);

            if (isSelected) {
                // Selection is matched by value, so entries sharing a value show the same checkbox
                // state.
                context.method_25294(cbX + 2, cbY + 2, cbX + CHECKBOX_SIZE - 2, cbY + CHECKBOX_SIZE - 2, theme.systemBlue);
            }

            int textColor = entry.getEnabled() ? theme.textColor : theme.systemGray;
            String entryText = entry.getDisplayText().getString();
            int textY = entryY + (19 - mc.field_1772.field_2000) / 2;
            context.method_51433(mc.field_1772, entryText, cbX + CHECKBOX_SIZE + 4, textY, textColor, false);
        }

        // Scrollbar
        if (entries.size() > 5) {
            int scrollbarWidth = 3;
            int trackX = listX2 - scrollbarWidth - 1;
            int trackHeight = listHeight;
            int maxScroll = entries.size() - 5;
            // Thumb length follows the visible fraction with an 8-pixel minimum: 10 entries on the
            // 95-pixel track give 95 * 5 / 10 = 47, and at the maximum offset 5 the thumb starts
            // at listY + 48. maxScroll is at least 1 inside this branch, so the division is safe
            // from zero.
            int thumbHeight = Math.max(8, (trackHeight * 5) / entries.size());
            int thumbY = listY + (int)((trackHeight - thumbHeight) * ((float)scrollOffset / maxScroll));
            context.method_25294(trackX, listY, trackX + scrollbarWidth, listY + trackHeight, theme.borderColor);
            context.method_25294(trackX, thumbY, trackX + scrollbarWidth, thumbY + thumbHeight, theme.systemGray);
        }

        if (allowCustom) {
            int inputY = listY + listHeight + 2;
            // The field sits inside the list's 22-pixel input band, inset 4 pixels on each side.
            renderInputField(context, mouseX, mouseY, listX + 4, inputY, dropdownWidth - 8, INPUT_HEIGHT);
        }
    }

    private void renderInputField(class_332 context, double mouseX, double mouseY, int ix, int iy, int iw, int ih) {
        Theme theme = parentScreen.getTheme();
        class_310 mc = class_310.method_1551();

        context.method_25294(ix, iy, ix + iw, iy + ih, theme.highlightColor);
        int borderColor = inputFocused ? theme.keyboardFocusColor : theme.borderColor;
        RenderUtils2D.drawOutline(context, ix, iy, ix + iw, iy + ih, borderColor);

        int textX = ix + 4;
        int textY = iy + (ih - mc.field_1772.field_2000) / 2;

        // Text and cursor are drawn between this call and the matching call below, given the field
        // bounds inset by 2 pixels horizontally.
        context.method_44379(ix + 2, iy, ix + iw - 2, iy + ih);
        // The placeholder shows only when the field is empty and unfocused; a focused empty field
        // shows just the cursor.
        String display = inputText.isEmpty() && !inputFocused ? "Add custom..." : inputText;
        int textColor = inputText.isEmpty() && !inputFocused ? theme.systemGray : theme.textColor;
        context.method_51433(mc.field_1772, display, textX, textY, textColor, false);

        if (inputFocused && cursorVisible) {
            // The cursor x is the pixel width of the text before cursorPos; Math.min keeps
            // substring in bounds.
            int cursorX = textX + mc.field_1772.method_1727(inputText.substring(0, Math.min(cursorPos, inputText.length())));
            context.method_25294(cursorX, textY, cursorX + 1, textY + mc.field_1772.field_2000 - 2, theme.textColor);
        }
        context.method_44380();

        // Blinking advances only inside this method, so the cursor state changes only while the
        // expanded list is being drawn.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBlink > CURSOR_BLINK_SPEED) {
            cursorVisible = !cursorVisible;
            lastBlink = currentTime;
        }
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // While expanded, button 1 over a custom row removes it; any other non-zero button returns
        // false without collapsing. A button-0 click goes first to the text field, then to the
        // rows, then to the button, and a click that hits none of them collapses the list.
        if (expanded) {
            // Right-click: remove custom entry
            if (click.method_74245() == 1 && allowCustom) {
                if (handleEntryRightClick(click)) return true;
            }
            if (click.method_74245() != 0) return false;

            // On a miss, handleInputClick also clears focus, so clicking a row or outside
            // unfocuses the field.
            if (allowCustom && handleInputClick(click)) return true;
            if (handleEntryClick(click)) return true;

            // Clicking the button while expanded collapses the dropdown
            if (isButtonHovered(click.comp_4798(), click.comp_4799())) {
                // Collapsing resets scroll and focus so reopening starts at the top; any typed
                // text is kept.
                expanded = false;
                scrollOffset = 0;
                inputFocused = false;
                return true;
            }

            // A click elsewhere also collapses the list but returns false, so the click stays
            // unconsumed.
            expanded = false;
            scrollOffset = 0;
            inputFocused = false;
            return false;
        } else {
            if (click.method_74245() != 0) return false;
            if (isButtonHovered(click.comp_4798(), click.comp_4799())) {
                expanded = true;
                scrollOffset = 0;
                return true;
            }
            return false;
        }
    }

    private boolean handleInputClick(class_11909 click) {
        // Geometry repeats renderDropdownList's layout; a change to one must be made in both or
        // clicks miss the drawn field.
        int dropdownWidth = calcDropdownWidth();
        int listX = buttonX2 - dropdownWidth;
        int listY = y + 21;
        int visibleCount = Math.min(entries.size(), 5);
        int listHeight = visibleCount * 19;
        int inputY = listY + listHeight + 2;
        int inputX = listX + 4;
        int inputW = dropdownWidth - 8;

        if (click.comp_4798() >= inputX && click.comp_4798() < inputX + inputW &&
            click.comp_4799() >= inputY && click.comp_4799() < inputY + INPUT_HEIGHT) {
            inputFocused = true;
            // Focusing places the cursor after any existing text.
            cursorPos = inputText.length();
            resetCursor();
            return true;
        }

        inputFocused = false;
        return false;
    }

    private boolean handleEntryClick(class_11909 click) {
        int dropdownWidth = calcDropdownWidth();
        int listX = buttonX2 - dropdownWidth;
        int listX2 = buttonX2;
        int listY = y + 21;
        int visibleCount = Math.min(entries.size(), 5);

        for (int i = 0; i < visibleCount; i++) {
            int entryIndex = i + scrollOffset;
            if (entryIndex >= entries.size()) break;
            int entryY = listY + (i * 19);
            int entryY2 = entryY + 19;
            if (click.comp_4798() >= listX && click.comp_4798() < listX2 && click.comp_4799() >= entryY && click.comp_4799() < entryY2) {
                DropdownEntry<String> entry = entries.get(entryIndex);
                // A click on a disabled row is still consumed, so it does not go on to collapse
                // the list.
                if (entry.getEnabled()) toggleEntry(entry.getValue());
                return true;
            }
        }
        return false;
    }

    private boolean handleEntryRightClick(class_11909 click) {
        int dropdownWidth = calcDropdownWidth();
        int listX = buttonX2 - dropdownWidth;
        int listX2 = buttonX2;
        int listY = y + 21;
        int visibleCount = Math.min(entries.size(), 5);

        for (int i = 0; i < visibleCount; i++) {
            int entryIndex = i + scrollOffset;
            if (entryIndex >= entries.size()) break;
            int entryY = listY + (i * 19);
            int entryY2 = entryY + 19;
            if (click.comp_4798() >= listX && click.comp_4798() < listX2 && click.comp_4799() >= entryY && click.comp_4799() < entryY2) {
                DropdownEntry<String> entry = entries.get(entryIndex);
                String value = entry.getValue();

                // Removes the row and drops its value from the selection; the setter runs only if
                // the value was actually selected.
                if (!originalOptions.contains(value)) {
                    entries.remove(entryIndex);

                    List<String> selected = new ArrayList<>(getter.get());
                    if (selected.remove(value)) {
                        setter.accept(selected);
                    }

                    // Pulls the offset back so the last page stays full: with 8 entries at offset
                    // 3, one removal leaves 7, and 3 >= 3 sets the offset to 2.
                    if (scrollOffset > 0 && scrollOffset >= entries.size() - 5 + 1) {
                        scrollOffset = Math.max(0, entries.size() - 5);
                    }
                    return true;
                }
                return true; // consume click but don't remove original options
            }
        }
        return false;
    }

    /**
     * A value already in the copy is removed (List.remove drops its first occurrence); otherwise
     * it is appended to the end.
     */
    private void toggleEntry(String value) {
        List<String> selected = new ArrayList<>(getter.get());
        if (selected.contains(value)) {
            selected.remove(value);
        } else {
            selected.add(value);
        }
        setter.accept(selected);
    }

    @Override
    public boolean keyPressed(class_11908 input) {
        // Keys are consumed only while the text field has focus; otherwise they pass on.
        if (!inputFocused) return false;

        if (input.method_74228() == GLFW.GLFW_KEY_ENTER || input.method_74228() == GLFW.GLFW_KEY_KP_ENTER) {
            addCustomEntry();
            return true;
        } else if (input.method_74228() == GLFW.GLFW_KEY_ESCAPE) {
            inputFocused = false;
            inputText = "";
            cursorPos = 0;
            return true;
        } else if (input.method_74243()) {
            String clipboard = class_310.method_1551().field_1774.method_1460();
            insertText(clipboard);
            return true;
        } else if (input.method_74232()) {
            if (cursorPos > 0) {
                cursorPos--;
                resetCursor();
            }
            return true;
        } else if (input.method_74233()) {
            if (cursorPos < inputText.length()) {
                cursorPos++;
                resetCursor();
            }
            return true;
        } else {
            switch (input.method_74228()) {
                case GLFW.GLFW_KEY_BACKSPACE:
                    if (cursorPos > 0) {
                        // Backspace removes the character before the cursor; at position 0 only
                        // the blink resets.
                        inputText = inputText.substring(0, cursorPos - 1) + inputText.substring(cursorPos);
                        cursorPos--;
                    }
                    resetCursor();
                    return true;
                case GLFW.GLFW_KEY_DELETE:
                    if (cursorPos < inputText.length()) {
                        // Delete removes the character at the cursor, leaving the cursor where it
                        // is.
                        inputText = inputText.substring(0, cursorPos) + inputText.substring(cursorPos + 1);
                    }
                    resetCursor();
                    return true;
                case GLFW.GLFW_KEY_HOME:
                    cursorPos = 0;
                    resetCursor();
                    return true;
                case GLFW.GLFW_KEY_END:
                    cursorPos = inputText.length();
                    resetCursor();
                    return true;
                default:
                    // Only single-character key names are inserted; other keys fall through, and
                    // the method_74229 check then inserts a space, and otherwise the key goes
                    // unconsumed.
                    String keyName = GLFW.glfwGetKeyName(input.comp_4795(), 0);
                    if (keyName != null && keyName.length() == 1) {
                        insertText(keyName);
                        return true;
                    }
                    if (input.method_74229()) {
                        insertText(" ");
                        return true;
                    }
                    return false;
            }
        }
    }

    /**
     * Blank or whitespace-only input is ignored and left in the field. An existing value adds no
     * duplicate row but is still selected, so typing an unselected option's name selects it. Focus
     * stays on the field afterwards.
     */
    private void addCustomEntry() {
        String trimmed = inputText.trim();
        if (trimmed.isEmpty()) return;

        boolean exists = entries.stream().anyMatch(e -> e.getValue().equals(trimmed));
        if (!exists) {
            // New rows go to the end and are never in originalOptions, so right-click can delete
            // them.
            entries.add(new DropdownEntry.Builder<>(trimmed, class_2561.method_43470(trimmed)).build());
        }

        List<String> selected = new ArrayList<>(getter.get());
        if (!selected.contains(trimmed)) {
            selected.add(trimmed);
            setter.accept(selected);
        }

        inputText = "";
        cursorPos = 0;
    }

    private void insertText(String text) {
        // Splices at the cursor and moves it past the new text: "ac" with cursor 1 plus "b" gives
        // "abc" with cursor 2.
        inputText = inputText.substring(0, cursorPos) + text + inputText.substring(cursorPos);
        cursorPos += text.length();
        resetCursor();
    }

    private void resetCursor() {
        cursorVisible = true;
        lastBlink = System.currentTimeMillis();
    }

    /**
     * Drag and release are unused and never consumed.
     */
    @Override
    public boolean mouseDragged(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    @Override
    public boolean mouseReleased(class_11909 click) {
        return false;
    }

    private boolean isButtonHovered(double mx, double my) {
        return mx >= buttonX && mx < buttonX2 && my >= buttonY && my < buttonY2;
    }

    /**
     * Drops one character at a time until the text plus ".." fits; if even one character plus ".."
     * is too wide, ".." is returned alone.
     */
    private String truncateText(String text, int maxWidth) {
        int textWidth = class_310.method_1551().field_1772.method_1727(text);
        if (textWidth <= maxWidth) return text;
        while (text.length() > 1) {
            text = text.substring(0, text.length() - 1);
            if (class_310.method_1551().field_1772.method_1727(text + "..") <= maxWidth) return text + "..";
        }
        return "..";
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // Scrolls only while the pointer is over the rows, not the input band. amount is
        // subtracted, so a positive amount moves toward the top, and the cast truncates toward
        // zero, so 0.5 does nothing; the result is clamped to 0 through entries - 5.
        if (!expanded) return false;
        int dropdownWidth = calcDropdownWidth();
        int listX = buttonX2 - dropdownWidth;
        int listY = y + 21;
        int visibleCount = Math.min(entries.size(), 5);
        int listHeight = visibleCount * 19;
        if (mouseX >= listX && mouseX < buttonX2 &&
            mouseY >= listY && mouseY < listY + listHeight) {
            int maxScroll = Math.max(0, entries.size() - 5);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)amount));
            return true;
        }
        return false;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Environment(EnvType.CLIENT)
    public static class Builder extends Dropdown.Builder<Builder, String> {
        private Supplier<List<String>> getter;
        private Consumer<List<String>> setter;
        private boolean allowCustom = false;
        private final List<String> originalOptions = new ArrayList<>();

        public Builder value(Supplier<List<String>> getter, Consumer<List<String>> setter) {
            this.getter = getter;
            this.setter = setter;
            return self();
        }

        public Builder allowCustom(boolean allowCustom) {
            this.allowCustom = allowCustom;
            return self();
        }

        public Builder addOriginalOption(String option) {
            this.originalOptions.add(option);
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MultiSelectDropdown build() {
            return new MultiSelectDropdown(this);
        }
    }
}
