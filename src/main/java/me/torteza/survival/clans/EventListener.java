/*
 * Reacts to server events for clan features. It greets clan members on join with their clan's
 * welcome and drops pending invitations when a player quits or is kicked. It fills a "!clantag!"
 * placeholder in the chat format and cancels damage that one clanmate deals to another, directly
 * or through an arrow or thrown potion.
 */
package me.torteza.survival.clans;

import org.bukkit.ChatColor;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {
    
    @EventHandler
    public void PlayerJoinEvent(final PlayerJoinEvent event) {
        if (Clan.hasMember(event.getPlayer().getName())) {
            // The welcome carries its own colour codes, so the green prefix only lasts until the
            // first of them.
            event.getPlayer().sendMessage(ChatColor.GREEN + Clan.getClanByPlayer(event.getPlayer().getName()).getWelcome());
        }        
    }
    
    @EventHandler
    public void PlayerQuitEvent(final PlayerQuitEvent event) {
        // Request.get finds an invitation addressed to this player and deny removes it by its
        // sender's name; the next line then drops any invitation this player sent, since requests
        // are keyed by sender name.
        if (Request.get(event.getPlayer()) != null) Request.deny(Request.get(event.getPlayer()));
        Request.requests.remove(event.getPlayer().getName());
    }
    
    @EventHandler
    public void PlayerKickEvent(final PlayerKickEvent event) {
        if (Request.get(event.getPlayer()) != null) Request.deny(Request.get(event.getPlayer()));
        Request.requests.remove(event.getPlayer().getName());
    }
    
    /**
     * Runs late among handlers, so a "!clantag!" placeholder put into the format by lower-priority
     * handlers is already present.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void AsyncPlayerChatEvent(final AsyncPlayerChatEvent event) {
        if (Clan.hasMember(event.getPlayer().getName()) && event.getFormat().contains("!clantag!")) {
            event.setFormat(event.getFormat().replace("!clantag!", " §7(§e" + Clan.getClanByPlayer(event.getPlayer().getName()).getName() + "§7)"));
        } else { event.setFormat(event.getFormat().replace("!clantag!", "")); } 
    }
    
    @EventHandler
    public void EntityDamageByEntityEvent(final EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player) {
            Object damager = event.getDamager();
            // Projectile damage is traced back to its shooter; if the shooter is not a player, for
            // example a dispenser, the Player check below fails and the hit goes through.
            if (damager instanceof Arrow) {
                damager = ((Arrow)damager).getShooter();
            }
            else if (damager instanceof ThrownPotion) {
                damager = ((ThrownPotion)damager).getShooter();
            }
            if (damager instanceof Player) {
                final Player damagerPlayer = (Player)damager;
                final Player victim = (Player)event.getEntity();
                // Cancels only when the victim is in the damager's own clan; members of different
                // clans can still hurt each other.
                if (Clan.hasMember(damagerPlayer.getName()) && Clan.hasMember(victim.getName()) && Clan.getClanByPlayer(damagerPlayer.getName()).hasClanMember(victim.getName())) {
                    damagerPlayer.sendMessage(ChatColor.RED + "Данный игрок находится в вашем клане!");
                    event.setCancelled(true);
                }
            }
        }
    }
}
