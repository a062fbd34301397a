/*
 * Keeps a config object in a JSON file in the Fabric config directory. Subclasses hold settings as
 * fields; save() writes every non-static, non-transient field except @Button ones with the shared
 * Gson, and load() parses the file into a second instance and copies its fields into this one, so
 * code holding this object sees the loaded values. ConfigProcessor's setters call save() after
 * each change, so the file follows the screen.
 */
package brinerix.schlib.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import brinerix.schlib.Schlib;
import brinerix.schlib.annotations.Button;

@Environment(EnvType.CLIENT)
public abstract class ManagedConfig {
    /**
     * serializeNulls writes null fields as JSON null, so they stay in the file and loading them
     * back sets the field to null.
     */
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .serializeNulls()
        // A @Button field holds an action, which Gson cannot read back, so it stays out of the file.
        .setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getAnnotation(Button.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        })
        .create();

    /**
     * transient keeps Gson from writing the path and mod id, and copyFieldsFrom skips transient
     * fields, so load() never replaces them.
     */
    private final transient Path configPath;
    private final transient String modId;

    public ManagedConfig(String modId) {
        this.modId = modId;
        // The file is modId plus .json in the config directory, for example schlib.json.
        this.configPath = FabricLoader.getInstance().getConfigDir().resolve(modId + ".json");
    }

    public ManagedConfig(String modId, String fileName) {
        this.modId = modId;
        // fileName is used as given, so any extension must be part of it.
        this.configPath = FabricLoader.getInstance().getConfigDir().resolve(fileName);
    }

    /**
     * A missing file is created from the current values. Gson returns null for an empty file,
     * which keeps the current values and logs nothing.
     */
    public ManagedConfig load() {
        if (!Files.exists(configPath)) {
            Schlib.LOGGER.info("[{}] Config file not found, using defaults: {}", modId, configPath);
            save();
            return this;
        }

        try {
            String json = Files.readString(configPath);
            ManagedConfig loaded = GSON.fromJson(json, this.getClass());

            if (loaded != null) {
                copyFieldsFrom(loaded);
                Schlib.LOGGER.info("[{}] Config loaded from: {}", modId, configPath);
            }
        } catch (Exception e) {
            Schlib.LOGGER.error("[{}] Failed to load config from {}, using defaults", modId, configPath, e);
            // A file that cannot be read or parsed is left as it is, so the user's settings in it
            // can still be mended by hand; the current values stay in use.
        }

        return this;
    }

    public ManagedConfig save() {
        // Only IOException is caught; exceptions thrown by Gson reach the caller. Returning this
        // lets load() and save() be chained after the constructor.
        try {
            Files.createDirectories(configPath.getParent());
            String json = GSON.toJson(this);
            Files.writeString(configPath, json);
            Schlib.LOGGER.info("[{}] Config saved to: {}", modId, configPath);
        } catch (IOException e) {
            Schlib.LOGGER.error("[{}] Failed to save config to {}", modId, configPath, e);
        }
        return this;
    }

    public Path getConfigPath() {
        return configPath;
    }

    public String getModId() {
        return modId;
    }

    private void copyFieldsFrom(ManagedConfig other) {
        try {
            // Fields inherited from superclasses up to ManagedConfig are copied too, as save()
            // writes them. @Button fields keep the action of this instance.
            for (Class<?> current = this.getClass(); current != ManagedConfig.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                            && !field.isAnnotationPresent(Button.class)) {
                        field.setAccessible(true);
                        Object value = field.get(other);
                        field.set(this, value);
                    }
                }
            }
        } catch (Exception e) {
            Schlib.LOGGER.error("[{}] Failed to copy config fields", modId, e);
        }
    }
}
