/*
 * SubCategory holds a label, a description and a list of widgets, all set through its Builder. The
 * builder's recursive type parameter lets subclass builders such as MainCategory.Builder return
 * their own type from the shared setters.
 */
package brinerix.schlib.gui.components.category;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import brinerix.schlib.gui.components.widget.Widget;

/**
 * An entry of the screen's side list; selecting it shows its widgets as rows.
 */
@Environment(EnvType.CLIENT)
public class SubCategory {
    public final String label;
    // Shown in the screen's bottom line while the mouse is over the side list entry.
    public final String description;
    public final List<Widget> widgets;

    protected SubCategory(Builder<?> builder) {
        this.label = builder.label;
        this.description = builder.description;
        // The list is shared with the builder, not copied, so widgets added to the builder after
        // build still appear.
        this.widgets = builder.widgets;
    }

    @Environment(EnvType.CLIENT)
    public static class Builder<B extends Builder<B>> {
        private String label = "";
        /**
         * Both strings default to empty rather than null; the screen checks description.isEmpty()
         * before showing it, so an entry with no description shows nothing.
         */
        private String description = "";
        private final List<Widget> widgets = new ArrayList<>();

        public B label(String label) {
            this.label = label;
            return self();
        }

        public B description(String description) {
            this.description = description;
            return self();
        }

        public B addWidget(Widget widget) {
            widgets.add(widget);
            return self();
        }

        @SuppressWarnings("unchecked")
        protected B self() {
            // The unchecked cast holds when B is the builder's own class, as it is for builder()
            // and for MainCategory.Builder, which overrides self().
            return (B) this;
        }

        public SubCategory build() {
            return new SubCategory(this);
        }
    }

    public static Builder<?> builder() {
        // The wildcard builder returned here builds a plain SubCategory.
        return new Builder<>();
    }
}
