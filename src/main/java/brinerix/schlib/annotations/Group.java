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
     * Shown while the mouse is over the group's header; when expanded is true, the group is
     * open when the screen is made.
     */
    String description() default "";
    boolean expanded() default false;
}
