/*
 * Drives the plug-in end to end through ConsoleTest's console, with one test for each job a player
 * or admin can reach: creating and deleting clans, invitations, moderators, homes, clan chat, chat
 * tags, damage between clanmates, the sign leaderboard and restarts. Each test feeds console lines
 * and compares the printed [name] lines exactly, or a subList of them where other replies come
 * first. Persistence is checked by querying clans.db directly through rows. Tests that call
 * restart show that what the plug-in saved is read back into the emptied static maps.
 */
package me.torteza.survival.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test a job of the plug-in, through the console. */
class JobsTest extends ConsoleTest {

    /**
     * Sixty copies of one character, built for carl; for other players the name is swapped in with
     * replace.
     */
    static final String FRAME = "[carl] " + "\u25ac".repeat(60);

    @Test
    void startAndStopKeepAClan() throws Exception {
        // The enable message must be the very first line printed, and the default config.yml must
        // already exist once enabling is done.
        assertTrue(printed.get(0).startsWith("[console] [ClanManager] Плагин включен. ("));
        assertTrue(new File(folder, "plugins/ClanManager/config.yml").exists());
        knights();
        // The at line sets alice's world, x, y, z, yaw and pitch, so sethome records that exact
        // spot.
        run("alice /clan addmoder bob", "alice /clan welcome &bЗдравствуйте", "at alice world 5 70 -3 90 10",
                "alice /clan sethome");
        List<String> info = run("alice /clan info");
        // Stopping calls onDisable and writes host.yml; the new console on the same folder starts
        // with the clan and request maps cleared.
        restart(true);
        assertTrue(printed.contains("[console] [ClanManager] Отключаемся от базы данных кланов."));
        // tick 100 covers the five-second warm-up at 20 ticks per second, so the teleport has
        // already happened when where is asked.
        run("join alice op", "alice /clan home", "tick 100");
        // Info must match line for line after the restart, so name, members, moderators and
        // welcome all survive the database round trip.
        assertEquals(info, run("alice /clan info"));
        assertEquals(List.of("[where] world 5.0 70.0 -3.0 90.0 10.0"), run("where alice"));
    }

    @Test
    void helpListsWhatThePlayerMayUse() {
        // carl holds the delete node but has no clan, and the delete line still does not appear:
        // only create and list are shown between the frames.
        assertEquals(List.of(FRAME, "[carl] /clan create [Имя] - создай свой клан, не стесняйся!",
                "[carl] /clan list - посмотри, какие кланы есть еще!", FRAME),
                run("join carl ClanManager.create ClanManager.list ClanManager.delete", "carl /clan"));
        // A player with no nodes still gets both frames, followed by the refusal.
        assertEquals(List.of(FRAME.replace("carl", "dave"), FRAME.replace("carl", "dave"), "[dave] У вас недостаточно прав."),
                run("join dave", "dave /clan"));
    }

    @Test
    void clanFromTheConsole() {
        // The console is refused before any subcommand is looked at.
        assertEquals(List.of("[console] Команда доступна только игрокам."), run("console /clan info"));
    }

    @Test
    void createTakesTheCostAndSaves() throws Exception {
        // The balance of 1500 drops to 500 after the 1000 cost, which is why creating Wolves below
        // is refused.
        assertEquals(List.of("[alice] Клан \"Knights\" успешно зарегистрирован."),
                run("join alice op", "money alice 1500", "alice /clan create Knights"));
        // The stored welcome keeps its § colour codes, world stays null until sethome, and
        // maxplayers starts at 50.
        assertEquals(List.of("Knights,alice,§a* * * Добро пожаловать в клан Knights §a* * *,null,0.0,0.0,0.0,0.0,0.0,50"),
                rows("SELECT * FROM clan_list"));
        assertEquals(List.of("Knights,alice"), rows("SELECT * FROM clan_members"));
        // subList(1, 3) skips the reply to delete and keeps the money refusal and the cost line.
        assertEquals(List.of("[alice] У вас недостаточно денег.", "[alice] Для создания клана необходимо: 1000.0 монета"),
                run("alice /clan delete", "alice /clan create Wolves").subList(1, 3));
    }

