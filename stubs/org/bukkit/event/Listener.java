package org.bukkit.event;

/** Stand-in for the Bukkit API's listener: its @EventHandler methods take events. */
public interface Listener {
}
