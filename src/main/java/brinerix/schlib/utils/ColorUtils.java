package brinerix.schlib.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Colors are packed ARGB ints (0xAARRGGBB); hue is in degrees 0..360, saturation and value 0..1.
 */
@Environment(EnvType.CLIENT)
public class ColorUtils {

    /**
     * Upper-case "AARRGGBB" with alpha, or "RRGGBB" without.
     */
    public static String toHexString(int argb, boolean withAlpha) {
        // The mask drops alpha, so 0x80FF0000 gives "FF0000". With alpha, a negative int still
        // prints as eight unsigned digits, for example "80FF0000".
        return withAlpha ? String.format("%08X", argb) : String.format("%06X", argb & 0xFFFFFF);
    }

    /**
     * Six digits take the given alpha and eight are read as AARRGGBB; anything else gives 0.
     */
    public static int fromHexString(String hex, int alpha) {
        try {
            if (hex.length() == 6) {
                // Only alpha's low 8 bits survive the shift, so it should be 0..255.
                return (alpha << 24) | Integer.parseInt(hex, 16);
            }
            if (hex.length() == 8) {
                // parseUnsignedInt, since a value such as "FF000000" is past Integer.MAX_VALUE and
                // parseInt would throw; it comes back as a negative int.
                return Integer.parseUnsignedInt(hex, 16);
            }
        } catch (NumberFormatException e) {
            // Not hex; falls through to 0.
        }
        // 0 is also the valid color "00000000", so callers cannot tell it from bad input. A null
        // string throws before the try can help.
        return 0;
    }

    public static int hsvToRgb(float hue, float saturation, float value, int alpha) {
        // Hue 360 is the same red as hue 0.
        float h = (hue % 360f) / 60f;
        // Hue 0..360 gives sector 0..5, one per 60 degrees; f is the position within it, 0..1.
        int sector = (int) h;
        float f = h - sector;
        float p = value * (1f - saturation);
        float q = value * (1f - saturation * f);
        float t = value * (1f - saturation * (1f - f));
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        // Saturation and value must be 0..1, or a channel passes 255 and spills into the next
        // byte. Hue 0, s 0.75, v 0.75 gives r 191 and g = b 48, so 0xBF3030.
        return (alpha << 24) | (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /**
     * Returns {hue, saturation, value}; alpha is ignored. Grays get hue 0.
     */
    public static float[] rgbToHsv(int argb) {
        // The mask makes the arithmetic shift safe for negative ints.
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));

        float hue = 0f;
        if (delta > 0) {
            if (max == r) {
                // Adding 6 before the modulo keeps hue non-negative when b > g; r 1, g 0, b 1
                // gives 300. Ties with r take this branch.
                hue = 60f * (((g - b) / delta + 6f) % 6f);
            } else if (max == g) {
                hue = 60f * ((b - r) / delta + 2f);
            } else {
                hue = 60f * ((r - g) / delta + 4f);
            }
        }
        // Black gets saturation 0 instead of a division by zero.
        return new float[] {hue, max == 0 ? 0f : delta / max, max};
    }

    public static int getAlpha(int argb) {
        // 0x80FF0000 gives 128; the unsigned shift and mask keep it 0..255 for negative ints.
        return (argb >>> 24) & 0xFF;
    }

    /**
     * If min > max, min is returned. A NaN value stays NaN.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
