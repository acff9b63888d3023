package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for the Bukkit API's plugin. */
public interface Plugin {

    String getName();

    /** plugins/NAME/ under the server folder. */
    File getDataFolder();

    FileConfiguration getConfig();

    void saveConfig();
}
