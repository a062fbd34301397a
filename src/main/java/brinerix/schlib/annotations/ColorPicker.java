package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks an int field as a color picker.
 * The int should represent an RGB or RGBA color value.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface ColorPicker {
    /**
     * When false, the picker is told not to offer alpha; the field itself is an int in both cases.
     */
    boolean allowAlpha() default true;
}
