package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks a field as a dropdown with multiple options.
 * For enum types, automatically extracts enum constants, and enum names will be automatically formatted for display.
 * For other types, the options must be provided.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Dropdown {
    /**
     * The available options for the dropdown.
     * Required for non-enum types.
     * For enum types, leave empty to automatically use enum constant names, which will be automatically formatted.
     */
    String[] options() default {};
}
