package brinerix.schlib;

import static brinerix.schlib.ScreenHarness.CONTROL_RIGHT;
import static brinerix.schlib.ScreenHarness.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import brinerix.schlib.annotations.Button;
import brinerix.schlib.annotations.ConfigOption;
import brinerix.schlib.config.ManagedConfig;

/**
 * Each config below uses its own id, so the tests read and write separate files under config/ in
 * the working directory.
 */
class ConfigTest {
    static class SimpleConfig extends ManagedConfig {
        @ConfigOption(name = "Enabled")
        public boolean enabled = false;

        @ConfigOption(name = "Count")
        public int count = 3;

        SimpleConfig() {
            super("schlib-test-file");
        }
    }

    @Test
    void loadWritesDefaultsRestoresSavedValuesAndLeavesAnUnreadableFileAsItIs() throws Exception {
        SimpleConfig config = new SimpleConfig();
        // Starting with no file is what makes load write the defaults checked next.
        Files.deleteIfExists(config.getConfigPath());
        config.load();
        assertEquals(3, ScreenHarness.file(config).get("count").getAsInt());

        config.enabled = true;
        config.count = 7;
        config.save();
        // A fresh instance holds the field defaults, so true and 7 can only come from the saved
        // file.
        SimpleConfig restored = new SimpleConfig();
        restored.load();
        assertTrue(restored.enabled);
        assertEquals(7, restored.count);

        // Truncated JSON: load keeps the defaults and leaves the file's text unchanged.
        Files.writeString(config.getConfigPath(), "{ \"count\": ");
        SimpleConfig defaults = new SimpleConfig();
        defaults.load();
        assertFalse(defaults.enabled);
        assertEquals(3, defaults.count);
        assertEquals("{ \"count\": ", Files.readString(config.getConfigPath()));
    }

    static class ParentConfig extends ManagedConfig {
        @ConfigOption(name = "Inherited")
        public boolean inherited = false;

        ParentConfig(String modId) {
            super(modId);
        }
    }

    /**
     * Options declared on the superclass must be saved and loaded too.
     */
    static class ChildConfig extends ParentConfig {
        @ConfigOption(name = "Own")
        public boolean own = false;

        ChildConfig() {
            super("schlib-test-inherited");
        }
    }

    @Test
    void loadRestoresOptionsInheritedFromAParentConfigClass() {
        ChildConfig config = new ChildConfig();
        config.inherited = true;
        config.own = true;
        config.save();

        ChildConfig restored = new ChildConfig();
        restored.load();
        assertTrue(restored.own);
        assertTrue(restored.inherited);
    }

    static class ButtonConfig extends ManagedConfig {
        @ConfigOption(name = "Count")
        public int count = 0;

        @ConfigOption(name = "Add one")
        @Button
        public Runnable addOne = () -> count++;

        ButtonConfig() {
            super("schlib-test-button");
        }
    }

    @Test
    void configWithAButtonLoadsItsValuesAndTheButtonActsOnTheLoadedConfig() throws Exception {
        ButtonConfig config = new ButtonConfig();
        config.count = 5;
        config.save();
        // A Runnable option is not written to the file.
        assertFalse(ScreenHarness.file(config).has("addOne"));

        ButtonConfig restored = new ButtonConfig();
        restored.load();
        assertEquals(5, restored.count);

        // Row 1 is the button; its control ends at CONTROL_RIGHT, so 30 px in lands on it.
        new ScreenHarness(restored).click(CONTROL_RIGHT - 30, row(1));
        assertEquals(6, restored.count);
    }
}
