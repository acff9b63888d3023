package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the Bukkit API's projectile: its shooter. */
public interface Projectile extends Entity {

    ProjectileSource getShooter();
}
