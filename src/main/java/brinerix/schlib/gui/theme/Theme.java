/*
 * A mutable color palette stored as public int fields in the packed form 0xAARRGGBB. Widgets read
 * the fields directly through the theme returned by parentScreen.getTheme(), so reassigning a
 * field changes what later draws use.
 */
package brinerix.schlib.gui.theme;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Theme {
    // Theme Colors
    public int systemBlue = 0xFF007ACC;
    public int systemGreen = 0xFF6A9955;
    public int systemIndigo = 0xFF569CD6;
    public int systemOrange = 0xFFCE9178;
    public int systemPink = 0xFFC586C0;
    public int systemPurple = 0xFFC586C0;
    public int systemRed = 0xFFF48771;
    public int systemTeal = 0xFF007ACC;
    public int systemYellow = 0xFFDCDCAA;
    public int systemGray = 0xFF858585;

    public int controlBackgroundColor = 0xFF2D2D30;
    public int highlightColor = 0xFF3E3E42;
    /**
     * Unlike the other colors, whose top byte is 0xFF, this one has 0x80 in the alpha byte.
     */
    public int shadowColor = 0x80000000;
    public int windowBackgroundColor = 0xFF1E1E1E;
    public int keyboardFocusColor = 0xFF007ACC;

    // Text & UI colors

    public int gridColor = 0xFF252526;
    public int textColor = 0xFFD4D4D4;
    public int selectedTextColor = 0xFF007ACC;
    public int borderColor = 0xFF3E3E42;
    public int separatorColor = 0xFF2D2D30;

    public int hoverColor = 0xFF2A2D2E;
    public int activeColor = 0xFF37373D;
}
