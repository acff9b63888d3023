package org.bukkit;

/** Stand-in for the Bukkit API's colour codes: each prints as the section sign and its code. */
public enum ChatColor {
    AQUA('b'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
