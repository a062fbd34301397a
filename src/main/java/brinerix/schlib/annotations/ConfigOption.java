/*
 * Runtime annotation read by ConfigProcessor: a field carrying it becomes a widget labelled name
 * and described by description.
 */
package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface ConfigOption {
    String name();
    String description() default "";
    /**
     * When set, files the widget under this category instead of the current one.
     */
    String category() default "";
    String[] searchTags() default {};
}
