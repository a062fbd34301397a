// Stand-in for Minecraft's text component (class_2561): only literal text.
package net.minecraft;

public interface class_2561 {
    static class_2561 method_43470(String text) {
        return () -> text;
    }

    String getString();
}
