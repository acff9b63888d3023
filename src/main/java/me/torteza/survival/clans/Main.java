/*
 * Plugin entry point. onEnable prepares config, publishes the instance in the static field plugin,
 * connects to and loads the clan database, wires the commands and listeners, and starts the
 * leaderboard. getEconomy looks up the Vault economy provider on each call.
 */
package me.torteza.survival.clans;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    public static FileConfiguration config;
    public static FileConfiguration lang;
    
    public static Plugin plugin;
    
     public static Economy getEconomy() {
        // getRegistration returns null when no plugin provides an Economy service.
        RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServicesManager()
                .getRegistration(Economy.class);
        return economyProvider.getProvider();
    }
    
    @Override
    public void onEnable() {
        this.saveDefaultConfig();
        long time = System.currentTimeMillis();
        // Set before the Leaderboard is built, because its constructor and event handlers read
        // Main.plugin.
        plugin = this;
        ConfigHandler.configInit();
        // The connection must open before clans are loaded, and before any Clan mutator runs
        // SQLite.execute.
        SQLite.connect();
        SQLite.getClans();
        getCommand("clan").setExecutor(new ClanCommand());
        getCommand("clanchat").setExecutor(new ClanChatCommand());
        Bukkit.getPluginManager().registerEvents(new EventListener(), this);
        Logger.info("Плагин включен. (" 
                + ChatColor.YELLOW 
                + (System.currentTimeMillis() - time) + " ms" 
                + ChatColor.GREEN + ")");
        // Constructed last; it registers its own listeners and may schedule the updater.
        new Leaderboard();
    }

    @Override
    public void onDisable() {
        SQLite.disconnect();
        Logger.info("Отключаемся от базы данных кланов.");
    }
    
}