    @Test
    void deleteRemovesTheClan() throws Exception {
        knights();
        // bob is only a member, so the leader check refuses him.
        assertEquals(List.of("[bob] Распустить клан может только лидер клана."), run("bob /clan delete"));
        assertEquals(List.of("[alice] Клан успешно распущен.", "[alice] На сервере еще нет кланов."),
                run("alice /clan delete", "alice /clan list"));
        // Deleting removes the clan row and every member row for that clan.
        assertEquals(List.of(), rows("SELECT name FROM clan_list UNION ALL SELECT name FROM clan_members"));
    }

    @Test
    void msgAnnouncesToOnlineMembers() {
        knights();
        // carl is online but not in Knights, so only alice and bob receive the announcement; the
        // trailing space is part of the expected line.
        assertEquals(List.of("[alice] [@] [Объявление] alice: Сбор у замка ", "[bob] [@] [Объявление] alice: Сбор у замка "),
                run("join carl op", "alice /clan msg Сбор у замка"));
    }

    @Test
    void tagIsDisabled() {
        // alice has no nodes at all, yet tag gives its own reply rather than the permission
        // refusal.
        assertEquals(List.of("[alice] Команда временно недоступна!"), run("join alice", "alice /clan tag"));
    }

    @Test
    void onlineListsOnlineMembers() {
        knights();
        // After bob quits, only alice is listed.
        assertEquals(List.of("[alice] Игроки онлайн:", "[alice]  - alice"), run("quit bob", "alice /clan online"));
    }

    @Test
    void infoShowsTheClan() {
        knights();
        // The first two lines are the addmoder announcement to alice and bob; the welcome is shown
        // without colour codes because the console strips them.
        assertEquals(List.of("[alice] Название: Knights", "[alice] Владелец: alice", "[alice] Участники: alice, bob",
                "[alice] Модераторы: bob", "[alice] Приветствие: * * * Добро пожаловать в клан Knights * * *"),
                run("alice /clan addmoder bob", "alice /clan info").subList(2, 7));
    }

    @Test
    void addmoderAndDelmoder() throws Exception {
        knights();
        // Given as BOB, the name is announced and stored as bob, so the target lookup ignores
        // case.
        assertEquals(List.of("[alice] [@] bob назначен на пост модератора.", "[bob] [@] bob назначен на пост модератора."),
                run("alice /clan addmoder BOB"));
        assertEquals(List.of("Knights,bob"), rows("SELECT * FROM clan_moderators"));
        assertEquals(List.of("[alice] [@] bob удален с поста модератора.", "[bob] [@] bob удален с поста модератора."),
                run("alice /clan delmoder bob"));
        assertEquals(List.of(), rows("SELECT * FROM clan_moderators"));
    }

    @Test
    void inviteThenAcceptOrDeny() throws Exception {
        knights();
        assertEquals(List.of("Knights,alice", "Knights,bob"), rows("SELECT * FROM clan_members"));
        // alice has no pending invitation, so both her accept and her deny are refused; carl's
        // deny uses up his invitation, so his later accept finds none.
        assertEquals(List.of("[alice] Игрок carl приглашен в клан Knights.", "[carl] Вы приглашены в клан Knights игроком alice.",
                "[carl] Для принятия приглашения введите /clan accept.", "[carl] Для отклонения приглашения введите /clan deny.",
                "[alice] Вам не прислано приглашение", "[alice] Вам не прислано приглашение",
                "[carl] Приглашение в клан отклонено.", "[carl] Вам не прислано приглашение"),
                run("join carl", "alice /clan invite carl", "alice /clan accept", "alice /clan deny", "carl /clan deny",
                        "carl /clan accept"));
    }

    @Test
    void kickRemovesTheMember() throws Exception {
        knights();
        // The kicked member gets his own line, while the announcement reaches alice.
        assertEquals(List.of("[alice] [@] bob был исключен из клана.", "[bob] Вы исключены из клана!"), run("alice /clan kick bob"));
        assertEquals(List.of("Knights,alice"), rows("SELECT * FROM clan_members"));
    }

    @Test
    void listPagesTheClans() {
        assertEquals(List.of("[alice] На сервере еще нет кланов."), run("join alice op", "alice /clan list"));
        run("money alice 1000", "alice /clan create Knights");
        // Page 1 shows Knights with its member count in brackets and its leader, page 2 is empty,
        // and a page given in words is rejected.
        assertEquals(List.of("[alice] Список кланов:", "[alice]  - Knights [1] (alice)", "[alice] Указанная страница пуста.",
                "[alice] Номер страницы должен быть положительным числом."),
                run("alice /clan list 1", "alice /clan list 2", "alice /clan list два"));
    }

