package org.bukkit.plugin;

/** Stand-in for the Bukkit API's services manager. */
public interface ServicesManager {

    /** What a plugin registered for the service, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
