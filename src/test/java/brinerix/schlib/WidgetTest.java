package brinerix.schlib;

import static brinerix.schlib.ScreenHarness.CONTROL_RIGHT;
import static brinerix.schlib.ScreenHarness.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import brinerix.schlib.annotations.Button;
import brinerix.schlib.annotations.ColorPicker;
import brinerix.schlib.annotations.ConfigOption;
import brinerix.schlib.annotations.Dropdown;
import brinerix.schlib.annotations.MultiSelect;
import brinerix.schlib.annotations.Slider;
import brinerix.schlib.annotations.Switch;
import brinerix.schlib.config.ManagedConfig;

class WidgetTest {
    enum Mode { FAST, FANCY_GRAPHICS, OFF }

    // One row each, in this order.
    static class WidgetConfig extends ManagedConfig {
        @ConfigOption(name = "Targets")
        @MultiSelect(options = {"Players", "Animals", "Monsters"}, allowCustom = true)
        public List<String> targets = new ArrayList<>(List.of("Players"));

        @ConfigOption(name = "Enabled")
        @Switch
        public boolean enabled = false;

        @ConfigOption(name = "Range")
        @Slider(min = 0, max = 10)
        public int range = 3;

        @ConfigOption(name = "Speed")
        @Slider(min = 0.5f, max = 2.5f)
        public float speed = 0.5f;

        @ConfigOption(name = "Tint")
        @ColorPicker
        public int tint = 0x80FF0000;

        @ConfigOption(name = "Solid")
        @ColorPicker(allowAlpha = false)
        public int solid = 0x400000FF;

        @ConfigOption(name = "Mode")
        @Dropdown
        public Mode mode = Mode.FAST;

        @ConfigOption(name = "Language")
        @Dropdown(options = {"English", "German", "French"})
        public String language = "English";

        transient int resets;

        @ConfigOption(name = "Reset")
        @Button
        public Runnable reset = () -> resets++;

        // 2.4 wide, so the last whole step is 2.75.
        @ConfigOption(name = "Stepped")
        @Slider(min = 0.5f, max = 2.9f, step = 0.25f)
        public float stepped = 0.5f;

        @ConfigOption(name = "Boxed")
        public Boolean boxed = true;

        WidgetConfig() {
            super("schlib-test-widgets");
        }
    }

    /**
     * JUnit builds a new instance per test, so each test gets a fresh config and screen; all of
     * them share one file.
     */
    private final WidgetConfig config = new WidgetConfig();
    private final ScreenHarness ui;

    WidgetTest() {
        ui = new ScreenHarness(config);
    }

    @Test
    void switchClickFlipsTheFieldAndSavesABoxedOneToo() throws Exception {
        // Row 1 is Enabled.
        ui.click(200, row(1));
        assertTrue(config.enabled);
        assertTrue(ScreenHarness.file(config).get("enabled").getAsBoolean());
        ui.click(200, row(1));
        assertFalse(config.enabled);

        // Row 10 is the boxed Boolean, which gets a switch without the annotation.
        ui.click(200, row(10));
        assertFalse(config.boxed);
        assertFalse(ScreenHarness.file(config).get("boxed").getAsBoolean());
    }

    @Test
    void sliderDragStoresTruncatedIntWithinRangeKeepsFloatFractionAndSnapsToSteps() throws Exception {
        // The track is the last 100 px before the control edge.
        int trackX = CONTROL_RIGHT - 100;
        // 57 px of the 100 px track is 5.7 on 0..10, truncated to 5 rather than rounded to 6.
        ui.press(trackX + 57, row(2), 0);
        assertEquals(5, config.range);
        // Past the track's end it stops at max.
        ui.drag(trackX + 300, row(2));
        assertEquals(10, config.range);
        // 79 px is 7.9, truncated to 7.
        ui.drag(trackX + 79, row(2));
        ui.release(trackX + 79, row(2));
        assertEquals(7, config.range);
        assertEquals(7, ScreenHarness.file(config).get("range").getAsInt());

        // After the release, drags no longer move it.
        ui.drag(trackX, row(2));
        assertEquals(7, config.range);

        // The range is the annotation's own, fractions included.
        ui.press(trackX + 37, row(3), 0);
        assertEquals(1.24f, config.speed, 1e-4);
        ui.drag(trackX + 300, row(3));
        ui.release(trackX + 300, row(3));
        assertEquals(2.5f, config.speed, 1e-4);

        // 37 px of the track is 0.888 past min, nearest the step at 1.5; past the end, the last
        // step within the range.
        ui.press(trackX + 37, row(9), 0);
        assertEquals(1.5f, config.stepped, 1e-4);
        ui.drag(trackX + 300, row(9));
        ui.release(trackX + 300, row(9));
        assertEquals(2.75f, config.stepped, 1e-4);
        assertEquals(2.75f, ScreenHarness.file(config).get("stepped").getAsFloat(), 1e-4);
    }

