// Stand-in for Minecraft's key input (class_11908): a GLFW key code and the GLFW modifier bits.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_11908 {
    private final int key;
    private final int modifiers;

    public class_11908(int key, int modifiers) {
        this.key = key;
        this.modifiers = modifiers;
    }

    public int comp_4795() {
        return key;
    }

    public int method_74228() {
        return key;
    }

    private boolean withControl(int letter) {
        return key == letter && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    public boolean method_74241() {
        return withControl(GLFW.GLFW_KEY_A);
    }

    public boolean method_74242() {
        return withControl(GLFW.GLFW_KEY_C);
    }

    public boolean method_74243() {
        return withControl(GLFW.GLFW_KEY_V);
    }

    public boolean method_74244() {
        return withControl(GLFW.GLFW_KEY_X);
    }

    public boolean method_74232() {
        return key == GLFW.GLFW_KEY_LEFT;
    }

    public boolean method_74233() {
        return key == GLFW.GLFW_KEY_RIGHT;
    }

    public boolean method_74229() {
        return key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_SPACE;
    }
}
