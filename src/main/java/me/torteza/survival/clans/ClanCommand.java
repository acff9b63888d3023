/*
 * Handles the clan command for players. With no arguments it prints a help list filtered by
 * permission nodes and by the sender's role in a clan; otherwise it dispatches on the first
 * argument to one subcommand branch. The sender's clan is read once, before dispatch, through
 * Clan.getClanByPlayer. Each branch then runs a chain of guards (permission node, argument count,
 * clan membership, leader or moderator role), and each guard replies in red and returns before any
 * change is made. Only after all guards pass does a branch change clan, invite, home or economy
 * state through Clan, Request, Warm or Vault, then report to the sender or the whole clan. Every
 * path returns true, so Bukkit never falls back to the command's usage text.
 */
package me.torteza.survival.clans;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit calls onCommand once per use of the command. The executor keeps no fields, so all state
 * it reads or changes lives in Clan, Request, Main and Warm.
 */
public class ClanCommand implements CommandExecutor
{
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, final String[] args)
  {
    // Only players can reach the code below, because it needs a clan member name, a location and
    // an economy account.
    if ( !(sender instanceof Player)) {
      sender.sendMessage( ChatColor.RED + "Команда доступна только игрокам." );
      return true;
    }
    
    // The clan is looked up once here, and null is treated as "not in a clan" throughout. Branches
    // that change membership (delete, kick, leave) keep using this reference afterwards rather
    // than looking the clan up again.
    final Clan userClan = Clan.getClanByPlayer( sender.getName() );
    // The cast holds because any sender that is not a Player has already returned above.
    final Player user = (Player)sender;
    
    if (args.length == 0) {
      sender.sendMessage( "\u00a78\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac" );
      // i counts the help lines actually shown. If no condition below matches, it stays 0 and the
      // player gets the lack-of-permission message instead of an empty list.
      int i = 0;
      
      // Create is offered only to players outside any clan. Delete, leader, addmoder and delmoder
      // are offered only to the leader. Invite, kick, welcome, sethome, removehome and msg are
      // offered to the leader or a moderator. The subcommand branches repeat these checks, so the
      // list only mirrors them.
      if (sender.hasPermission( "ClanManager.create" ) && userClan == null) {
        i++; sender.sendMessage( "§c/" + label + " §ccreate [Имя] §e- создай свой клан, не стесняйся!" );
      }
      
      if (sender.hasPermission( "ClanManager.delete" ) && userClan != null && userClan.hasLeader( user.getName() )) {
        i++; sender.sendMessage( "§c/" + label + " §cdelete §e- удали клан, коль надоел он тебе!" );
      }
      
      if (sender.hasPermission( "ClanManager.leader" ) && userClan != null && userClan.hasLeader( user.getName() )) {
        i++; sender.sendMessage( "§c/" + label + " §cleader [Имя] §e- передай клан другу, если сам устал!" );
      }
      
      if (sender.hasPermission( "ClanManager.info" ) && userClan != null) {
        i++; sender.sendMessage( "§c/" + label + " §cinfo §e- узнай больше о своем клане!" );
      }
      
      if (sender.hasPermission( "ClanManager.online" ) && userClan != null) {
        i++; sender.sendMessage( "§c/" + label + " §conline §e- узнай, кто из соклановцев в сети!" );
      }
      
      if (sender.hasPermission( "ClanManager.invite" ) && userClan != null && (userClan.hasLeader( user.getName() ) || userClan.hasModerator( user.getName() ))) {
        i++; sender.sendMessage( "§c/" + label + " §cinvite [Имя] §e- зови соратников в клан, вместе вы - сила!" );
      }
      

      if (sender.hasPermission( "ClanManager.kick" ) && userClan != null && (userClan.hasLeader( user.getName() ) || userClan.hasModerator( user.getName() ))) {
        i++; sender.sendMessage( "§c/" + label + " §ckick [Имя] §e- соратник оказался плох? Выгони его!" );
      }
      
      // List and top are the only entries shown without clan membership besides create.
      if (sender.hasPermission( "ClanManager.list" )) {
        i++; sender.sendMessage( "§c/" + label + " §clist §e- посмотри, какие кланы есть еще!" );
      }
      
      if (sender.hasPermission( "ClanManager.top" )) {
        i++; sender.sendMessage( "§c/" + label + " §ctop §e- посмотри лучшие кланы!" );
      }
      
      if (sender.hasPermission( "ClanManager.leave" ) && userClan != null) {
        i++; sender.sendMessage( "§c/" + label + " §cleave §e- покинь клан с чистой совестью!" );
      }
      
      if (sender.hasPermission( "ClanManager.welcome" ) && userClan != null && (userClan.hasLeader( user.getName() ) || userClan.hasModerator( user.getName() ))) {
        i++; sender.sendMessage( "§c/" + label + " §cwelcome [Сообщение] §e- установи приветствие для соклановцев при входе!" );
      }
      
      if (sender.hasPermission( "ClanManager.home" ) && userClan != null) {
        i++; sender.sendMessage( "§c/" + label + " §chome §e- телепортируйся в дом клана!" );
      }
      
      if (sender.hasPermission( "ClanManager.sethome" ) && userClan != null && (userClan.hasLeader( user.getName() ) || userClan.hasModerator( user.getName() ))) {
        i++; sender.sendMessage( "§c/" + label + " §csethome §e- установи точку базы своего клана!" );
      }
      
      if (sender.hasPermission( "ClanManager.removehome" ) && userClan != null && (userClan.hasLeader( user.getName() ) || userClan.hasModerator( user.getName() ))) {
        i++; sender.sendMessage( "§c/" + label + " §cremovehome §e- удали точку базы клана, коль надо!" );
      }
      
      if (sender.hasPermission( "ClanManager.addmoder" ) && userClan != null && userClan.hasLeader( user.getName() )) {
        i++; sender.sendMessage( "§c/" + label + " §caddmoder [Имя] §e- не справляешься? Бери помощника!" );
      }
      
      if (sender.hasPermission( "ClanManager.delmoder" ) && userClan != null && userClan.hasLeader( user.getName() )) {
        i++; sender.sendMessage( "§c/" + label + " §cdelmoder [Имя] §e- помощник оказался слабоват? Выгоняй!" );
      }
      
      if (sender.hasPermission( "ClanManager.msg" ) && userClan != null && (userClan.hasLeader( user.getName() ) || userClan.hasModerator( user.getName() ))) {
        i++; sender.sendMessage( "§c/" + label + " §cmsg [Сообщение] §e- расскажи соклановцам о чем-нибудь!" );
      }
      
      // This line has no permission node and always names /cc rather than the typed label; any
      // clan member sees it.
      if (userClan != null) {
        i++; sender.sendMessage( "§c/cc [Сообщение] §e- Расскажи соратникам о чём-нибудь!" );
      }
      
      sender.sendMessage( "\u00a78\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac" );
      // The frame lines have already gone out, so a player with no rights sees an empty frame
      // followed by this message.
      if (i == 0) { sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
        return true;
      }
      return true;
    }
    
    // The empty case returned above, so every path reaching this point has at least one argument.
    if (args.length > 0) {
      // Subcommands are matched ignoring case, so CREATE and create behave the same. The first
      // matching branch handles the call and returns.
      if (args[0].equalsIgnoreCase( "create" )) {
        if ( !sender.hasPermission( "ClanManager.create" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        // The checks run in order: permission, name given, not already in a clan, name free, name
        // length, Vault present, enough money. The money is withdrawn only after all of them pass.
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Укажите название клана." );
          return true;
        }
        if (userClan != null) {
          sender.sendMessage( ChatColor.RED + "Вы уже состоите в клане." );
          return true;
        }
        if (Clan.getClan( args[1] ) != null) {
          sender.sendMessage( ChatColor.RED + "Клан с таким названием уже существует." );
          return true;
        }
        
        // The limit comes from the config key clans.length and the comparison is strict. With a
        // limit of 16, a 16-character name passes and a 17-character name is refused.
        if (args[1].length() > Main.config.getInt( "clans.length" )) {
          sender.sendMessage( ChatColor.RED + "Максимальное количество символов: " + Main.config.getInt( "clans.length" ) + "." );
          return true;
        }
        
        // Vault must be checked before Main.getEconomy is used below. Operators see the error
        // text, everyone else a generic message, and the same error is also written to the log.
        if (Bukkit.getPluginManager().isPluginEnabled( "Vault" ) == false) {
          Logger.error( "Ошибка 1: Отсутствует плагин Vault." );
          if (sender.isOp()) { sender.sendMessage( ChatColor.RED + "Ошибка 1: Отсутствует плагин Vault." );
          } else {
            sender.sendMessage( ChatColor.RED + "Произошла ошибка. Обратитесь к администратору!" );
          }
          return true;
        }
        
        // The cost is read from clans.create_cost on each use. The Vault calls here identify the
        // account by player name.
        if ( !Main.getEconomy().has( sender.getName(), Main.config.getDouble( "clans.create_cost" ) ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно денег." );
          sender.sendMessage( ChatColor.RED + "Для создания клана необходимо: " + Main.config.getDouble( "clans.create_cost" ) + " " + Main.getEconomy().currencyNameSingular() );
          return true;
        }
        
        Main.getEconomy().withdrawPlayer( sender.getName(), Main.config.getDouble( "clans.create_cost" ) );
        Clan.create( args[1], sender.getName() );
        // The clan is fetched again by player so the message shows the name as it was stored after
        // creation.
        sender.sendMessage( "§eКлан \"" + Clan.getClanByPlayer( sender.getName() ).getName() + ChatColor.YELLOW + "\" успешно зарегистрирован." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "delete" )) {
        if ( !sender.hasPermission( "ClanManager.delete" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if ( !userClan.hasLeader( sender.getName() ) ) {
          sender.sendMessage( ChatColor.RED + "Распустить клан может только лидер клана." );
          return true;
        }
        
        // Only the leader can reach disband; role and membership were checked above.
        userClan.disband();
        sender.sendMessage( ChatColor.GREEN + "Клан успешно распущен." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "msg" )) {
        if ( !sender.hasPermission( "ClanManager.msg" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if (userClan.hasLeader( sender.getName() ) == false && userClan.hasModerator( sender.getName() ) == false) {
          sender.sendMessage( ChatColor.RED + "Сделать объявление может только лидер или модератор клана." );
          return true;
        }
        // Every word after msg is joined with a trailing space. For example, "msg hello all" gives
        // "hello all ". With no words the announcement is sent with an empty body.
        StringBuilder message = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
          message.append( args[i] + " " );
        }
        // Only members online at this moment receive the announcement. Bukkit.getPlayer returns
        // null for a name with no online player, and those members are skipped.
        for (Member m : userClan.getMembers()) {
          if (Bukkit.getPlayer( m.getName() ) != null) {
            Bukkit.getPlayer( m.getName() ).sendMessage( ChatColor.WHITE + "[" + ChatColor.AQUA + "@" + ChatColor.WHITE + "] " + "[" + ChatColor.AQUA + "Объявление" + ChatColor.WHITE + "] " + ChatColor.AQUA + sender.getName() + ChatColor.WHITE + ": " + message );
          }
        }
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "tag" )) {
        sender.sendMessage( ChatColor.RED + "Команда временно недоступна!" );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "online" )) {
        if ( !sender.hasPermission( "ClanManager.online" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        // The header is sent even when no listed member is online.
        sender.sendMessage( ChatColor.YELLOW + "Игроки онлайн:" );
        for (Member member : userClan.getMembers()) {
          if (Bukkit.getPlayer( member.getName() ) != null) {
            sender.sendMessage( ChatColor.YELLOW + " - " + ChatColor.GREEN + member.getName() );
          }
        }
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "info" )) {
        if ( !sender.hasPermission( "ClanManager.info" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        
        sender.sendMessage( ChatColor.GREEN + "Название: " + userClan.getName() );
        sender.sendMessage( ChatColor.GREEN + "Владелец: " + userClan.getLeader() );
        String members = "";
        // The names are joined with ", " and the last two characters are cut off. For example, A
        // and B give "A, B, " and then "A, B".
        for (Member member : userClan.getMembers()) {
          members = members + member.getName() + ", ";
        }
        members = members.substring( 0, members.length() - 2 );
        sender.sendMessage( ChatColor.GREEN + "Участники: " + members );
        // The moderators line is shown only when the clan has at least one moderator, using the
        // same join-and-trim as the members line.
        if (userClan.getModerators().size() > 0) {
          String moderators = "";
          for (String moderator : userClan.getModerators()) {
            moderators = moderators + moderator + ", ";
          }
          moderators = moderators.substring( 0, moderators.length() - 2 );
          sender.sendMessage( ChatColor.GREEN + "Модераторы: " + moderators );
        }
        sender.sendMessage( ChatColor.GREEN + "Приветствие: " + userClan.getWelcome() );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "addmoder" )) {
        if ( !sender.hasPermission( "ClanManager.addmoder" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Укажите ник игрока." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if ( !userClan.hasLeader( sender.getName() ) ) {
          sender.sendMessage( ChatColor.RED + "Назначать модераторов может только лидер клана." );
          return true;
        }
        // The target must belong to the sender's own clan, must not be the leader, and must not
        // already be a moderator. The leader check matters because the leader is also a clan
        // member.
        if ( !userClan.hasClanMember( args[1] ) ) {
          sender.sendMessage( ChatColor.RED + "Игрок не состоит в вашем клане." );
          return true;
        }
        if (userClan.hasLeader( args[1] )) {
          sender.sendMessage( ChatColor.RED + "Игрок является лидером клана." );
          return true;
        }
        if (userClan.hasModerator( args[1] )) {
          sender.sendMessage( ChatColor.RED + "Игрок уже является модератором." );
          return true;
        }
        
        userClan.addModerator( args[1] );
        // For an online target the announcement shows the name Bukkit resolves for that player;
        // for an offline one it shows the text as typed.
        userClan.broadcast( ChatColor.GREEN + (Bukkit.getPlayer( args[1] ) != null ? Bukkit.getPlayer( args[1] ).getName() : args[1]) + " назначен на пост модератора." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "delmoder" )) {
        if ( !sender.hasPermission( "ClanManager.delmoder" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Укажите ник игрока." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if ( !userClan.hasLeader( sender.getName() ) ) {
          sender.sendMessage( ChatColor.RED + "Удалять модераторов может только лидер клана." );
          return true;
        }
        if ( !userClan.hasClanMember( args[1] ) ) {
          sender.sendMessage( ChatColor.RED + "Игрок не состоит в вашем клане." );
          return true;
        }
        // Removal needs the target to hold the moderator post now; a plain member is refused
        // before removeModerator is called.
        if ( !userClan.hasModerator( args[1] ) ) {
          sender.sendMessage( ChatColor.RED + "Игрок не является модератором." );
          return true;
        }
        
        userClan.removeModerator( args[1] );
        userClan.broadcast( ChatColor.GREEN + (Bukkit.getPlayer( args[1] ) != null ? Bukkit.getPlayer( args[1] ).getName() : args[1]) + " удален с поста модератора." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "invite" )) {
        if ( !sender.hasPermission( "ClanManager.invite" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Укажите ник игрока." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if (userClan.hasLeader( sender.getName() ) == false && userClan.hasModerator( sender.getName() ) == false) {
          sender.sendMessage( ChatColor.RED + "Приглашать в клан может только лидер или модератор клана." );
          return true;
        }
        // The target must be online, because the invite text below is sent to that player straight
        // away.
        if (Bukkit.getPlayer( args[1] ) == null) {
          sender.sendMessage( ChatColor.RED + "Игрок не в сети." );
          return true;
        }
        // Clan.hasMember is a lookup over all clans, not just the sender's, so a player in any
        // clan is refused.
        if (Clan.hasMember( args[1] )) {
          sender.sendMessage( ChatColor.RED + "Игрок уже состоит в клане." );
          return true;
        }
        // The clan is full when the member count has reached getMaxPlayers. With a limit of 10 and
        // 10 members, the invite is refused.
        if (userClan.getMaxPlayers() <= userClan.getMembers().size()) {
          sender.sendMessage( ChatColor.RED + "Недостаточно мест в клане." );
          return true;
        }
        // The pending-request check is made on the inviting player, not on the target.
        if (Request.hasRequest( user )) {
          sender.sendMessage( ChatColor.RED + "Вы уже отправили запрос. Дождитесь решения." );
          return true;
        }
        
        // The Request holds the clan, the target and the inviter. The target answers it with the
        // accept or deny subcommands below, which the messages name as /clan whatever alias was
        // typed.
        Request.send( userClan, Bukkit.getPlayer( args[1] ), user );
        sender.sendMessage( ChatColor.GREEN + "Игрок " + args[1] + " приглашен в клан " + userClan.getName() + ChatColor.GREEN + "." );
        Bukkit.getPlayer( args[1] ).sendMessage( ChatColor.GREEN + "Вы приглашены в клан " + userClan.getName() + ChatColor.GREEN + " игроком " + sender.getName() + "." );
        Bukkit.getPlayer( args[1] ).sendMessage( ChatColor.GREEN + "Для принятия приглашения введите /clan accept." );
        Bukkit.getPlayer( args[1] ).sendMessage( ChatColor.GREEN + "Для отклонения приглашения введите /clan deny." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "kick" )) {
        if ( !sender.hasPermission( "ClanManager.kick" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Укажите ник игрока." );
          return true;
        }
        // This re-reads the clan by player name instead of using userClan; the result is the same
        // null check.
        if (Clan.getClanByPlayer( sender.getName() ) == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if (userClan.hasLeader( sender.getName() ) == false && !userClan.hasModerator( sender.getName() )) {
          sender.sendMessage( ChatColor.RED + "Исключать из клана может только лидер или модератор клана." );
          return true;
        }
        if (userClan.hasClanMember( args[1] ) == false) {
          sender.sendMessage( ChatColor.RED + "Игрок не состоит в вашем клане." );
          return true;
        }
        // The leader cannot be removed by name in any letter case. Moderators, including the
        // sender, are not excluded here.
        if (args[1].equalsIgnoreCase( userClan.getLeader() )) {
          sender.sendMessage( ChatColor.RED + "Вы не можете исключить лидера." );
          return true;
        }
        
        // The target is removed first and the clan broadcast is sent after. The kicked player is
        // then told directly, only if online.
        userClan.kick( args[1] );
        userClan.broadcast( ChatColor.GREEN + args[1] + " был исключен из клана." );
        if (Bukkit.getPlayer( args[1] ) != null) { Bukkit.getPlayer( args[1] ).sendMessage( ChatColor.RED + "Вы исключены из клана!" );
        }
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "list" )) {
        if ( !sender.hasPermission( "ClanManager.list" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (Clan.clans.size() == 0) {
          sender.sendMessage( ChatColor.RED + "На сервере еще нет кланов." );
          return true;
        }
        // first becomes the index of the first clan shown. Without a page argument it stays 0,
        // which is the first page.
        int first = 0;
        // Without a second argument the list starts at index 0; with one, the page number is
        // checked and turned into a start index.
        if (args.length > 1) {
          try {
            // Both a non-number (parseInt throws NumberFormatException) and a number below 1 end
            // in the same catch and the same reply.
            if (Integer.parseInt( args[1] ) < 1)
              throw new Exception();
            first = Integer.parseInt( args[1] );
          } catch (Exception e) {
            sender.sendMessage( ChatColor.RED + "Номер страницы должен быть положительным числом." );
            return true;
          }
          // Ten clans per page
          first = (first - 1) * 10;
          // Worked example: page 3 gives first = 20, and the loop shows indexes 20 to 29 if that
          // many clans exist.
          if (Clan.clans.size() - first <= 0) {
            sender.sendMessage( ChatColor.RED + "Указанная страница пуста." );
            return true;
          }
        }
        int shown = 0;
        sender.sendMessage( ChatColor.YELLOW + "Список кланов:" );
        // The loop stops at the end of the clans or after 10 lines, whichever comes first. Clans
        // appear in the order that values() returns them.
        for (int i = first; (i < Clan.clans.size() && shown != 10); i++) {
          shown++;
          // The values are copied to an array on every pass, and index i picks one clan from that
          // order.
          Clan clan = (Clan)Clan.clans.values().toArray()[i];
          sender.sendMessage( ChatColor.YELLOW + " - " + clan.getName() + ChatColor.YELLOW + " [" + clan.getMembers().size() + "] (" + clan.getLeader() + ")" );
        }
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "leave" )) {
        if ( !sender.hasPermission( "ClanManager.leave" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        // The leader cannot leave; leadership has to be handed over first with the leader
        // subcommand.
        if ( userClan.hasLeader( sender.getName() ) ) {
          sender.sendMessage( ChatColor.RED + "Владелец клана не может покинуть его." );
          return true;
        }
        
        // The player is removed before the broadcast, so the broadcast goes to the remaining
        // members. The sender gets a separate confirmation that still reads the clan name from
        // userClan.
        userClan.kick( sender.getName() );
        userClan.broadcast( ChatColor.GREEN + sender.getName() + " покинул клан." );
        sender.sendMessage( ChatColor.GREEN + "Вы покинули клан " + userClan.getName() + ChatColor.GREEN + "." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "top" )) {
        // Building and sending the ranking is left entirely to Clan.sendTop.
        Clan.sendTop( user );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "welcome" )) {
        if ( !sender.hasPermission( "ClanManager.welcome" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        // The text check comes before the role check here, unlike most other branches.
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Введите новое приветствие." );
          return true;
        }
        if (userClan.hasLeader( sender.getName() ) == false && !userClan.hasModerator( sender.getName() )) {
          sender.sendMessage( ChatColor.RED + "Изменять приветствие может только лидер или модератор клана." );
          return true;
        }
        
        // The words after welcome are joined with spaces. The final space is cut off and every &
        // becomes §, so players can type colour codes. For example, "welcome &aHi all" gives "§aHi
        // all".
        String welcome = "";
        for (int i = 1; i < args.length; i++) {
          welcome = welcome + args[i] + " ";
        }
        welcome = welcome.substring( 0, welcome.length() - 1 ).replace( "&", "§" );
        
        userClan.setWelcome( welcome );
        // The broadcast reads the welcome back from the clan, so it shows the stored text.
        userClan.broadcast( ChatColor.GREEN + sender.getName() + " изменил приветствие клана на \"" + userClan.getWelcome() + ChatColor.GREEN + "\"." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "home" )) {
        if ( !sender.hasPermission( "ClanManager.home" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        // Without a home there is nowhere to send the player, so the branch stops before the
        // teleport step.
        if (userClan.hasHome() == false) {
          sender.sendMessage( ChatColor.RED + "Клан не имеет дома." );
          return true;
        }
        // No teleport happens in this branch; the player and clan are passed to Warm.addPlayer.
        Warm.addPlayer( user, userClan );
        return true;
      }
      

      if (args[0].equalsIgnoreCase( "removehome" )) {
        if ( !sender.hasPermission( "ClanManager.removehome" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if (userClan.hasLeader( sender.getName() ) == false && userClan.hasModerator( sender.getName() ) == false) {
          sender.sendMessage( ChatColor.RED + "Удалить клановый дом может только лидер или модератор клана." );
          return true;
        }
        
        // In place of a location, setHome receives a null world name and zero coordinates and
        // angles.
        userClan.setHome( null, 0.0D, 0.0D, 0.0D, 0.0F, 0.0F );
        userClan.broadcast( ChatColor.GREEN + sender.getName() + " удалил точку кланового дома." );
        return true;
      }
      

      if (args[0].equalsIgnoreCase( "sethome" )) {
        if ( !sender.hasPermission( "ClanManager.sethome" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if (userClan.hasLeader( sender.getName() ) == false && userClan.hasModerator( sender.getName() ) == false) {
          sender.sendMessage( ChatColor.RED + "Изменить клановый дом может только лидер или модератор клана." );
          return true;
        }
        
        // The home is stored as the world name plus x, y, z, yaw and pitch taken from the player's
        // current position.
        userClan.setHome( user.getWorld().getName(), user.getLocation().getX(), user.getLocation().getY(), user.getLocation().getZ(), user.getLocation().getYaw(), user.getLocation().getPitch() );
        userClan.broadcast( ChatColor.GREEN + sender.getName() + " изменил точку кланового дома." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "leader" )) {
        if ( !sender.hasPermission( "ClanManager.leader" ) ) {
          sender.sendMessage( ChatColor.RED + "У вас недостаточно прав." );
          return true;
        }
        if (userClan == null) {
          sender.sendMessage( ChatColor.RED + "Вы не состоите в клане." );
          return true;
        }
        if ( !userClan.hasLeader( user.getName() ) ) {
          sender.sendMessage( ChatColor.RED + "Передать лидерство может только лидер клана." );
          return true;
        }
        // Here the role check comes before the argument check, so a non-leader is refused even
        // without a name.
        if (args.length == 1) {
          sender.sendMessage( ChatColor.RED + "Укажите ник игрока." );
          return true;
        }
        if (Clan.getClanByPlayer( args[1] ) == null) {
          sender.sendMessage( ChatColor.RED + "Игрок не состоит в клане." );
          return true;
        }
        // Both players' clans are compared by name ignoring case, to confirm the target is in the
        // sender's own clan.
        if (Clan.getClanByPlayer( args[1] ).getName().equalsIgnoreCase( userClan.getName() ) == false) {
          sender.sendMessage( ChatColor.RED + "Игрок состоит не в вашем клане." );
          return true;
        }
        // Passing leadership to yourself is refused, comparing names ignoring case.
        if (args[1].equalsIgnoreCase( sender.getName() )) {
          sender.sendMessage( ChatColor.RED + "Нельзя передать лидерство себе." );
          return true;
        }
        
        // Only the leader name changes here; the broadcast then announces the new leader to the
        // clan.
        userClan.setLeader( args[1] );
        userClan.broadcast( ChatColor.GREEN + sender.getName() + " передал лидерство над кланом игроку " + args[1] + "." );
        return true;
      }
      
      if (args[0].equalsIgnoreCase( "accept" )) {
        // accept and deny need no permission. They depend only on a request sent to this player;
        // the sender of a request has none to answer.
        if (Request.get( user ) == null) {
          sender.sendMessage( ChatColor.GREEN + "Вам не прислано приглашение" );
          return true;
        }
        // The request is looked up a second time and passed to Request.accept, which does the
        // joining.
        Request.accept( Request.get( user ) );
        sender.sendMessage( ChatColor.GREEN + "Приглашение в клан принято." );
        return true;
      }
      
      // Deny uses the same lookup as accept, and it also works without a permission node.
      if (args[0].equalsIgnoreCase( "deny" )) {
        if (Request.get( user ) == null) {
          sender.sendMessage( ChatColor.GREEN + "Вам не прислано приглашение" );
          return true;
        }
        Request.deny( Request.get( user ) );
        sender.sendMessage( ChatColor.GREEN + "Приглашение в клан отклонено." );
        return true;
      }
      
      // Any first argument that matches no branch above ends here.
      sender.sendMessage( ChatColor.RED + "Неизвестная подкоманда." );
      return true;
    }
    return true;
  }
}
