package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks a List<String> field as a multi-select dropdown.
 * The options must be provided via this annotation.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface MultiSelect {
    /**
     * The available options for the multi-select dropdown.
     */
    String[] options();
    
    /**
     * Whether to allow custom user input entries.
     */
    boolean allowCustom() default false;
}
