package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's event of a player clicking, here always on a block. */
public class PlayerInteractEvent extends PlayerEvent {

    private final Block clicked;

    public PlayerInteractEvent(Player player, Block clicked) {
        super(player);
        this.clicked = clicked;
    }

    public Block getClickedBlock() { return clicked; }
}
