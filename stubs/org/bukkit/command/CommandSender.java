package org.bukkit.command;

/** Stand-in for the Bukkit API's command sender: a player or the console. */
public interface CommandSender {

    void sendMessage(String message);

    String getName();

    /** True for an op or a node granted to the sender. */
    boolean hasPermission(String node);

    boolean isOp();
}
