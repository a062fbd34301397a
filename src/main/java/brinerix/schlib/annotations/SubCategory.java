package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks the start of a new sub-category within a main category.
 * All fields after this annotation (until the next @SubCategory or @Category) will belong to this sub-category.
 * The field itself is ignored - this annotation is purely a marker.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface SubCategory {
    /**
     * The name of the sub-category.
     */
    String name();
    
    /**
     * Optional description for the sub-category.
     */
    String description() default "";
    
    /**
     * The name of the parent category this sub-category belongs to.
     * This category will be created if it doesn't exist.
     */
    String parent();
}
