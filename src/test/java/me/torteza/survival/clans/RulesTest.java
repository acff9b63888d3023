/*
 * Checks the refusals and branches behind the jobs through the same console: permission and
 * membership checks for each subcommand, role limits for members and moderators, target checks,
 * invite limits, paging sizes, and running without Vault. Loops over subcommands pass the
 * subcommand as the assertion message, so a failure names it. Two tests reach past the commands:
 * one edits clans.db and restarts to change a clan's capacity, and another renames a loaded clan
 * and restarts to see its moderators kept.
 */
package me.torteza.survival.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ConsoleTest {

    @Test
    void createRefusals() {
        run("join carl op", "money carl 1000", "carl /clan create Knights");
        // alice has no clan and no money, yet each failing case here is reported before the money
        // check, and 16 letters pass the length check that 17 fail; subList(0, 6) drops the cost
        // line that follows the money refusal.
        assertEquals(List.of("[bob] У вас недостаточно прав.", "[alice] Укажите название клана.",
                "[carl] Вы уже состоите в клане.", "[alice] Клан с таким названием уже существует.",
                "[alice] Максимальное количество символов: 16.", "[alice] У вас недостаточно денег."),
                run("join bob ClanManager.list", "bob /clan create Wolves", "join alice op", "alice /clan create",
                        "carl /clan create Wolves", "alice /clan create Knights", "alice /clan create ABCDEFGHIJKLMNOPQ",
                        "alice /clan create ABCDEFGHIJKLMNOP").subList(0, 6));
    }

    @Test
    void createWithoutVault() throws Exception {
        restart(false);
        // Without Vault, each create logs error 1 to the console; alice, an op, also sees the
        // error text, while bob, who is not an op, gets only a general line.
        assertEquals(List.of("[console] [ClanManager] Ошибка 1: Отсутствует плагин Vault.", "[alice] Ошибка 1: Отсутствует плагин Vault.",
                "[console] [ClanManager] Ошибка 1: Отсутствует плагин Vault.", "[bob] Произошла ошибка. Обратитесь к администратору!"),
                run("join alice op", "money alice 5000", "alice /clan create Knights", "join bob ClanManager.create",
                        "bob /clan create Wolves"));
        // An empty ranking shows that neither create registered a clan.
        assertEquals(List.of(), Clan.sortClansByMembers());
    }

    @Test
    void everySubcommandNeedsItsPermission() {
        run("join alice");
        // alice has no nodes, so every listed subcommand must stop at the permission check.
        for (String sub : new String[] {"create X", "delete", "msg", "online", "info", "addmoder", "delmoder", "invite",
            "kick", "list", "leave", "welcome", "home", "removehome", "sethome", "leader"}) {
            assertEquals(List.of("[alice] У вас недостаточно прав."), run("alice /clan " + sub), sub);
        }
    }

    @Test
    void clanSubcommandsNeedAClan() {
        run("join alice op");
        // alice is op but in no clan; subcommands that need an argument get one, so the reply
        // checked is the membership refusal and not a missing argument.
        for (String sub : new String[] {"delete", "msg", "online", "info", "addmoder x", "delmoder x", "invite x",
            "kick x", "leave", "welcome x", "home", "removehome", "sethome", "leader x"}) {
            assertEquals(List.of("[alice] Вы не состоите в клане."), run("alice /clan " + sub), sub);
        }
    }

    @Test
    void helpFollowsTheRole() {
        knights();
        run("join carl op", "alice /clan invite carl", "carl /clan accept", "alice /clan addmoder bob");
        List<String> leader = run("alice /clan");
        List<String> moderator = run("bob /clan");
        List<String> member = run("carl /clan");
        // Help grows with role, frames included: 19 lines for the leader, 15 for a moderator and 9
        // for a member.
        assertEquals(List.of(19, 15, 9), List.of(leader.size(), moderator.size(), member.size()));
        assertTrue(leader.contains("[alice] /clan delete - удали клан, коль надоел он тебе!"));
        assertTrue(moderator.contains("[bob] /clan invite [Имя] - зови соратников в клан, вместе вы - сила!"));
        assertTrue(member.contains("[carl] /clan online - узнай, кто из соклановцев в сети!"));
    }

    @Test
    void membersAndModeratorsAreRefusedWhatIsAboveThem() {
        knights();
        run("join carl op", "alice /clan invite carl", "carl /clan accept", "alice /clan addmoder bob");
        // carl, a plain member, is refused every leader-or-moderator action; bob, a moderator, is
        // refused the leader-only ones and cannot kick the leader even when she is typed as ALICE,
        // but he can kick carl, a plain member.
        assertEquals(List.of("[carl] Сделать объявление может только лидер или модератор клана.",
                "[carl] Приглашать в клан может только лидер или модератор клана.",
                "[carl] Исключать из клана может только лидер или модератор клана.",
                "[carl] Изменять приветствие может только лидер или модератор клана.",
                "[carl] Изменить клановый дом может только лидер или модератор клана.",
                "[carl] Удалить клановый дом может только лидер или модератор клана.",
                "[bob] Назначать модераторов может только лидер клана.", "[bob] Удалять модераторов может только лидер клана.",
                "[bob] Распустить клан может только лидер клана.", "[bob] Передать лидерство может только лидер клана.",
                "[bob] Вы не можете исключить лидера.", "[alice] [@] carl был исключен из клана.",
                "[bob] [@] carl был исключен из клана.", "[carl] Вы исключены из клана!"),
                run("carl /clan msg x", "carl /clan invite alice", "carl /clan kick bob", "carl /clan welcome x",
                        "carl /clan sethome", "carl /clan removehome", "bob /clan addmoder carl", "bob /clan delmoder bob",
                        "bob /clan delete", "bob /clan leader carl", "bob /clan kick ALICE", "bob /clan kick carl"));
    }

    @Test
    void targetsOfModeratorKickAndLeaderChecks() {
        knights();
        run("join carl op", "money carl 1000", "carl /clan create Wolves");
        // In order: addmoder with no name, on a player from another clan and on the leader;
        // delmoder on a non-moderator; a kick across clans; then leader with no name, with an
        // unknown player, with a player from another clan, and with Alice, which matches the
        // sender despite the case.
        assertEquals(List.of("[alice] Укажите ник игрока.", "[alice] Игрок не состоит в вашем клане.",
                "[alice] Игрок является лидером клана.", "[alice] Игрок не является модератором.",
                "[alice] Игрок не состоит в вашем клане.", "[alice] Укажите ник игрока.", "[alice] Игрок не состоит в клане.",
                "[alice] Игрок состоит не в вашем клане.", "[alice] Нельзя передать лидерство себе."),
                run("alice /clan addmoder", "alice /clan addmoder carl", "alice /clan addmoder alice",
                        "alice /clan delmoder bob", "alice /clan kick carl", "alice /clan leader", "alice /clan leader zed",
                        "alice /clan leader carl", "alice /clan leader Alice"));
        run("alice /clan addmoder bob");
        // A second addmoder on the same player is refused.
        assertEquals(List.of("[alice] Игрок уже является модератором."), run("alice /clan addmoder bob"));
    }

    @Test
    void inviteRefusals() throws Exception {
        knights();
        run("join carl op", "money carl 1000", "carl /clan create Wolves", "join dave", "join erin");
        assertEquals(List.of("[alice] Игрок не в сети.", "[alice] Игрок уже состоит в клане."),
                run("alice /clan invite zed", "alice /clan invite carl"));
        run("alice /clan invite dave");
        // While alice's invitation to dave is pending, her second invitation is refused.
        assertEquals(List.of("[alice] Вы уже отправили запрос. Дождитесь решения."), run("alice /clan invite erin"));
        try (var db = DriverManager.getConnection("jdbc:sqlite:" + folder + "/plugins/ClanManager/clans.db")) {
            // Knights already has 2 members, so a cap of 2 leaves no room.
            db.createStatement().execute("UPDATE clan_list SET maxplayers=2 WHERE name='Knights'");
        }
        // The restart loads the new cap and also clears the pending invitation to dave, so the
        // refusal below comes from the size check.
        restart(true);
        run("join alice op", "join dave");
        assertEquals(List.of("[alice] Недостаточно мест в клане."), run("alice /clan invite dave"));
    }

    @Test
    void listPagesOfTenAndTopOfTen() {
        for (int i = 0; i < 10; i++) {
            run("join p" + i + " op", "money p" + i + " 1000", "p" + i + " /clan create C" + i);
        }
        // Ten clans fill page 1 exactly: a header plus ten lines is 11, and page 2 is empty.
        assertEquals(11, run("p0 /clan list").size());
        assertEquals(List.of("[p0] Указанная страница пуста."), run("p0 /clan list 2"));
        run("join p10 op", "money p10 1000", "p10 /clan create C10");
        // The eleventh clan moves to page 2, which shows a header plus one line.
        assertEquals(2, run("p0 /clan list 2").size());
        assertEquals(List.of("[p0] Указанная страница пуста."), run("p0 /clan list 3"));
        // top shows at most ten clans, so 11 clans give ten entries plus three other lines.
        assertEquals(13, run("p0 /clan top").size());
    }

    @Test
    void renamedClanKeepsItsModeratorsAfterARestart() throws Exception {
        knights();
        run("alice /clan addmoder bob");
        // setName is called directly on the loaded clan; finding Lords with bob as moderator after
        // the restart shows that the rename reached both clan_list and clan_moderators.
        Clan.clans.get("Knights").setName("Lords");
        restart(true);
        assertTrue(Clan.clans.get("Lords").getModerators().contains("bob"));
    }

    @Test
    void leaderboardTakesOnlyStarPlayersWithABlazeRod() {
        // bob lacks the * node and admin holds no blaze rod, so neither click gets a reply.
        assertEquals(List.of(), run("join bob", "hold bob blaze_rod", "click bob world 1 64 0", "join admin *",
                "click admin world 1 64 0"));
    }

    @Test
    void locationStringsReadBack() {
        // A location turned into a string and back keeps its world, coordinates and float yaw and
        // pitch; 1.5 and -10 come back unchanged.
        Location back = Leaderboard.stringToLocation(
                Leaderboard.locationToString(new Location(Bukkit.getWorld("world"), 1.5, 64, -3, 90, -10)));
        assertEquals(List.of("world", 1.5, 64.0, -3.0, 90f, -10f),
                List.of(back.getWorld().getName(), back.getX(), back.getY(), back.getZ(), back.getYaw(), back.getPitch()));
    }
}
