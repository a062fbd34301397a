package brinerix.schlib.gui.components.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import brinerix.schlib.gui.theme.Theme;

/**
 * A header that opens and closes on a click. While open, its widgets are laid out under the
 * header, indented, and they are drawn and given input; the group's height then covers them.
 */
@Environment(EnvType.CLIENT)
public class Group extends Widget {
    private static final int HEADER_HEIGHT = 21;

    private final List<Widget> widgets;
    // Open at first when @Group's expanded is true.
    private boolean expanded;

    protected Group(Builder builder) {
        super(builder);
        this.widgets = builder.widgets;
        this.expanded = builder.expanded;
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {
        // The header alone is the group's own row, so its description shows over the header only.
        height = HEADER_HEIGHT;
        super.render(context, mouseX, mouseY);
        Theme theme = parentScreen.getTheme();

        String marker = expanded ? "-" : "+";
        int markerX = x + width - clickablePadding - class_310.method_1551().field_1772.method_1727(marker);
        context.method_51433(class_310.method_1551().field_1772, marker, markerX, y + PADDING + 1, theme.systemGray, false);
        context.method_51738(x, x + width - 1, y + HEADER_HEIGHT - 1, theme.separatorColor);
        if (!expanded)
            return;

        // Children start under the header and stack like the screen's rows.
        int widgetY = y + HEADER_HEIGHT;
        for (Widget widget : widgets) {
            // The children are not in the screen's own list, so the group hands them the screen
            // and their bounds each frame.
            widget.parentScreen = parentScreen;
            widget.x = x + PADDING;
            widget.y = widgetY;
            // Narrower by the indent, so their right edges line up with the rows outside the
            // group.
            widget.width = width - PADDING;
            widget.render(context, mouseX, mouseY);
            widgetY += widget.height;
        }
        // A guide line down the left of the indented widgets.
        context.method_51742(x + 2, y + HEADER_HEIGHT, widgetY - 1, theme.separatorColor);
        // The header plus the children: two 21-pixel rows make the group 21 + 42 = 63 high, and
        // the rows below move with it.
        height = widgetY - y;
    }

    @Override
    public void renderOverlay(class_332 context, double mouseX, double mouseY) {
        // A closed group draws no overlays for its children.
        if (expanded) {
            widgets.forEach(widget -> widget.renderOverlay(context, mouseX, mouseY));
        }
    }

    /**
     * Hands an event to the open group's widgets in order until one consumes it.
     */
    private boolean dispatch(Predicate<Widget> handler) {
        // A closed group passes no events to its children.
        return expanded && widgets.stream().anyMatch(handler);
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // Only a left click within the header toggles. isInside uses the full height from the last
        // render, so the y test keeps clicks on children from toggling.
        if (click.method_74245() == 0 && isInside(click.comp_4798(), click.comp_4799()) && click.comp_4799() < y + HEADER_HEIGHT) {
            expanded = !expanded;
            return true;
        }
        return dispatch(widget -> widget.mouseClicked(click));
    }

    @Override
    public boolean mouseDragged(class_11909 click, double offsetX, double offsetY) {
        return dispatch(widget -> widget.mouseDragged(click, offsetX, offsetY));
    }

    @Override
    public boolean mouseReleased(class_11909 click) {
        return dispatch(widget -> widget.mouseReleased(click));
    }

    @Override
    public boolean keyPressed(class_11908 input) {
        return dispatch(widget -> widget.keyPressed(input));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        return dispatch(widget -> widget.mouseScrolled(mouseX, mouseY, amount));
    }

    @Environment(EnvType.CLIENT)
    public static class Builder extends Widget.Builder<Builder> {
        private final List<Widget> widgets = new ArrayList<>();
        /**
         * Closed unless expanded(true) is called.
         */
        private boolean expanded;

        public Builder expanded(boolean expanded) {
            this.expanded = expanded;
            return self();
        }

        public Builder addWidget(Widget widget) {
            widgets.add(widget);
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public Group build() {
            return new Group(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
