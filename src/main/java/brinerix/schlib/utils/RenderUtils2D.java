/*
 * Static drawing helpers built from rectangle fills and one-pixel lines on the given context.
 * drawBoxWithOutline fills the box's interior and then calls drawOutline, which paints four
 * one-pixel strips just inside the box edges.
 */
package brinerix.schlib.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class RenderUtils2D {

    public static void drawBoxWithShadow(class_332 context, int x, int y, int x2, int y2, int mainColor, int shadowColor) {
        context.method_25294(x, y, x2, y2, mainColor);

        // The right shadow column sits at x2, just outside the filled area, which stops short of
        // that column.
        context.method_51742(x2, y, y2, shadowColor);
        // Bottom Shadow (Offset by 1px right)
        context.method_51738(x + 1, x2, y2, shadowColor);
    }

    public static void drawBoxWithOutline(class_332 context, int x, int y, int x2, int y2, int boxColor, int outlineColor) {
        // The fill is inset by one pixel on every side so it never overlaps the outline strips.
        context.method_25294(x + 1, y + 1, x2 - 1, y2 - 1, boxColor);
        drawOutline(context, x, y, x2, y2, outlineColor);
    }

    public static void drawOutline(class_332 context, int x, int y, int x2, int y2, int outlineColor) {
        // AABB
        context.method_25294(x, y, x2, y + 1, outlineColor);
        context.method_25294(x, y, x + 1, y2, outlineColor);
        context.method_25294(x2 - 1, y, x2, y2, outlineColor);
        context.method_25294(x, y2 - 1, x2, y2, outlineColor);
    }
}
