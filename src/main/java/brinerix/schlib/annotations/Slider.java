package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks a numeric field as a slider with min/max values.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Slider {
    float min();
    float max();
    /**
     * When above 0, a value set from the mouse is the nearest min + k * step within the range.
     */
    float step() default -1;
}
