package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Stand-in for the Bukkit API's plugin manager: enabled plugins and event listeners. */
public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    /** Runs every @EventHandler method that takes the event, lowest priority first. */
    void callEvent(Event event);

    boolean isPluginEnabled(String name);
}
