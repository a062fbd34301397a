// An example host, outside the mod's jar. It does Fabric Loader's part for schlib, then what a mod
// using schlib does: it declares a config class, loads it and opens its screen in a window.
// Run it with `mvn exec:java`; the config file is config/schlib-example.json.
package brinerix.schlib.example;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2561;

import brinerix.schlib.SchlibClient;
import brinerix.schlib.annotations.Button;
import brinerix.schlib.annotations.Category;
import brinerix.schlib.annotations.ColorPicker;
import brinerix.schlib.annotations.ConfigOption;
import brinerix.schlib.annotations.Dropdown;
import brinerix.schlib.annotations.Group;
import brinerix.schlib.annotations.MultiSelect;
import brinerix.schlib.annotations.Slider;
import brinerix.schlib.annotations.SubCategory;
import brinerix.schlib.annotations.Switch;
import brinerix.schlib.config.ConfigProcessor;
import brinerix.schlib.config.ManagedConfig;

/**
 * main calls loadMod before it touches SchlibClient, so every entry point has been created and
 * initialized before the config screen is built from SchlibClient.mc and SchlibClient.theme.
 */
public class ExampleHost {
    public enum Mode { FAST, FANCY_GRAPHICS, OFF }

    public static class ExampleConfig extends ManagedConfig {
        @Category(name = "General", description = "What the example does")
        transient int general;

        @ConfigOption(name = "Enabled", description = "Turns the example on and off")
        @Switch
        public boolean enabled = true;

        @ConfigOption(name = "Range", description = "Whole blocks, 1 to 10")
        @Slider(min = 1, max = 10)
        public int range = 4;

        /**
         * With a step of 0.25 from 0.5 to 2.5 there are (2.5 - 0.5) / 0.25 = 8 steps, so the
         * slider can pick 9 values: 0.5, 0.75, 1.0 and so on up to 2.5.
         */
        @ConfigOption(name = "Speed", description = "0.5 to 2.5, in steps of 0.25")
        @Slider(min = 0.5f, max = 2.5f, step = 0.25f)
        public float speed = 0.5f;

        @ConfigOption(name = "Mode")
        @Dropdown
        public Mode mode = Mode.FAST;

        @ConfigOption(name = "Language")
        @Dropdown(options = {"English", "German", "French"})
        public String language = "English";

        @ConfigOption(name = "Show hints")
        public boolean showHints = false;

        @ConfigOption(name = "Volume")
        public int volume = 50;

        @Group(name = "Advanced", description = "Click to open or close", expanded = true)
        transient int advanced;

        @ConfigOption(name = "Debug")
        public boolean debug = false;

        @ConfigOption(name = "Reset range", description = "Sets Range back to 4")
        @Button
        public Runnable resetRange = () -> {
            range = 4;
            save();
        };

        @Category(name = "Visual", description = "Colours and targets")
        transient int visual;

        @ConfigOption(name = "Highlight", description = "With alpha: AARRGGBB")
        @ColorPicker
        public int highlight = 0x80FF8800;

        @ConfigOption(name = "Text color", description = "Opaque: RRGGBB")
        @ColorPicker(allowAlpha = false)
        public int textColor = 0xFFFFFFFF;

        @SubCategory(name = "Targets", description = "Who the example picks", parent = "Visual")
        transient int targetsSection;

        @ConfigOption(name = "Targets", description = "Type a name and press Enter to add one")
        @MultiSelect(options = {"Players", "Animals", "Monsters"}, allowCustom = true)
        public List<String> targets = new ArrayList<>(List.of("Players"));

        public ExampleConfig() {
            super("schlib-example");
        }
    }

    /**
     * Fabric Loader's part: creates the entry points that fabric.mod.json names and calls them,
     * the main ones first. Returns them in that order.
     */
    public static List<Object> loadMod() throws Exception {
        JsonObject entrypoints;
        // The try-with-resources block closes the reader once the entrypoints object has been
        // read; the resource must sit at the root of the classpath.
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        List<Object> created = new ArrayList<>();
        // Both keys must be arrays of class-name strings, and all main entries are created and run
        // before any client entry.
        for (String kind : List.of("main", "client")) {
            for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
                // Each named class needs an accessible no-argument constructor; any reflection
                // failure leaves loadMod through its throws clause and stops the remaining
                // entries.
                Object entrypoint = Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
                // A main entry must implement ModInitializer and a client entry
                // ClientModInitializer, or the cast throws ClassCastException.
                if (kind.equals("main")) {
                    ((ModInitializer) entrypoint).onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
                // An entry is added only after its initializer returns, so the list holds only
                // entry points that initialized without throwing.
                created.add(entrypoint);
            }
        }
        return created;
    }

    public static void main(String[] args) throws Exception {
        loadMod();
        // The screen edits the instance that load() returns, not the freshly constructed one.
        ManagedConfig config = new ExampleConfig().load();
        SchlibClient.mc.method_1507(ConfigProcessor.createScreen(config, class_2561.method_43470("schlib example"), SchlibClient.theme));
    }
}
