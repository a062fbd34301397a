/*
 * Builds a SchlibScreen from a ManagedConfig instance by reflection over its fields. createScreen
 * walks the fields as a small state machine: @Category, @SubCategory and @Group fields only move
 * the current category, sub-category and open group, while each @ConfigOption field becomes a
 * widget through createWidget and is filed under that state. The widget factories wrap the field
 * in getter and setter lambdas that read it on each call and, on each change, write it and call
 * config.save(), so the screen edits the live object. Categories gather in CategoryBuilder and
 * SubCategoryBuilder holders keyed by name and become MainCategory and SubCategory components only
 * after every field has been seen.
 */
package brinerix.schlib.config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import brinerix.schlib.annotations.Button;
import brinerix.schlib.annotations.Category;
import brinerix.schlib.annotations.ColorPicker;
import brinerix.schlib.annotations.ConfigOption;
import brinerix.schlib.annotations.Dropdown;
import brinerix.schlib.annotations.MultiSelect;
import brinerix.schlib.annotations.Slider;
import brinerix.schlib.annotations.SubCategory;
import brinerix.schlib.annotations.Switch;
import brinerix.schlib.gui.SchlibScreen;
import brinerix.schlib.gui.components.category.MainCategory;
import brinerix.schlib.gui.components.widget.ButtonWidget;
import brinerix.schlib.gui.components.widget.Group;
import brinerix.schlib.gui.components.widget.Widget;
import brinerix.schlib.gui.components.widget.dropdown.DropdownEntry;
import brinerix.schlib.gui.components.widget.dropdown.MultiSelectDropdown;
import brinerix.schlib.gui.components.widget.dropdown.SingleSelectDropdown;
import brinerix.schlib.gui.theme.Theme;

@Environment(EnvType.CLIENT)
public class ConfigProcessor {

