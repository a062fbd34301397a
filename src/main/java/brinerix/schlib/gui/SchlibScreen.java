package brinerix.schlib.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import brinerix.schlib.gui.components.category.MainCategory;
import brinerix.schlib.gui.components.category.SubCategory;
import brinerix.schlib.gui.components.widget.Widget;
import brinerix.schlib.gui.theme.Theme;

/**
 * The config screen: the title on top, a side list of the categories with their sub-categories
 * under them, and the selected one's widgets as rows in the content area, which scrolls. The
 * first category is selected at start.
 */
@Environment(EnvType.CLIENT)
public class SchlibScreen extends class_437 {
    /**
     * The content area runs from HEADER_HEIGHT down to FOOTER_HEIGHT above the bottom; the footer
     * line holds the hovered description.
     */
    private static final int HEADER_HEIGHT = 24;
    private static final int FOOTER_HEIGHT = 14;
    private static final int SIDEBAR_WIDTH = 100;
    private static final int SIDEBAR_ROW_HEIGHT = 16;
    private static final int PADDING = 5;
    private static final int SCROLL_STEP = 12;

    private final Theme theme;
    private final List<MainCategory> categories;
    // A main category or a sub-category; null only when there are no categories.
    private SubCategory selected;
    private int scrollOffset = 0;
    private int contentHeight = 0;
    private String hoveredDescription;