    @Test
    void leaveTheClan() {
        knights();
        // The leader cannot leave, but bob can, and afterwards no clan is found for him.
        assertEquals(List.of("[alice] Владелец клана не может покинуть его.", "[alice] [@] bob покинул клан.",
                "[bob] Вы покинули клан Knights."), run("alice /clan leave", "bob /clan leave"));
        assertEquals(null, Clan.getClanByPlayer("bob"));
    }

    @Test
    void topOrdersByMembers() {
        run("join carl op", "money carl 1000", "carl /clan create Wolves");
        knights();
        // Knights, with 2 members, ranks above Wolves, with 1, even though Wolves was created
        // first; subList(2, 4) skips the two lines printed before the ranking.
        assertEquals(List.of("[carl] 1. Knights, Владелец: alice, участников: 2", "[carl] 2. Wolves, Владелец: carl, участников: 1"),
                run("carl /clan top").subList(2, 4));
    }

    @Test
    void welcomeIsSetAndSaved() throws Exception {
        knights();
        // subList(2, 4) skips the two addmoder lines; bob, now a moderator, may change the
        // welcome, and the & code is stored as §, as the row shows.
        assertEquals(List.of("[alice] [@] bob изменил приветствие клана на \"Hi there\".",
                "[bob] [@] bob изменил приветствие клана на \"Hi there\"."),
                run("alice /clan addmoder bob", "bob /clan welcome &aHi there").subList(2, 4));
        assertEquals(List.of("§aHi there"), rows("SELECT welcome FROM clan_list"));
    }

    @Test
    void sethomeAndRemovehome() throws Exception {
        knights();
        // Whole numbers are stored as doubles, so 64 reads back as 64.0.
        run("at alice world 1.5 64 -2.5 180 -15", "alice /clan sethome");
        assertEquals(List.of("world,1.5,64.0,-2.5,180.0,-15.0"), rows("SELECT world, x, y, z, yaw, pitch FROM clan_list"));
        // removehome is announced to both members, and afterwards home finds no home.
        assertEquals(List.of("[alice] [@] alice удалил точку кланового дома.", "[bob] [@] alice удалил точку кланового дома.",
                "[bob] Клан не имеет дома."), run("alice /clan removehome", "bob /clan home"));
    }

    @Test
    void homeTeleportsAfterTheWarmUp() {
        knights();
        // Before sethome there is no home to go to.
        assertEquals(List.of("[alice] Клан не имеет дома."), run("alice /clan home"));
        run("at alice world 10 70 20 90 5", "alice /clan sethome");
        // After 99 of the 100 warm-up ticks, bob is still at the join point 0 64 0; the 100th tick
        // runs the teleport.
        assertEquals(List.of("[bob] Телепортация в дом клана через 5 сек.", "[where] world 0.0 64.0 0.0 0.0 0.0"),
                run("bob /clan home", "tick 99", "where bob"));
        assertEquals(List.of("[bob] Вы телепортированы в дом клана.", "[where] world 10.0 70.0 20.0 90.0 5.0"),
                run("tick 1", "where bob"));
    }

    @Test
    void leaderHandsTheClanOver() throws Exception {
        knights();
        // Once she has handed over the clan, alice is no longer leader, so her delete is refused,
        // and bob is written to clan_list as the new leader.
        assertEquals(List.of("[alice] [@] alice передал лидерство над кланом игроку bob.",
                "[bob] [@] alice передал лидерство над кланом игроку bob.", "[alice] Распустить клан может только лидер клана."),
                run("alice /clan leader bob", "alice /clan delete"));
        assertEquals(List.of("bob"), rows("SELECT leader FROM clan_list"));
    }

    @Test
    void clanChatReachesTheClan() {
        knights();
        // The alias cc and the full name clanchat behave alike: a member's line reaches the whole
        // clan, a player without a clan is refused, and so is the console.
        assertEquals(List.of("[alice] [@] bob: всем привет", "[bob] [@] bob: всем привет", "[carl] Вы не состоите в клане.",
                "[console] Команда доступна только игрокам."),
                run("join carl", "bob /cc всем привет", "carl /clanchat привет", "console /cc привет"));
    }

