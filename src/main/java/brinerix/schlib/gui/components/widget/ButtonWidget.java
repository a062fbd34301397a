/*
 * ButtonWidget draws a fixed 60 by 16 "Run" box at the right end of a 21-pixel row and records
 * where it drew the box. mouseClicked tests the click against that recorded position, so clicks
 * are judged by where the box was drawn in the most recent render.
 */
package brinerix.schlib.gui.components.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import brinerix.schlib.gui.theme.Theme;
import brinerix.schlib.utils.RenderUtils2D;

/**
 * A button at the right of the row; each left click on it runs the action once.
 */
@Environment(EnvType.CLIENT)
public class ButtonWidget extends Widget {
    private static final int BUTTON_WIDTH = 60;
    private static final int BUTTON_HEIGHT = 16;
    private static final String BUTTON_TEXT = "Run";

    private final Runnable action;

    /**
     * Both stay 0 until the first render, so before that the hit test covers the box from 0 to 60
     * by 0 to 16.
     */
    private int buttonX;
    private int buttonY;

    protected ButtonWidget(Builder builder) {
        super(builder);
        this.action = builder.action;
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {
        height = 21;
        super.render(context, mouseX, mouseY);
        Theme theme = parentScreen.getTheme();

        // For a row at x = 105 with width 310 and clickablePadding 5, buttonX = 105 + 310 - 5 - 60
        // = 350, so the box spans 350 to 410.
        buttonX = x + width - clickablePadding - BUTTON_WIDTH;
        buttonY = y + 2;
        boolean hovered = isButtonHovered(mouseX, mouseY);
        RenderUtils2D.drawBoxWithOutline(context, buttonX, buttonY, buttonX + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT,
                hovered ? theme.activeColor : theme.highlightColor, hovered ? theme.selectedTextColor : theme.separatorColor);

        int textWidth = class_310.method_1551().field_1772.method_1727(BUTTON_TEXT);
        int textY = buttonY + (BUTTON_HEIGHT - class_310.method_1551().field_1772.field_2000) / 2;
        // The text is centred in the box: a text 20 pixels wide starts (60 - 20) / 2 = 20 pixels
        // in.
        context.method_51433(class_310.method_1551().field_1772, BUTTON_TEXT, buttonX + (BUTTON_WIDTH - textWidth) / 2, textY,
                theme.textColor, false);
    }

    private boolean isButtonHovered(double mx, double my) {
        // The bounds are half-open, so a point at buttonX + 60 lies outside.
        return mx >= buttonX && mx < buttonX + BUTTON_WIDTH && my >= buttonY && my < buttonY + BUTTON_HEIGHT;
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // Only button 0 inside the box counts; a press elsewhere on the row returns false so the
        // screen offers it to the next widget.
        if (click.method_74245() != 0 || !isButtonHovered(click.comp_4798(), click.comp_4799()))
            return false;
        // The action runs before true is returned, and anything it throws propagates out of
        // mouseClicked.
        action.run();
        return true;
    }

    @Environment(EnvType.CLIENT)
    public static class Builder extends Widget.Builder<Builder> {
        private Runnable action;

        public Builder action(Runnable action) {
            this.action = action;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public ButtonWidget build() {
            return new ButtonWidget(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
