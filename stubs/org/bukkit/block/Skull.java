package org.bukkit.block;

/** Stand-in for the Bukkit API's skull state: the owner's name. */
public interface Skull extends BlockState {

    boolean setOwner(String owner);
}
