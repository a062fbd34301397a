package brinerix.schlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks a ConfigOption field as a button that executes an action when clicked.
 * The field must be of type Runnable and contain the action to execute.
 * 
 * Example usage:
 * <pre>
 * {@code
 * @ConfigOption(name = "Actions", category = "Altmanager")
 * @Button
 * public Runnable refreshAccounts = () -> {
 *     // Action code here
 * };
 * }
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Button {
}
