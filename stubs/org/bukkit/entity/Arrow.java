package org.bukkit.entity;

/** Stand-in for the Bukkit API's arrow. */
public interface Arrow extends Projectile {
}
