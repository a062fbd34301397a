/*
 * Creates two static values when the class loads, the class_310 from method_1551 and one shared
 * Theme; client initialization does nothing.
 */
package brinerix.schlib;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import brinerix.schlib.gui.theme.Theme;

@Environment(EnvType.CLIENT)
public class SchlibClient implements ClientModInitializer {
    public static final class_310 mc = class_310.method_1551();
    public static final Theme theme = new Theme();

    @Override
    public void onInitializeClient() {

    }
}
