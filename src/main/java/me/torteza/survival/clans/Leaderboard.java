/*
 * Shows the clan top list in the world on up to three signs and three player skulls. Players with
 * the "*" permission register skull positions by clicking blocks with a blaze rod, and any sign
 * written with "[clantop]" on its first line is added as a sign position. Once three of a kind are
 * collected, the next such event saves them to the config. On construction, the saved positions
 * are loaded and, if both lists exist, a repeating task rewrites the signs and skulls from
 * sortClansByMembers.
 */
package me.torteza.survival.clans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Leaderboard implements Listener {

    /**
     * Sign positions in rank order: the sign at index i shows the clan ranked i + 1.
     */
    List<Location> signs = new ArrayList<>(3);
    List<Location> skulls = new ArrayList<>(3);
    
    public void updateSkull(Location loc, String owner) {
        // The cast expects a skull block at this location; any other block state makes it throw.
        Skull skull = (Skull) loc.getBlock().getState();
        skull.setOwner(owner);
        skull.update();
    }
    
    public void updateSign(Location loc, Clan c) {
        Sign sign = (Sign) loc.getBlock().getState();
        sign.setLine(0, c.getName());
        sign.setLine(1, ChatColor.RED + "Участники: " + ChatColor.RED + c.getMembers().size());
        sign.setLine(2, ChatColor.RED + "Лидер:");
        sign.setLine(3, ChatColor.AQUA + c.getLeader());
        sign.update();
    }
    
    /**
     * Expects six comma-separated fields, world,x,y,z,yaw,pitch, as written by locationToString;
     * for example "world,10.5,64.0,-3.0,90.0,0.0". A world name that contains a comma would shift
     * the fields.
     */
    public static Location stringToLocation(String line) {
        String[] parts = line.split(",");
        World world = Bukkit.getWorld(parts[0]);
        double x = Double.parseDouble(parts[1]);
        double y = Double.parseDouble(parts[2]);
        double z = Double.parseDouble(parts[3]);
        double yaw = Double.parseDouble(parts[4]);
        double pitch = Double.parseDouble(parts[5]);
        Location loc = new Location(world, x, y, z);
        loc.setYaw((float) yaw);
        loc.setPitch((float) pitch);
        return loc;
    }
    
    public List<String> fromLocList(List<Location> list) {
        List<String> strings = new ArrayList<>();
        for (Location loc : list) {
            strings.add(locationToString(loc));
        }
        return strings;
    }
    
    /**
     * Produces the format stringToLocation reads back; the location must have a world.
     */
    public static String locationToString(Location loc) {
        StringBuilder builder = new StringBuilder("");
        builder.append(loc.getWorld().getName() + ",");
        builder.append(String.valueOf(loc.getX()) + ",");
        builder.append(String.valueOf(loc.getY()) + ",");
        builder.append(String.valueOf(loc.getZ()) + ",");
        builder.append(String.valueOf(loc.getYaw()) + ",");
        builder.append(String.valueOf(loc.getPitch()));
        return builder.toString();
    }
    
    @EventHandler
    public void action(PlayerInteractEvent e) throws IOException {
        if (!e.getPlayer().hasPermission("*")) {
            return;
        }
        
        // Saving happens on the next interaction after the third position is added, not on the
        // third click, and that interaction is used up by the save.
        if (skulls.size() == 3 && Main.plugin.getConfig().get("top-blocks") == null) {
            Main.plugin.getConfig().set("top-blocks", fromLocList(skulls));
            Main.plugin.saveConfig();
            e.getPlayer().sendMessage(ChatColor.YELLOW + "Блоки успешно зарегистрированы!");
            return;
        }
        
        // Any block clicked with a blaze rod is added, whether or not it is a skull; updateSkull
        // later casts it.
        if (e.getPlayer().getItemInHand().getType() == Material.BLAZE_ROD && e.getClickedBlock() != null) {
            skulls.add(e.getClickedBlock().getLocation());
            e.getPlayer().sendMessage(ChatColor.YELLOW + "Позиция задана!");    
        }
    }
    
    public List<Location> fromStringList(List<String> list) {
        List<Location> locations = new ArrayList<>();
        for (String s : list) {
            locations.add(stringToLocation(s));
        }
        return locations;
    }
    
    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        // As with skulls, the positions are saved on the sign change after the third registered
        // sign.
        if (signs.size() == 3 && Main.plugin.getConfig().get("top-signs") == null) {
            Main.plugin.getConfig().set("top-signs", fromLocList(signs));
            Main.plugin.saveConfig();
            e.getPlayer().sendMessage(ChatColor.YELLOW + "Таблички успешно зарегистрированы!");
            return;
        }
        
        if (e.getLine(0).equalsIgnoreCase("[clantop]")) {
            signs.add(e.getBlock().getLocation());
        }
    }
    
    public Leaderboard() {
        // The object registers itself as a listener, so callers only need to construct it.
        Bukkit.getPluginManager().registerEvents(this, Main.plugin);
        
        // getStringList gives an empty list when the key is missing, which happens before any
        // positions are saved.
        skulls = fromStringList(Main.plugin.getConfig().getStringList("top-blocks"));
        signs = fromStringList(Main.plugin.getConfig().getStringList("top-signs"));
        
        // If either list is missing, both are cleared so registration can start over, and no
        // updater is scheduled; newly saved positions take effect only when this constructor runs
        // again.
        if (skulls.size() == 0 || signs.size() == 0) {
            skulls = new ArrayList<>(3);
            signs = new ArrayList<>(3);
            System.out.println("Location lists are not defined! Disabling live-updater.");
            return;
        }
        
        new BukkitRunnable() {

            @Override
            public void run() {
                // The ranking is recomputed on every run, so membership changes appear within one
                // period.
                List<Clan> top = Clan.sortClansByMembers();
                int index = 0;
                for (Location loc : signs) {
                    try {
                        updateSign(loc, top.get(index));
                    } catch (Exception e) {
                        Sign sign = (Sign) loc.getBlock().getState();
                        sign.setLine(0, "Undefined");
                        sign.setLine(1, "Undefined");
                        sign.setLine(2, "Undefined");
                        sign.setLine(3, "Undefined");
                        sign.update();
                    }
                    index++;
                }
                index = 0;
                for (Location loc : skulls) {
                    try {
                        updateSkull(loc, top.get(index).getLeader());
                    } catch (Exception e) {
                        // The first failure ends this run, so later skulls keep their previous
                        // owner until the next run.
                        return;
                    }
                    index++;
                }
            }
        }.runTaskTimer(Main.plugin, 100L, 100L);
    }
    
}
