package org.bukkit.block;

/** Stand-in for the Bukkit API's block state: a copy of a block, written back by update(). */
public interface BlockState {

    boolean update();
}
