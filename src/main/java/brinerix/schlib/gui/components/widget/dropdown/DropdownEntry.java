/*
 * Holds one dropdown choice, a value and the text shown for it, both fixed once Builder.build
 * hands its two constructor arguments to the protected constructor.
 */
package brinerix.schlib.gui.components.widget.dropdown;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * One choice of a dropdown: the value it stands for and the text shown for it.
 */
@Environment(EnvType.CLIENT)
public class DropdownEntry<T> {
    private final T value;
    private final class_2561 displayText;
    /**
     * Final with no other assignment, so getEnabled returns true for every entry.
     */
    private final boolean enabled = true;

    protected DropdownEntry(Builder<T> builder) {
        this.value = builder.value;
        this.displayText = builder.displayText;
    }

    public T getValue() {
        return value;
    }

    public class_2561 getDisplayText() {
        return displayText;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Environment(EnvType.CLIENT)
    public static class Builder<T> {
        private final T value;
        private final class_2561 displayText;

        public Builder(T value, class_2561 displayText) {
            this.value = value;
            this.displayText = displayText;
        }

        /**
         * Each call gives a new entry with the same value and text.
         */
        public DropdownEntry<T> build() {
            return new DropdownEntry<>(this);
        }
    }
}
