package org.bukkit;

/** Stand-in for the Bukkit API's materials: those the plug-in and the console use. */
public enum Material {
    AIR, BLAZE_ROD, SIGN, SKULL
}
