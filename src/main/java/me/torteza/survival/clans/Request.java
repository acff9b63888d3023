/*
 * Tracks pending clan invitations in a static map keyed by the inviting player's name, so each
 * sender has at most one open invitation and a new send replaces the old one. Lookups by the
 * invited player scan every entry. accept announces the join to the clan, adds the player through
 * Clan.invite and removes the entry, while deny only removes it.
 */
package me.torteza.survival.clans;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Request {
    
    Clan clan;
    Player player;
    Player sender;
    
    public static HashMap<String, Request> requests = new HashMap<String, Request>();
    
    public Request(Clan clan, Player player, Player sender) {
        this.clan = clan;
        this.player = player;
        this.sender = sender;
    }
    
    public Clan getClan() { return this.clan; }
    public Player getPlayer() { return this.player; }
    public Player getSender() { return this.sender; }
    
    /**
     * Returns the first match in map order; if several senders invited the same player, which
     * request comes back depends on HashMap iteration.
     */
    public static Request get(Player pl) {
        for (Request req : requests.values()) {
            if (req.getPlayer().equals(pl)) {
                return req;
            }
        }
        return null;
    }
    
    /**
     * True when the player is either the invited player or the sender of any pending request.
     */
    public static boolean hasRequest(Player player) {
        for (Request req : requests.values()) {
            if (req.getPlayer().equals(player)) {
                return true;
            }
            else if (req.getSender().equals(player)) {
                return true;
            }
        }
        return false;
    }
    
    public static void send(Clan clan, Player player, Player sender) {
        requests.put(sender.getName(), new Request(clan, player, sender));
    }
    
    public static void accept(Request req) {
        // The broadcast runs before invite, so the joining player is not yet a member and does not
        // get this message.
        req.getClan().broadcast(ChatColor.GREEN + req.getPlayer().getName() + " присоединяется к клану.");
        req.getClan().invite(req.getPlayer().getName());
        requests.remove(req.getSender().getName());
    }

    public static void deny(Request req) {
        requests.remove(req.getSender().getName());
    }
    
}
