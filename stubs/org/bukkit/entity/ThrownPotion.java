package org.bukkit.entity;

/** Stand-in for the Bukkit API's thrown potion. */
public interface ThrownPotion extends Projectile {
}