    @Test
    void joinShowsTheSameWelcomeAfterARestart() throws Exception {
        knights();
        // Quitting and joining again prints the stored welcome without colour codes; the same line
        // after a restart shows that the welcome is read back from the database.
        List<String> welcome = run("quit bob", "join bob");
        assertEquals(List.of("[bob] * * * Добро пожаловать в клан Knights * * *"), welcome);
        restart(true);
        assertEquals(welcome, run("join bob"));
    }

    @Test
    void quitOrKickDropsTheInvite() {
        knights();
        // carl's invitation is dropped when he quits, so alice no longer has one pending.
        run("join carl", "join dave", "alice /clan invite carl", "quit carl");
        // Being kicked drops alice's pending invitation to dave, and she joins again with op.
        run("alice /clan invite dave", "kick alice", "join alice op");
        assertEquals(List.of("[dave] Вам не прислано приглашение", "[alice] Игрок dave приглашен в клан Knights."),
                run("dave /clan accept", "alice /clan invite dave").subList(0, 2));
    }

    @Test
    void chatShowsTheClanTag() {
        knights();
        // The console's chat format carries a !clantag! marker; the plug-in turns it into "
        // (Knights)" for bob and removes it for carl, who has no clan.
        assertEquals(List.of("[chat] <bob (Knights)> привет", "[chat] <carl> привет"),
                run("join carl", "chat bob привет", "chat carl привет"));
    }

    @Test
    void clanmatesCannotHurtEachOther() {
        knights();
        // Melee, arrow and potion hits from alice on clanmate bob are each cancelled with a
        // warning to alice; for arrows and potions, the shooter is the one checked.
        for (String by : new String[] {"", " arrow", " potion"}) {
            assertEquals(List.of("[alice] Данный игрок находится в вашем клане!", "[hit] cancelled"), run("hit alice bob" + by));
        }
        run("join carl op", "money carl 1000", "carl /clan create Wolves", "join dave");
        // Members of different clans, and a player with no clan, can still hurt each other.
        assertEquals(List.of("[hit] hurt", "[hit] hurt"), run("hit carl bob arrow", "hit dave alice"));
    }

    @Test
    void leaderboardShowsTheTopClans() throws Exception {
        // admin has every node through *, places three skulls, clicks them and one other block
        // with a blaze rod, and writes clantop signs in either case plus one sign reading x.
        String[] registering = {"join admin *", "skull world 1 64 0", "skull world 2 64 0", "skull world 3 64 0",
            "hold admin blaze_rod", "click admin world 1 64 0", "click admin world 2 64 0", "click admin world 3 64 0",
            "click admin world 9 64 9", "sign admin world 1 65 0 [clantop]", "sign admin world 2 65 0 [ClanTop]",
            "sign admin world 3 65 0 [clantop]", "sign admin world 9 65 9 x"};
        assertEquals(List.of("[admin] Позиция задана!", "[admin] Позиция задана!", "[admin] Позиция задана!",
                "[admin] Блоки успешно зарегистрированы!", "[admin] Таблички успешно зарегистрированы!"), run(registering));
        // The registered blocks and signs are kept in config.yml as world,x,y,z,yaw,pitch strings.
        String config = Files.readString(new File(folder, "plugins/ClanManager/config.yml").toPath());
        assertTrue(config.contains("top-blocks:\n- world,1.0,64.0,0.0,0.0,0.0\n- world,2.0,64.0,0.0,0.0,0.0\n"), config);
        assertTrue(config.contains("top-signs:\n- world,1.0,65.0,0.0,0.0,0.0\n"), config);
        run("join carl op", "money carl 1000", "carl /clan create Wolves");
        knights();
        restart(true);
        // After the restart the leaderboard is still empty at tick 99 and filled by tick 100: the
        // first sign names Knights by member count, the skulls show the leaders alice and carl,
        // and the third place, with no third clan, shows Undefined.
        assertEquals(List.of("[look] null", "[look] Knights | Участники: 2 | Лидер: | alice", "[look] alice", "[look] carl",
                "[look] Undefined | Undefined | Undefined | Undefined", "[look] null"),
                run("tick 99", "look world 1 64 0", "tick 1", "look world 1 65 0", "look world 1 64 0", "look world 2 64 0",
                        "look world 3 65 0", "look world 3 64 0"));
    }

    @Test
    void unknownSubcommand() {
        // An unknown word after /clan gets its own reply.
        assertEquals(List.of("[alice] Неизвестная подкоманда."), run("join alice", "alice /clan fly"));
    }
}
