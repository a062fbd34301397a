package brinerix.schlib.gui.components.widget.dropdown;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import brinerix.schlib.gui.components.widget.Widget;

/**
 * Base of the dropdowns: the entries, whether the list is open, and the first entry shown.
 */
@Environment(EnvType.CLIENT)
public abstract class Dropdown<T> extends Widget {
    // A list of its own, since entries can be added and removed while the screen is open.
    protected final List<DropdownEntry<T>> entries;
    protected boolean expanded = false;
    protected int scrollOffset = 0;

    protected Dropdown(Builder<?, T> builder) {
        super(builder);
        // A copy, so entries added to the builder after this dropdown is built do not reach it.
        this.entries = new ArrayList<>(builder.entries);
    }

    @Environment(EnvType.CLIENT)
    public abstract static class Builder<B extends Builder<B, T>, T> extends Widget.Builder<B> {
        private final List<DropdownEntry<T>> entries = new ArrayList<>();

        /**
         * Entries keep the order they were added in, and the same entry added twice is listed
         * twice.
         */
        public B addEntry(DropdownEntry<T> entry) {
            entries.add(entry);
            return self();
        }
    }
}
