package org.bukkit.command;

/** Stand-in for the Bukkit API's server console as a command sender. */
public interface ConsoleCommandSender extends CommandSender {
}
