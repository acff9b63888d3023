/*
 * Schedules a one-shot teleport to the clan's home. The delay is clans.warmup seconds from
 * config.yml, turned into ticks at 20 per second, so 5 gives 100 ticks. clan.getHome() is read
 * only when the task runs, not when it is scheduled.
 */
package me.torteza.survival.clans;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Teleports a player to their clan's home after the warm-up delay, clans.warmup seconds in
 * config.yml.
 */
public class Warm {
    
    public static void addPlayer(final Player player, final Clan clan) {
        final int warmup = Main.config.getInt("clans.warmup");
        player.sendMessage(ChatColor.YELLOW + "Телепортация в дом клана через " + warmup + " сек.");
        new BukkitRunnable() {
            
            @Override
            public void run() {
                player.teleport(clan.getHome());
                player.sendMessage(ChatColor.GREEN + "Вы телепортированы в дом клана.");
            }
        }.runTaskLater(Main.plugin, warmup * 20L);
    }
    
}
