/*
 * Declares a static newInstance that takes the plugin and does nothing.
 */
package me.torteza.survival.clans;

import org.bukkit.plugin.java.JavaPlugin;

public class ClanManager {
	
	public static void newInstance(JavaPlugin plugin) {
	}
	
}