    private SchlibScreen(SchlibScreenBuilder builder) {
        super(builder.title);
        this.theme = builder.theme;
        this.categories = builder.categories;
        // With no categories nothing is selected, and the content area stays empty.
        this.selected = categories.isEmpty() ? null : categories.get(0);
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Called by the widget under the mouse while it renders; the text is drawn after everything.
     */
    public void showDescription(String description) {
        hoveredDescription = description;
    }

    // The side list in display order: each category followed by its sub-categories.
    private List<SubCategory> getSideEntries() {
        List<SubCategory> entries = new ArrayList<>();
        for (MainCategory category : categories) {
            entries.add(category);
            entries.addAll(category.subCategories);
        }
        return entries;
    }

    private List<Widget> getShownWidgets() {
        // An empty list, so drawing and input pass over nothing when no category exists.
        return selected == null ? List.of() : selected.widgets;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        int contentTop = HEADER_HEIGHT;
        int contentBottom = field_22790 - FOOTER_HEIGHT;

        context.method_25294(0, 0, field_22789, field_22790, theme.windowBackgroundColor);
        context.method_51433(font, field_22785.getString(), PADDING, (HEADER_HEIGHT - font.field_2000) / 2, theme.textColor, false);
        context.method_51738(0, field_22789, HEADER_HEIGHT - 1, theme.separatorColor);

        context.method_25294(0, HEADER_HEIGHT, SIDEBAR_WIDTH, field_22790, theme.gridColor);
        // Cleared each frame before the side list and the rows can set it, so a description shows
        // only while its entry or row is hovered.
        hoveredDescription = null;
        int rowY = HEADER_HEIGHT;
        for (SubCategory entry : getSideEntries()) {
            // Sub-categories are indented under their category.
            int indent = entry instanceof MainCategory ? PADDING : PADDING * 3;
            if (entry == selected) {
                context.method_25294(0, rowY, SIDEBAR_WIDTH, rowY + SIDEBAR_ROW_HEIGHT, theme.activeColor);
            }
            context.method_51433(font, entry.label, indent, rowY + (SIDEBAR_ROW_HEIGHT - font.field_2000) / 2 + 1,
                    entry == selected ? theme.selectedTextColor : theme.textColor, false);
            if (mouseX < SIDEBAR_WIDTH && mouseY >= rowY && mouseY < rowY + SIDEBAR_ROW_HEIGHT && !entry.description.isEmpty()) {
                hoveredDescription = entry.description;
            }
            rowY += SIDEBAR_ROW_HEIGHT;
        }

        // Rows are stacked from the top of the content area, each as tall as it made itself.
        context.method_44379(SIDEBAR_WIDTH, contentTop, field_22789, contentBottom);
        // Rows move up by the scroll offset; at offset 30 the first row starts at 24 + 5 - 30 =
        // -1, partly under the header.
        int widgetY = contentTop + PADDING - scrollOffset;
        for (Widget widget : getShownWidgets()) {
            // Set before each render, since a widget reads its theme and reports its description
            // through this screen.
            widget.parentScreen = this;
            widget.x = SIDEBAR_WIDTH + PADDING;
            widget.y = widgetY;
            widget.width = field_22789 - SIDEBAR_WIDTH - PADDING * 2;
            widget.render(context, mouseX, mouseY);
            // Read after render, because each widget sets its own height there.
            widgetY += widget.height;
        }
        context.method_44380();
        // The rows' total height plus padding above and below: three 21-pixel rows give 63 + 10 =
        // 73. Scroll limits use this value from the last frame.
        contentHeight = widgetY + scrollOffset - contentTop + PADDING;

        // Overlays, such as an open dropdown list, cover the rows and may pass the content area.
        for (Widget widget : getShownWidgets()) {
            widget.renderOverlay(context, mouseX, mouseY);
        }

        // A row scrolled under the header or footer is hidden, so it shows no description there.
        if (hoveredDescription != null && (mouseX < SIDEBAR_WIDTH || mouseY >= contentTop && mouseY < contentBottom)) {
            context.method_25294(SIDEBAR_WIDTH, contentBottom, field_22789, field_22790, theme.controlBackgroundColor);
            context.method_51433(font, hoveredDescription, SIDEBAR_WIDTH + PADDING,
                    contentBottom + (FOOTER_HEIGHT - font.field_2000) / 2 + 1, theme.systemGray, false);
        }
    }

    /**
     * Hands an event to the shown widgets in order until one consumes it.
     */
    private boolean dispatch(Predicate<Widget> handler) {
        return getShownWidgets().stream().anyMatch(handler);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Widgets go first: an open list may lie over the side list, and a click elsewhere
        // still lets a focused field apply its edit.
        if (dispatch(widget -> widget.mouseClicked(click))) {
            return true;
        }
        // Clicks below the last side entry fall through to the default handling.
        if (click.comp_4798() < SIDEBAR_WIDTH && click.comp_4799() >= HEADER_HEIGHT) {
            // The side list does not scroll: a click at y 60 picks (60 - 24) / 16 = 2, the third
            // entry.
            int index = (int) (click.comp_4799() - HEADER_HEIGHT) / SIDEBAR_ROW_HEIGHT;
            List<SubCategory> entries = getSideEntries();
            if (index < entries.size()) {
                selected = entries.get(index);
                // The new entry's rows start at the top; an offset kept from a longer list could
                // leave a short one scrolled out of view.
                scrollOffset = 0;
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Releases go to the widgets wherever the mouse is let go, so a dragging slider can end
        // its drag.
        return dispatch(widget -> widget.mouseReleased(click)) || super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return dispatch(widget -> widget.mouseDragged(click, offsetX, offsetY)) || super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A widget that consumes the wheel keeps the content from scrolling.
        if (dispatch(widget -> widget.mouseScrolled(mouseX, mouseY, verticalAmount))) {
            return true;
        }
        // With a screen 240 high the visible area is 240 - 14 - 24 = 202; content 300 high allows
        // an offset of up to 98, and shorter content allows none.
        int maxScroll = Math.max(0, contentHeight - (field_22790 - FOOTER_HEIGHT - HEADER_HEIGHT));
        // A positive wheel amount scrolls toward the top, SCROLL_STEP pixels per unit.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * SCROLL_STEP)));
        // The wheel is always consumed, even at either limit.
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        return dispatch(widget -> widget.keyPressed(input)) || super.method_25404(input);
    }

    @Environment(EnvType.CLIENT)
    public static class SchlibScreenBuilder {
        private final class_2561 title;
        /**
         * Left null unless withTheme is called; the screen reads it on every render.
         */
        private Theme theme;
        /**
         * Handed to the screen as is, not copied, so categories added after build appear in that
         * screen too.
         */
        private final List<MainCategory> categories = new ArrayList<>();

        private SchlibScreenBuilder(class_2561 title) {
            this.title = title;
        }

        public static SchlibScreenBuilder create(class_2561 title) {
            return new SchlibScreenBuilder(title);
        }

        public SchlibScreenBuilder withTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public SchlibScreenBuilder addCategory(MainCategory category) {
            categories.add(category);
            return this;
        }

        public SchlibScreen build() {
            return new SchlibScreen(this);
        }
    }
}
