package me.torteza.survival.clans;

public class ConfigHandler {
    
    /**
     * Needs Main.plugin to be set, and config.yml saved into the data folder.
     */
    public static void configInit() {
        // Only the reference is taken; Warm reads clans.warmup through Main.config, so this has to
        // run before any teleport.
        Main.config = Main.plugin.getConfig();
    }
    
}
