// Stand-in for Minecraft's mouse click (class_11909): the position and the button (0 left, 1 right).
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int method_74245) {
}
