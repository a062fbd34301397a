// Stand-in for Minecraft's text renderer (class_327): a fixed-width font, as class_332 draws it.
package net.minecraft;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    /**
     * Every character counts 6 here, unlike Minecraft's proportional font.
     */
    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
