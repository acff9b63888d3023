package org.bukkit.projectiles;

/** Stand-in for the Bukkit API's shooter of a projectile. */
public interface ProjectileSource {
}
