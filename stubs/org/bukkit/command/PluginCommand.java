package org.bukkit.command;

/** Stand-in for the Bukkit API's command declared in plugin.yml: typing it runs its executor. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit's checks the command's permission first; this never does.
        return executor.onCommand(sender, this, label, args);
    }
}
