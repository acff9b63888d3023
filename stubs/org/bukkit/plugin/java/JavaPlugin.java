package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API's plugin base class: name, data folder, config.yml and commands from plugin.yml. */
public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the server before onEnable with the plugin's plugin.yml and the server folder. */
    @SuppressWarnings("unchecked")
    public final void init(Map<String, Object> description, File serverFolder) {
        // Unlike Bukkit, a plugin.yml with no commands section throws here, since the cast gives
        // null.
        name = (String) description.get("name");
        dataFolder = new File(serverFolder, "plugins/" + name);
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((command, properties) -> {
            PluginCommand declared = new PluginCommand();
            commands.put(command, declared);
            if (properties != null && properties.get("aliases") != null) {
                ((List<String>) properties.get("aliases")).forEach(alias -> commands.put(alias, declared));
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() { return name; }

    @Override
    public File getDataFolder() { return dataFolder; }

    /** The command declared in plugin.yml under that name or alias, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies config.yml from the plugin's resources when the data folder has none. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, defaults from the jar's config.yml are never attached.
            config = new FileConfiguration();
            try {
                config.load(new File(dataFolder, "config.yml"));
            } catch (IOException e) {
                // No config.yml yet: the config starts empty.
            }
        }
        return config;
    }

    @Override
    public void saveConfig() {
        try {
            config.save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
