/*
 * Relays one chat line to the sender's clan. The sender must be a player, and their clan is looked
 * up by name through Clan.getClanByPlayer. The arguments are joined with single spaces into one
 * line, which is passed to the clan's broadcast. Every branch returns true, so Bukkit never prints
 * the command's usage text.
 */
package me.torteza.survival.clans;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /clanchat (/cc): the message goes to every online member of the sender's clan.
 */
public class ClanChatCommand implements CommandExecutor
{
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, final String[] args)
  {
    if ( !(sender instanceof Player)) {
      sender.sendMessage( ChatColor.RED + "Команда доступна только игрокам." );
      return true;
    }
    final Clan userClan = Clan.getClanByPlayer( sender.getName() );
    if (userClan == null) {
      sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
      return true;
    }
    userClan.broadcast( ChatColor.AQUA + sender.getName() + ChatColor.WHITE + ": " + String.join( " ", args ) );
    return true;
  }
}
