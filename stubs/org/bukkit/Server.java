package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit API's server, behind the static calls of Bukkit. */
public interface Server {

    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    BukkitScheduler getScheduler();

    /** The online player of that name, ignoring case, or null. */
    Player getPlayer(String name);

    World getWorld(String name);

    ConsoleCommandSender getConsoleSender();
}