    public static SchlibScreen createScreen(ManagedConfig config, class_2561 title, Theme theme) {
        SchlibScreen.SchlibScreenBuilder builder = SchlibScreen.SchlibScreenBuilder.create(title).withTheme(theme);

        // LinkedHashMap keeps categories in the order their names are first met, whether from
        // @Category, a @SubCategory parent, a @Group with no category yet or an option's category,
        // and that is the order they reach the screen.
        Map<String, CategoryBuilder> categories = new LinkedHashMap<>();
        CategoryBuilder currentCategory = null;
        SubCategoryBuilder currentSubCategory = null;
        Group.Builder currentGroup = null;

        // Subclass fields come before inherited ones, since getAllFields walks up from the runtime
        // class.
        for (Field field : getAllFields(config.getClass())) {
            // Set on every field so the widgets' getters and setters can reach private fields
            // later.
            field.setAccessible(true);

            Category categoryAnnotation = field.getAnnotation(Category.class);
            // A marker field ends here, so if it also carries @ConfigOption it makes no widget.
            // For a category that already exists, the description given now is dropped by
            // getOrCreateCategory.
            if (categoryAnnotation != null) {
                // A new category closes the current sub-category and group; an open group is
                // built into the category or sub-category it was opened in.
                closeGroup(currentGroup, currentCategory, currentSubCategory);
                currentCategory = getOrCreateCategory(categories, categoryAnnotation.name(), categoryAnnotation.description());
                currentSubCategory = null;
                currentGroup = null;
                continue;
            }

            SubCategory subCategoryAnnotation = field.getAnnotation(SubCategory.class);
            if (subCategoryAnnotation != null) {
                // The parent is found by name, so it may be declared later or never; then it is
                // created with an empty description. Sub-categories are not merged by name: two
                // markers with the same name give two entries.
                String parentName = subCategoryAnnotation.parent();
                CategoryBuilder parentCategory = getOrCreateCategory(categories, parentName, "");
                closeGroup(currentGroup, currentCategory, currentSubCategory);

                currentSubCategory = new SubCategoryBuilder(subCategoryAnnotation.name(), subCategoryAnnotation.description());
                parentCategory.subCategories.add(currentSubCategory);
                // Later options without an explicit category go into this sub-category, because
                // its parent becomes the current category.
                currentCategory = parentCategory;
                currentGroup = null;
                continue;
            }

            brinerix.schlib.annotations.Group groupAnnotation = field.getAnnotation(brinerix.schlib.annotations.Group.class);
            if (groupAnnotation != null) {
                // A group before any @Category lands in General, so closeGroup always has a
                // category to put it in.
                if (currentCategory == null) {
                    currentCategory = getOrCreateCategory(categories, "General", "General settings");
                }
                // The previous group is finished first, so groups never nest.
                closeGroup(currentGroup, currentCategory, currentSubCategory);
                currentGroup = Group.builder()
                    .label(groupAnnotation.name())
                    .description(groupAnnotation.description())
                    .expanded(groupAnnotation.expanded());
                continue;
            }

            ConfigOption configOption = field.getAnnotation(ConfigOption.class);
            // Fields without any of the scanned annotations make no widget; ManagedConfig's own
            // path and mod id fields are skipped this way.
            if (configOption == null) {
                continue;
            }

            // Explicit category first, then the current one, then General. Example: after
            // @Category(name = "Render"), an option with category = "Audio" goes to Audio, while
            // the next option without one still goes to Render, because currentCategory is not
            // changed here.
            String categoryName = configOption.category().isEmpty()
                ? (currentCategory != null ? currentCategory.name : "General")
                : configOption.category();

            // Naming the current category explicitly returns the same builder, so such an option
            // behaves like one without a category.
            CategoryBuilder category = getOrCreateCategory(categories, categoryName, "");

            // A null widget means the field had no usable type or failed to build; it is skipped
            // and the open group stays open.
            var widget = createWidget(config, field, configOption);
            if (widget != null) {
                // Widgets only join the open group while they belong to the category the group was
                // opened in.
                if (currentGroup != null && category == currentCategory) {
                    currentGroup.addWidget(widget);
                } else {
                    // An option in another category closes the open group
                    if (currentGroup != null && category != currentCategory) {
                        // The group is finished where it was opened, like closeGroup; later
                        // options of the current category then fall outside any group.
                        if (currentSubCategory != null) {
                            currentSubCategory.widgets.add(currentGroup.build());
                        } else {
                            currentCategory.widgets.add(currentGroup.build());
                        }
                        currentGroup = null;
                    }
                    // A sub-category only takes options of its own parent; an option sent to
                    // another category goes to that category's direct widgets, never to one of its
                    // sub-categories.
                    if (currentSubCategory != null && category == currentCategory) {
                        currentSubCategory.widgets.add(widget);
                    } else {
                        category.widgets.add(widget);
                    }
                }
            }
        }

        // A group still open after the scan belongs to the current category and is added to it
        // before its widgets are handed over.
        for (CategoryBuilder category : categories.values()) {
            if (currentGroup != null && category == currentCategory) {
                if (currentSubCategory != null) {
                    currentSubCategory.widgets.add(currentGroup.build());
                } else {
                    category.widgets.add(currentGroup.build());
                }
            }

            // Direct widgets are added before sub-categories, so within a category they come first
            // whatever the field order was.
            var categoryBuilder = MainCategory.builder()
                .label(category.name)
                .description(category.description);

            for (var widget : category.widgets) {
                categoryBuilder.addWidget(widget);
            }

            for (SubCategoryBuilder subCat : category.subCategories) {
                var subCategoryBuilder = brinerix.schlib.gui.components.category.SubCategory.builder()
                    .label(subCat.name)
                    .description(subCat.description);

                for (var widget : subCat.widgets) {
                    subCategoryBuilder.addWidget(widget);
                }

                categoryBuilder.addSubCategory(subCategoryBuilder.build());
            }

            builder.addCategory(categoryBuilder.build());
        }

        return builder.build();
    }

    private static void closeGroup(Group.Builder group, CategoryBuilder category, SubCategoryBuilder subCategory) {
        if (group != null) {
            (subCategory != null ? subCategory.widgets : category.widgets).add(group.build());
        }
    }

