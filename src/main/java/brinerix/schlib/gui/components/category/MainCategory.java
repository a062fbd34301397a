/*
 * MainCategory is a side-list entry that, besides its own widgets, holds the sub-categories the
 * screen lists beneath it. Its Builder inherits label, description and addWidget and adds
 * addSubCategory, and build hands the builder's own list to the new category.
 */
package brinerix.schlib.gui.components.category;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A top-level entry of the side list: it shows its own widgets when selected, and its
 * sub-categories are listed under it.
 */
@Environment(EnvType.CLIENT)
public class MainCategory extends SubCategory {
    public final List<SubCategory> subCategories;

    protected MainCategory(Builder builder) {
        super(builder);
        // The category keeps the builder's list itself rather than a copy, so sub-categories added
        // to the same builder after build still show up.
        this.subCategories = builder.subCategories;
    }

    @Environment(EnvType.CLIENT)
    public static class Builder extends SubCategory.Builder<Builder> {
        private final List<SubCategory> subCategories = new ArrayList<>();

        public Builder addSubCategory(SubCategory subCategory) {
            subCategories.add(subCategory);
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MainCategory build() {
            return new MainCategory(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
