package org.bukkit.block;

/** Stand-in for the Bukkit API's sign state: four lines. */
public interface Sign extends BlockState {

    void setLine(int index, String line);
}
