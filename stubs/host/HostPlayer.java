package host;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in online player of the console: a sender with a position and an item in hand. */
class HostPlayer extends Sender implements Player {

    private Location location;
    ItemStack item = new ItemStack(Material.AIR);

    HostPlayer(Console console, String name, boolean op, List<String> permissions, Location location) {
        super(console, name, op, permissions);
        this.location = location;
    }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public Location getLocation() { return location; }

    @Override
    public ItemStack getItemInHand() { return item; }

    @Override
    public boolean teleport(Location location) {
        // Always succeeds here, unlike Bukkit, whose teleport returns false when the move is
        // cancelled.
        this.location = location;
        return true;
    }
}