    // Focuses the colour's hex field, selects its text and pastes over it.
    private void pasteIntoHexField(int rowY, String hex) {
        ui.click(440, rowY);
        ui.ctrl(GLFW.GLFW_KEY_A);
        ui.paste(hex);
    }

    @Test
    void colorPickerPastedHexAndEnterSetTheField() throws Exception {
        // A leading "#" is accepted.
        pasteIntoHexField(row(4), "#12345678");
        ui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(0x12345678, config.tint);
        assertEquals(0x12345678, ScreenHarness.file(config).get("tint").getAsInt());
    }

    @Test
    void colorPickerEscapeAndIncompleteHexLeaveTheColor() {
        pasteIntoHexField(row(4), "00FF00FF");
        ui.key(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(0x80FF0000, config.tint);

        // Escape only left the field, so the screen is still there to take the next edit.
        pasteIntoHexField(row(4), "ABC");
        // Three digits are neither six nor eight, so the color stays.
        ui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(0x80FF0000, config.tint);
    }

    @Test
    void colorPickerGradientDragChangesTheColorAndKeepsAlpha() {
        // A click on the row opens the picker; the gradient is 100 px square, 25 px under the
        // row's top and 9 px in from its left.
        ui.click(200, row(4));
        int gradientX = 105 + 9;
        // row(4) minus 10 is the row's top, 113, so the gradient's top is 138.
        int gradientY = row(4) - 10 + 25;
        ui.press(gradientX + 50, gradientY + 50, 0);
        // 75 px across gives saturation 0.75, and 25 px down from the top gives value 0.75. With
        // hue 0 that is 0xBF3030, under the kept alpha 0x80.
        ui.drag(gradientX + 75, gradientY + 25);
        ui.release(gradientX + 75, gradientY + 25);
        // Hue stays red; saturation and value are both 0.75.
        assertEquals(0x80BF3030, config.tint);
    }

    @Test
    void colorPickerWithoutAlphaGivesAnOpaqueColor() {
        // Without alpha, the first six digits are taken as RRGGBB and the alpha is FF.
        pasteIntoHexField(row(5), "8000FF00");
        ui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(0xFF8000FF, config.solid);
    }

    @Test
    void singleSelectDropdownSetsEnumAndStringOptionFields() throws Exception {
        // The list opens under the row, 19 px an entry.
        ui.click(CONTROL_RIGHT - 45, row(6));
        ui.click(CONTROL_RIGHT - 45, row(6) + 11 + 2 * 19 + 9);
        assertEquals(Mode.OFF, config.mode);
        // An enum is saved by its constant's name.
        assertEquals("OFF", ScreenHarness.file(config).get("mode").getAsString());

        ui.click(CONTROL_RIGHT - 45, row(7));
        ui.click(CONTROL_RIGHT - 45, row(7) + 11 + 19 + 9);
        assertEquals("German", config.language);
        assertEquals("German", ScreenHarness.file(config).get("language").getAsString());
    }

    @Test
    void multiSelectTogglesAddsCustomEntriesAndRemovesOnlyCustomOnes() throws Exception {
        // 11 px below row 0's middle is row 0's bottom, 50.
        int listTop = row(0) + 11;
        ui.click(CONTROL_RIGHT - 20, row(0));
        // Entry 1 is Animals; a newly selected entry is added after those already chosen.
        ui.click(CONTROL_RIGHT - 20, listTop + 19 + 9);
        assertEquals(List.of("Players", "Animals"), config.targets);
        ui.click(CONTROL_RIGHT - 20, listTop + 9);
        assertEquals(List.of("Animals"), config.targets);

        // The custom input lies under the three entries.
        ui.click(CONTROL_RIGHT - 20, listTop + 3 * 19 + 2 + 9);
        ui.paste("Villagers");
        ui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(List.of("Animals", "Villagers"), config.targets);
        JsonArray saved = ScreenHarness.file(config).getAsJsonArray("targets");
        assertEquals("Villagers", saved.get(1).getAsString());

        // A right-click on an original entry keeps it; on the custom one it goes.
        ui.press(CONTROL_RIGHT - 20, listTop + 19 + 9, 1);
        assertEquals(List.of("Animals", "Villagers"), config.targets);
        // The custom entry is listed fourth, after the three options.
        ui.press(CONTROL_RIGHT - 20, listTop + 3 * 19 + 9, 1);
        assertEquals(List.of("Animals"), config.targets);
        // With the entry gone, the input moved up to the fourth row.
        ui.click(CONTROL_RIGHT - 20, listTop + 3 * 19 + 9);
        ui.paste("Villagers");
        ui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(List.of("Animals", "Villagers"), config.targets);
    }

    @Test
    void buttonClickRunsTheActionOnce() {
        ui.click(CONTROL_RIGHT - 30, row(8));
        assertEquals(1, config.resets);
        // A click on the row away from the button does not run it.
        ui.click(200, row(8));
        assertEquals(1, config.resets);
    }
}
