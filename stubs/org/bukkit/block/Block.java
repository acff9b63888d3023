package org.bukkit.block;

import org.bukkit.Location;

/** Stand-in for the Bukkit API's block. */
public interface Block {

    /** A copy of what the block holds; its update() writes it back. */
    BlockState getState();

    Location getLocation();
}
