package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's chat event: the message and the format it is shown in. */
public class AsyncPlayerChatEvent extends PlayerEvent {

    private final String message;
    private String format;

    public AsyncPlayerChatEvent(Player player, String message, String format) {
        super(player);
        this.message = message;
        this.format = format;
    }

    public String getMessage() { return message; }

    public String getFormat() { return format; }

    /**
     * Bukkit checks the format; this never does.
     */
    public void setFormat(String format) { this.format = format; }
}
