// Stand-in for Minecraft's keyboard handler (class_309): its clipboard holds a string.
package net.minecraft;

public class class_309 {
    /**
     * A plain field that starts empty, unlike the game, which uses the system clipboard.
     */
    private String clipboard = "";

    public String method_1460() {
        return clipboard;
    }

    public void method_1455(String text) {
        clipboard = text;
    }
}
