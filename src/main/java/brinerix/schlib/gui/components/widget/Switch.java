/*
 * Switch shows a boolean read through a getter as a track with a square knob at the right of a
 * 21-pixel row. A click anywhere in the row writes the inverse of the current value through the
 * setter, and the next render reads it back through the getter.
 */
package brinerix.schlib.gui.components.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_332;

import brinerix.schlib.gui.theme.Theme;
import brinerix.schlib.utils.RenderUtils2D;

/**
 * A toggle at the right of the row; a left click anywhere on the row flips it.
 */
@Environment(EnvType.CLIENT)
public class Switch extends Widget {
    private static final int TRACK_WIDTH = 20;
    private static final int TRACK_HEIGHT = 10;

    private final Supplier<Boolean> getter;
    private final Consumer<Boolean> setter;

    protected Switch(Builder builder) {
        super(builder);
        this.getter = builder.getter;
        this.setter = builder.setter;
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {
        height = 21;
        super.render(context, mouseX, mouseY);
        Theme theme = parentScreen.getTheme();
        // The getter's Boolean is unboxed here and in mouseClicked, so it must not return null.
        boolean on = getter.get();

        // For a row at x = 105 with width 310 and clickablePadding 5, the track runs from 390 to
        // 410.
        int trackX2 = x + width - clickablePadding;
        int trackX = trackX2 - TRACK_WIDTH;
        // The 10-pixel track is centred in the row: y + (21 - 10) / 2 = y + 5.
        int trackY = y + (height - TRACK_HEIGHT) / 2;
        RenderUtils2D.drawBoxWithOutline(context, trackX, trackY, trackX2, trackY + TRACK_HEIGHT,
                on ? theme.systemBlue : theme.controlBackgroundColor, theme.borderColor);

        // The knob sits at the right end while on.
        int knobX = on ? trackX2 - TRACK_HEIGHT : trackX;
        // The knob fills a 10-pixel cell at one end of the track, inset 2 pixels on each side: on,
        // with trackX2 = 410, it spans 402 to 408; off, with trackX = 390, it spans 392 to 398.
        context.method_25294(knobX + 2, trackY + 2, knobX + TRACK_HEIGHT - 2, trackY + TRACK_HEIGHT - 2, theme.textColor);
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // Unlike ButtonWidget, the hit test uses the whole row, not just the track.
        if (click.method_74245() != 0 || !isInside(click.comp_4798(), click.comp_4799()))
            return false;
        // The value is toggled from what the getter reports now, not from a stored copy, so a
        // change made outside the widget is respected.
        setter.accept(!getter.get());
        return true;
    }

    @Environment(EnvType.CLIENT)
    public static class Builder extends Widget.Builder<Builder> {
        private Supplier<Boolean> getter;
        private Consumer<Boolean> setter;

        public Builder value(Supplier<Boolean> getter, Consumer<Boolean> setter) {
            this.getter = getter;
            this.setter = setter;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public Switch build() {
            return new Switch(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
