package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks the start of a new main category.
 * All fields after this annotation (until the next @Category) will belong to this category.
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Category {
    String name();
    // Shown in the screen's bottom line while the mouse is over the category in the side list.
    String description() default "";
    
    /**
     * Optional parent category name.
     * @return The name of the parent main category, or empty string for a top-level category
     */
    String parent() default "";
}
