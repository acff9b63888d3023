package org.bukkit.event;

/** Stand-in for the Bukkit API's event, passed by the plugin manager to the listeners' handlers. */
public abstract class Event {
}
