package me.torteza.survival.clans;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Messages to the server console: info in green, errors in red.
 */
public class Logger {
    
    public static void info(String message) {
        // Tests match console lines by this [ClanManager] prefix, so keep its wording.
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[ClanManager] " + message);
    }
    
    public static void error(String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[ClanManager] " + message);
    }
    
}