    /**
     * The first matching annotation decides, in the order Button, Switch, Slider, ColorPicker,
     * Dropdown, MultiSelect, so a field with two of them gets only the first; without any, the
     * field type decides. Exceptions are printed and give null, so one broken field does not stop
     * the screen.
     */
    private static Widget createWidget(ManagedConfig config, Field field, ConfigOption configOption) {
        try {
            String label = configOption.name();
            String description = configOption.description();

            if (field.isAnnotationPresent(Button.class)) {
                return createButtonWidget(config, field, label, description);
            }

            if (field.isAnnotationPresent(Switch.class)) {
                return createSwitchWidget(config, field, label, description);
            }

            if (field.isAnnotationPresent(Slider.class)) {
                return createSliderWidget(config, field, label, description, field.getAnnotation(Slider.class));
            }

            if (field.isAnnotationPresent(ColorPicker.class)) {
                return createColorPickerWidget(config, field, label, description, field.getAnnotation(ColorPicker.class));
            }

            if (field.isAnnotationPresent(Dropdown.class)) {
                return createDropdownWidget(config, field, label, description, field.getAnnotation(Dropdown.class));
            }

            if (field.isAnnotationPresent(MultiSelect.class)) {
                return createMultiSelectWidget(config, field, label, description, field.getAnnotation(MultiSelect.class));
            }

            if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                return createSwitchWidget(config, field, label, description);
            }

            // Unannotated int, float, double and long fields get a slider from 0 to 100; byte,
            // short and other types get no widget.
            if (isNumericType(field.getType())) {
                // An annotation instance made by hand so createSliderWidget can be reused; only
                // min, max and step are read from it, and step -1 means no snapping.
                Slider autoSlider = new Slider() {
                    @Override
                    public Class<? extends java.lang.annotation.Annotation> annotationType() {
                        return Slider.class;
                    }

                    @Override
                    public float min() {
                        return 0;
                    }

                    @Override
                    public float max() {
                        return 100;
                    }

                    @Override
                    public float step() {
                        return -1;
                    }
                };
                return createSliderWidget(config, field, label, description, autoSlider);
            }

            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Widget createSwitchWidget(ManagedConfig config, Field field, String label, String description) {
        // The field is read on each call rather than cached, so values changed elsewhere on the
        // config show up in the switch.
        Supplier<Boolean> getter = () -> {
            try {
                // get and set, unlike getBoolean and setBoolean, also take a Boolean field.
                return Boolean.TRUE.equals(field.get(config));
            } catch (Exception e) {
                // A failed read shows the switch as off, as does a null Boolean field.
                return false;
            }
        };

        Consumer<Boolean> setter = (value) -> {
            try {
                field.set(config, value);
                // Every toggle rewrites the whole config file.
                config.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        return brinerix.schlib.gui.components.widget.Switch.builder()
            .label(label)
            .description(description)
            .value(getter, setter)
            .build();
    }

    private static Widget createSliderWidget(ManagedConfig config, Field field, String label, String description, Slider sliderAnnotation) {
        Supplier<Float> getter = () -> {
            try {
                Object value = field.get(config);
                // A null boxed number or any non-Number value reads as 0.
                if (value instanceof Number) {
                    return ((Number) value).floatValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0.0f;
        };

        Consumer<Float> setter = (value) -> {
            try {
                // The slider's float is converted to the field's type: intValue and longValue drop
                // the fraction toward zero, so 2.7 stores 2 and -2.7 stores -2, while doubleValue
                // widens, so 0.1f stores about 0.10000000149.
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(config, value.intValue());
                } else if (field.getType() == float.class || field.getType() == Float.class) {
                    field.set(config, value);
                } else if (field.getType() == double.class || field.getType() == Double.class) {
                    field.set(config, value.doubleValue());
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(config, value.longValue());
                }
                // save() runs even when no branch matched the field type, rewriting the file with
                // the field unchanged.
                config.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        return brinerix.schlib.gui.components.widget.Slider.builder()
            .label(label)
            .description(description)
            .value(getter, setter)
            .range(sliderAnnotation.min(), sliderAnnotation.max())
            .step(sliderAnnotation.step())
            .build();
    }

    private static Widget createColorPickerWidget(ManagedConfig config, Field field, String label, String description, ColorPicker colorPickerAnnotation) {
        Supplier<Integer> getter = () -> {
            try {
                // getInt only accepts int or primitives that widen to it; on an Integer field it
                // throws and the getter reads -1, every bit set.
                return field.getInt(config);
            } catch (Exception e) {
                return -1;
            }
        };

        Consumer<Integer> setter = (value) -> {
            try {
                // setInt likewise only writes primitive fields; on an Integer field the error is
                // printed and nothing is saved.
                field.setInt(config, value);
                config.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        return brinerix.schlib.gui.components.widget.ColorPicker.builder()
            .label(label)
            .description(description)
            .getter(getter)
            .setter(setter)
            .allowAlpha(colorPickerAnnotation.allowAlpha())
            .build();
    }

    /**
     * Enum fields get one entry per constant and ignore the annotation's options; String fields
     * use the given options; a String field with no options, or any other type, gets no widget.
     */
    private static Widget createDropdownWidget(ManagedConfig config, Field field, String label, String description, Dropdown dropdownAnnotation) {
        try {
            Class<?> fieldType = field.getType();
            
            if (fieldType.isEnum()) {
                Object[] constants = fieldType.getEnumConstants();
                
                Supplier<Object> getter = () -> {
                    try {
                        return field.get(config);
                    } catch (Exception e) {
                        // A failed read shows the first constant; a null field value is passed
                        // through as it is.
                        return constants[0];
                    }
                };

                Consumer<Object> setter = (value) -> {
                    try {
                        field.set(config, value);
                        config.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };

                var builder = SingleSelectDropdown.<Object>builder()
                    .label(label)
                    .description(description)
                    .value(getter, setter);

                for (Object constant : constants) {
                    // The label comes from toString, not name(), so an enum that overrides
                    // toString shows that text, formatted.
                    String displayName = formatEnumName(constant.toString());
                    builder.addEntry(new DropdownEntry.Builder<>(constant, class_2561.method_43470(displayName)).build());
                }

                return builder.build();
            }
            
            if (fieldType == String.class && dropdownAnnotation.options().length > 0) {
                String[] options = dropdownAnnotation.options();
                
                Supplier<String> getter = () -> {
                    try {
                        return (String) field.get(config);
                    } catch (Exception e) {
                        // A failed read shows the first option.
                        return options[0];
                    }
                };

                Consumer<String> setter = (value) -> {
                    try {
                        field.set(config, value);
                        config.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };

                var builder = SingleSelectDropdown.<String>builder()
                    .label(label)
                    .description(description)
                    .value(getter, setter);

                for (String option : options) {
                    builder.addEntry(new DropdownEntry.Builder<>(option, class_2561.method_43470(option)).build());
                }

                return builder.build();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lower-cases, splits on underscores and capitalizes each non-empty piece, joining them with
     * single spaces. Example: DARK_OAK_LOG gives Dark Oak Log, and __A__B gives A B because the
     * empty pieces are skipped.
     */
    private static String formatEnumName(String name) {
        String[] parts = name.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(Character.toUpperCase(part.charAt(0)));
                sb.append(part.substring(1));
            }
        }
        
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static Widget createMultiSelectWidget(ManagedConfig config, Field field, String label, String description, MultiSelect multiSelectAnnotation) {
        try {
            String[] options = multiSelectAnnotation.options();
            List<String> optionSet = new ArrayList<>(Arrays.asList(options));
            
            Supplier<List<String>> getter = () -> {
                try {
                    return (List<String>) field.get(config);
                } catch (Exception e) {
                    // A failed read yields a new empty list.
                    return new ArrayList<String>();
                }
            };

            Consumer<List<String>> setter = (value) -> {
                try {
                    field.set(config, value);
                    config.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            // Stored values that are not among the predefined options become extra entries
            List<String> currentValues = getter.get();
            // The field must hold a list when the screen is built: a null one makes this loop
            // throw, and the catch below then gives no widget.
            for (String value : currentValues) {
                if (!optionSet.contains(value)) {
                    optionSet.add(value);
                }
            }

            var builder = MultiSelectDropdown.builder()
                .label(label)
                .description(description)
                .value(getter, setter)
                .allowCustom(multiSelectAnnotation.allowCustom());

            for (String option : options) {
                builder.addOriginalOption(option);
            }
            
            for (String option : optionSet) {
                builder.addEntry(new DropdownEntry.Builder<>(option, class_2561.method_43470(option)).build());
            }

            return builder.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Widget createButtonWidget(ManagedConfig config, Field field, String label, String description) {
        try {
            field.setAccessible(true);
            // The Runnable is read once here, so assigning a new action to the field later does
            // not change the button.
            Object value = field.get(config);
            
            // A null or non-Runnable value gives no widget.
            if (!(value instanceof Runnable)) {
                return null;
            }
            
            var action = (Runnable) value;
            
            return ButtonWidget.builder()
                .label(label)
                .description(description)
                .action(action)
                .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only these four types and their wrappers count; byte and short do not.
     */
    private static boolean isNumericType(Class<?> type) {
        return type == int.class || type == Integer.class ||
               type == float.class || type == Float.class ||
               type == double.class || type == Double.class ||
               type == long.class || type == Long.class;
    }

    // Declared fields of the class and its superclasses, kept in declaration order
    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Stops before Object; ManagedConfig's own fields are included but carry no @ConfigOption,
        // so the scan skips them.
        for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
            fields.addAll(Arrays.asList(current.getDeclaredFields()));
        }

        return fields;
    }

    private static CategoryBuilder getOrCreateCategory(Map<String, CategoryBuilder> categories, String name, String description) {
        // Returns the builder stored under name or creates it with this description; for an
        // existing name the description is dropped. Example: @SubCategory(parent = "Render")
        // before @Category(name = "Render", description = "X") leaves Render with an empty
        // description.
        return categories.computeIfAbsent(name, k -> new CategoryBuilder(name, description));
    }

    /**
     * Mutable holder for one main category during the scan: its direct widgets and sub-categories
     * in the order added, built into a MainCategory at the end of createScreen.
     */
    @Environment(EnvType.CLIENT)
    private static class CategoryBuilder {
        String name;
        String description;
        List<Widget> widgets = new ArrayList<>();
        List<SubCategoryBuilder> subCategories = new ArrayList<>();

        CategoryBuilder(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }

    /**
     * Holds one sub-category's widgets; it sits in its parent's subCategories list and is built
     * into a SubCategory component at the end.
     */
    @Environment(EnvType.CLIENT)
    private static class SubCategoryBuilder {
        String name;
        String description;
        List<Widget> widgets = new ArrayList<>();

        SubCategoryBuilder(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }
}
