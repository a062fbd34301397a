package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks the start of a new group.
 * All fields after this annotation (until the next @Group or category) will belong to this group.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Group {
    String name();
    /**
     * Read by the processor; expanded is never read there.
     */
    String description() default "";
    boolean expanded() default false;
}
