package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the Bukkit API's player. */
public interface Player extends Entity, CommandSender, ProjectileSource {

    World getWorld();

    Location getLocation();

    ItemStack getItemInHand();

    boolean teleport(Location location);
}
