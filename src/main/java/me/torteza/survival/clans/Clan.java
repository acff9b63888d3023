/*
 * Keeps every clan in a static map keyed by its raw name, and keeps that map and the SQLite tables
 * clan_list, clan_members and clan_moderators in step. Each mutator first changes the in-memory
 * fields and then runs a matching SQL statement, so the database mirrors memory only as long as
 * all changes go through these methods. Member, moderator and leader names are stored lowercased,
 * while lookups by player name compare case-insensitively by scanning every member of every clan.
 * sortClansByMembers ranks clans by member count for the chat top list and the leaderboard.
 */
package me.torteza.survival.clans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Clan {

    private String name;
    private String leader;
    /**
     * The constructor stores the passed list itself rather than a copy, so the caller and this
     * clan share it.
     */
    private ArrayList<Member> members;
    /**
     * Holds lowercased names, because addModerator lowercases and hasModerator compares against
     * the lowercased argument.
     */
    private ArrayList<String> moderators;
    /**
     * Raw text that may contain '&' colour codes; getWelcome converts them on every read.
     */
    private String welcome;
    /**
     * World name of the home; a clan made by create has null here and zeros in the coordinates
     * below, which hasHome reads as no home set.
     */
    private String world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private int maxplayers;

    /**
     * Keys are the raw names, as getRealName returns them, so getClan needs the exact case and the
     * '&' codes; setName moves the entry to the new key.
     */
    public static HashMap<String, Clan> clans = new HashMap<String, Clan>();

    @Override
    public String toString() {
        return "[Клан: Имя - " + name + ", количество участников - " + members.size() + ", лидер - " + leader + "]";
    }
    
    public static void sendTop(Player p) {
        p.sendMessage("§aТоп 10 кланов:");
        p.sendMessage("\u00a78\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac");
        // Ranks start at 1 to match the numbering shown to the player.
        int itr = 1;
        for (Clan c : Clan.sortClansByMembers()) {
            p.sendMessage("§6" + itr + ". " + c.getName() 
                    + ", §7Владелец§c:§a " + c.getLeader() 
                    + "§f, §7участников§c:§b " + c.getMembers().size());
            itr++;
        }
        p.sendMessage("\u00a78\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac");
    }
    
    /**
     * Copies each clan's member count into a map, sorts the entries by count in descending order
     * and keeps at most the first ten. Clans with equal counts come out in whatever order the
     * HashMap yields them. Example: counts 5, 12 and 3 give the order 12, 5, 3, and fifteen clans
     * give a list of ten.
     */
    public static List<Clan> sortClansByMembers() {
        List<Clan> top = new ArrayList<Clan>();
        HashMap<Clan, Integer> counts = new HashMap<Clan, Integer>();
        for (Clan c : clans.values()) {
            counts.put(c, c.getMembers().size());
        }
        LinkedList<Map.Entry<Clan, Integer>> list = new LinkedList<Map.Entry<Clan, Integer>>(counts.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Clan, Integer>>() {
            @Override
            public int compare(final Map.Entry<Clan, Integer> o1, final Map.Entry<Clan, Integer> o2) {
                // Comparing o2 to o1 reverses the natural order, which puts the largest counts
                // first.
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        for (int i = 0; i < list.size(); i++) {
            top.add(list.get(i).getKey());
            // Index 9 is the tenth entry, so the loop stops once ten clans have been added.
            if (i == 9) {
                break;
            }
        }
        return top;
    }

    public Clan(String name,
            String leader,
            ArrayList<Member> members,
            ArrayList<String> moderators,
            String welcome,
            String world,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            int maxplayers) {
        this.name = name;
        this.leader = leader;
        this.members = members;
        this.moderators = moderators;
        this.welcome = welcome;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.maxplayers = maxplayers;
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal.
    private static String escape(final String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the name without colour conversion; this is the form used as the map key and in SQL
     * WHERE clauses.
     */
    public String getRealName() {
        return this.name;
    }

    public String getName() {
        // Turns every '&' into the section sign and appends a reset so text after the name is not
        // coloured; for example "&aWolves" becomes "§aWolves" followed by the reset code.
        return this.name.replace("&", "§") + ChatColor.RESET;
    }

    public String getLeader() {
        return this.leader;
    }

    public ArrayList<Member> getMembers() {
        return this.members;
    }

    public ArrayList<String> getModerators() {
        return this.moderators;
    }

    public String getWelcome() {
        // Same conversion as getName; the default welcome set by create already uses section
        // signs, so it passes through unchanged.
        return this.welcome.replace("&", "§") + ChatColor.RESET;
    }

    public Location getHome() {
        // Builds a new Location on each call; if no loaded world has the stored name,
        // Bukkit.getWorld returns null and the Location has no world.
        return new Location(Bukkit.getWorld(this.world), this.x, this.y, this.z, this.yaw, this.pitch);
    }

    public int getMaxPlayers() {
        return this.maxplayers;
    }

    /**
     * Exact, case-sensitive key lookup that returns null when no clan has that raw name.
     */
    public static Clan getClan(String clan) {
        return Clan.clans.get(clan);
    }

    /**
     * Returns the first clan with a case-insensitive member match for the player, or null.
     */
    public static Clan getClanByPlayer(String player) {
        for (final Clan clan : Clan.clans.values()) {
            for (final Member mem : clan.getMembers()) {
                if (mem.getName().equalsIgnoreCase(player)) {
                    return clan;
                }
            }
        }
        return null;
    }

    public void invite(final String member) {
        // The name is not checked against existing members, so calling this twice adds two Member
        // entries and inserts two rows.
        this.members.add(new Member(member.toLowerCase()));
        SQLite.execute("INSERT INTO clan_members (clan, name) VALUES ('" + escape(this.name) + "', '"
                + escape(member.toLowerCase()) + "')");
    }

    public void kick(final String member) {
        // Demotes first so the moderator row is deleted along with the membership.
        if (this.hasModerator(member)) {
            this.removeModerator(member);
        }
        Member found = null;
        // If no member matches, found stays null and remove(null) changes nothing, but the DELETE
        // still runs.
        for (Member memb : members) {
            // If several entries match, the last one found is the one removed.
            if (memb.getName().equalsIgnoreCase(member)) {
                found = memb;
            }
        }
        members.remove(found);
        SQLite.execute("DELETE FROM clan_members WHERE clan='" + escape(this.name) + "' AND name='"
                + escape(member.toLowerCase()) + "'");
    }

    public void addModerator(final String name) {
        this.moderators.add(name.toLowerCase());
        SQLite.execute("INSERT INTO clan_moderators (clan, name) VALUES ('" + escape(this.name) + "', '"
                + escape(name.toLowerCase()) + "')");
    }

    public void removeModerator(final String name) {
        this.moderators.remove(name.toLowerCase());
        SQLite.execute("DELETE FROM clan_moderators WHERE clan='" + escape(this.name) + "' AND name='"
                + escape(name.toLowerCase()) + "'");
    }

    public boolean hasModerator(final String name) {
        // The argument is lowercased to match how addModerator stores names.
        if (this.getModerators().contains(name.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Creates the clan with the lowercased leader as its first and only member and no moderators.
     * It uses a default welcome, no home and a limit of 50 players, registers it under the name
     * exactly as given, and then writes the clan_list row and the leader's clan_members row.
     */
    public static void create(final String clan, final String leader) {
        final ArrayList<Member> members = new ArrayList<Member>();
        final ArrayList<String> moderators = new ArrayList<String>();
        members.add(new Member(leader.toLowerCase()));
        final Clan c = new Clan(clan, leader.toLowerCase(), members, moderators, "§a* * * Добро пожаловать в клан "
                + clan + " §a* * *", null, 0, 0, 0, 0.0f, 0.0f, 50);
        clans.put(clan, c);
        SQLite.execute(
                "INSERT INTO clan_list (name, leader, welcome, world, x, y, z, yaw, pitch, maxplayers) VALUES ('"
                        + escape(clan) + "', '" + escape(leader.toLowerCase())
                        + "', '" + escape(c.welcome)
                        + "', 'null', '0', '0', '0', '0', '0', '50')");
        SQLite.execute("INSERT INTO clan_members (clan, name) VALUES ('" + escape(clan) + "', '"
                + escape(leader.toLowerCase()) + "')");
    }

    /**
     * Removes the map entry and all rows for this name from the three tables; the Clan object
     * itself keeps its fields.
     */
    public void disband() {
        clans.remove(this.name);
        SQLite.execute("DELETE FROM clan_list WHERE name='" + escape(this.name) + "'");
        SQLite.execute("DELETE FROM clan_members WHERE clan='" + escape(this.name) + "'");
        SQLite.execute("DELETE FROM clan_moderators WHERE clan='" + escape(this.name) + "'");
    }

    public void setLeader(final String leader) {
        this.leader = leader.toLowerCase();
        SQLite.execute("UPDATE clan_list SET leader='" + escape(leader.toLowerCase()) + "' WHERE name='"
                + escape(this.name) + "'");
    }

    public void setWelcome(final String welcome) {
        this.welcome = welcome;
        SQLite.execute("UPDATE clan_list SET welcome='" + escape(welcome) + "' WHERE name='" + escape(this.name)
                + "'");
    }

    public void setName(final String name) {
        // The order matters: the old key is removed and the SQL WHERE clauses use the old name, so
        // this.name must still hold it. Assigning the new name first would leave the old key in
        // the map and make the updates match no rows.
        clans.remove(this.name);
        SQLite.execute("UPDATE clan_list SET name='" + escape(name) + "' WHERE name='" + escape(this.name) + "'");
        SQLite.execute("UPDATE clan_members SET clan='" + escape(name) + "' WHERE clan='" + escape(this.name) + "'");
        SQLite.execute("UPDATE clan_moderators SET clan='" + escape(name) + "' WHERE clan='" + escape(this.name) + "'");
        this.name = name;
        clans.put(this.name, this);
    }

    public void setHome(final String world, final double x, final double y, final double z, final float yaw,
            final float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        // Coordinates are written as quoted text built from the Java double and float values.
        SQLite.execute("UPDATE clan_list SET world='" + escape(world) + "', x='" + x + "', y='" + y + "', z='" + z
                + "', yaw='" + yaw + "', pitch='" + pitch + "' WHERE name='" + escape(this.name) + "'");
    }

    public boolean hasLeader(final String player) {
        if (this.getLeader().equalsIgnoreCase(player)) {
            return true;
        }
        return false;
    }

    public boolean hasHome() {
        // A home counts as unset only when all five values are zero, so a home exactly at the
        // origin facing yaw 0 and pitch 0 reads as no home.
        if (this.x == 0.0 && this.y == 0.0 && this.z == 0.0 && this.yaw == 0.0 && this.pitch == 0.0) {
            return false;
        }
        return true;
    }

    public boolean hasClanMember(final String player) {
        for (final Member mem : this.members) {
            if (mem.getName().equalsIgnoreCase(player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as getClanByPlayer but answers only whether the player belongs to any clan.
     */
    public static boolean hasMember(final String player) {
        for (final Clan clan : Clan.clans.values()) {
            for (final Member mem : clan.getMembers()) {
                if (mem.getName().equalsIgnoreCase(player)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void broadcast(final String message) {
        for (final Member m : this.members) {
            // Only members who are online get the message; offline members have no Player and are
            // skipped.
            if (Bukkit.getPlayer(m.getName()) != null) {
                Bukkit.getPlayer(m.getName()).sendMessage(ChatColor.WHITE + "[" + ChatColor.AQUA + "@" + ChatColor.WHITE + "] "
                        + ChatColor.RESET + message);
            }
        }
    }

}
