package org.bukkit.command;

/** Stand-in for the Bukkit API's command: what typing it does. */
public abstract class Command {

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
