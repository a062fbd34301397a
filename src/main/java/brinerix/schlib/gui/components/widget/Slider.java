package brinerix.schlib.gui.components.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import brinerix.schlib.gui.theme.Theme;
import brinerix.schlib.utils.ColorUtils;

/**
 * A track with a knob at the right of the row, and the value left of it. Pressing on the track
 * and dragging set the value from the mouse x, within the range, on a step when the step is above
 * 0; the release ends the drag.
 */
@Environment(EnvType.CLIENT)
public class Slider extends Widget {
    private static final int TRACK_WIDTH = 100;
    private static final int KNOB_WIDTH = 4;

    private final Supplier<Float> getter;
    private final Consumer<Float> setter;
    private final float min;
    private final float max;
    private final float step;

    private boolean dragging = false;

    protected Slider(Builder builder) {
        super(builder);
        this.getter = builder.getter;
        this.setter = builder.setter;
        this.min = builder.min;
        this.max = builder.max;
        this.step = builder.step;
    }

    @Override
    public void render(class_332 context, double mouseX, double mouseY) {
        height = 21;
        super.render(context, mouseX, mouseY);
        Theme theme = parentScreen.getTheme();
        float value = getter.get();

        int trackX = getTrackX();
        int trackY = y + height / 2 - 1;
        // The fraction is clamped, so a value outside the range draws the knob at an end; 1.5 in
        // 0.5 to 2.5 gives 0.5, 50 pixels in.
        int knobCenter = trackX + (int) (ColorUtils.clamp((value - min) / (max - min), 0f, 1f) * TRACK_WIDTH);
        context.method_25294(trackX, trackY, trackX + TRACK_WIDTH, trackY + 3, theme.controlBackgroundColor);
        context.method_25294(trackX, trackY, knobCenter, trackY + 3, theme.systemBlue);
        context.method_25294(knobCenter - KNOB_WIDTH / 2, y + 4, knobCenter + KNOB_WIDTH / 2, y + height - 4,
                dragging ? theme.selectedTextColor : theme.textColor);

        // Whole numbers show without a fraction, so int fields read naturally.
        String text = value == (int) value ? String.valueOf((int) value) : String.format("%.2f", value);
        int textWidth = class_310.method_1551().field_1772.method_1727(text);
        context.method_51433(class_310.method_1551().field_1772, text, trackX - PADDING - textWidth, y + PADDING + 1,
                theme.systemGray, false);
    }

    private int getTrackX() {
        return x + width - clickablePadding - TRACK_WIDTH;
    }

    private void setFromMouse(double mouseX) {
        // Mouse 30 pixels into the track with range 0.5 to 2.5 gives 0.3 * 2 = 0.6.
        float offset = ColorUtils.clamp((float) (mouseX - getTrackX()) / TRACK_WIDTH, 0f, 1f) * (max - min);
        if (step > 0) {
            // The nearest step, but never past the last whole step under max; the small margin
            // keeps float error from losing that last step.
            offset = Math.min(Math.round(offset / step), (int) ((max - min) / step + 1e-4f)) * step;
        }
        setter.accept(min + offset);
    }

    @Override
    public boolean mouseClicked(class_11909 click) {
        // The knob may stick out half its width past either end of the track.
        int trackX = getTrackX();
        if (click.method_74245() != 0 || !isInside(click.comp_4798(), click.comp_4799())
                || click.comp_4798() < trackX - KNOB_WIDTH / 2 || click.comp_4798() > trackX + TRACK_WIDTH + KNOB_WIDTH / 2)
            return false;
        // A press on the track starts the drag and moves the value straight to the mouse.
        dragging = true;
        setFromMouse(click.comp_4798());
        return true;
    }

    @Override
    public boolean mouseDragged(class_11909 click, double offsetX, double offsetY) {
        // Once started, a drag follows the mouse even outside the row, until the release.
        if (!dragging)
            return false;
        setFromMouse(click.comp_4798());
        return true;
    }

    @Override
    public boolean mouseReleased(class_11909 click) {
        // Only the slider that was dragging consumes the release, so the widgets after it still
        // receive it.
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging;
    }

    @Environment(EnvType.CLIENT)
    public static class Builder extends Widget.Builder<Builder> {
        private Supplier<Float> getter;
        private Consumer<Float> setter;
        private float min;
        private float max;
        /**
         * -1 means no step: any value in the range can be set.
         */
        private float step = -1;

        public Builder value(Supplier<Float> getter, Consumer<Float> setter) {
            this.getter = getter;
            this.setter = setter;
            return self();
        }

        public Builder range(float min, float max) {
            this.min = min;
            this.max = max;
            return self();
        }

        public Builder step(float step) {
            this.step = step;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public Slider build() {
            return new Slider(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
