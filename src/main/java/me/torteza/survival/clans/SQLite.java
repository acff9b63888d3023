/*
 * Keeps one static JDBC connection to an SQLite file, clans.db in the plugin's data folder, and
 * reads the clans back from three tables: clan_list holds one row per clan, and clan_members and
 * clan_moderators hold names keyed by clan name. connect must run first, after Main.plugin is set,
 * because every other method uses the connection it opens; disconnect closes that connection.
 * Errors are logged through Logger and swallowed, so callers get no signal that something failed.
 */
package me.torteza.survival.clans;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * The clans' database: clans.db in the plugin's data folder.
 */
public class SQLite {
    
    /**
     * Shared by every method here; it is opened by connect and closed by disconnect.
     */
    private static Connection connection;
    
    public static void connect() {
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(Main.plugin.getDataFolder(), "clans.db"));
        } catch (SQLException e) {
            Logger.error("Не удалось подключиться к базе данных кланов: " + e.getMessage());
            // Returns before the CREATE TABLE statements, which would need the connection that was
            // not opened.
            return;
        }
        execute("CREATE TABLE IF NOT EXISTS clan_list (name TEXT, leader TEXT, welcome TEXT, world TEXT, x DOUBLE, y DOUBLE, z DOUBLE, yaw FLOAT, pitch FLOAT, maxplayers INTEGER)");
        execute("CREATE TABLE IF NOT EXISTS clan_members (clan TEXT, name TEXT)");
        execute("CREATE TABLE IF NOT EXISTS clan_moderators (clan TEXT, name TEXT)");
    }
    
    /**
     * Loads every clan, with its members and moderators, into Clan.clans under its raw name.
     */
    public static void getClans() {
        // For each clan row, two more queries run on the same connection while this result set is
        // still open.
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM clan_list")) {
            while (rs.next()) {
                String name = rs.getString("name");
                ArrayList<Member> members = new ArrayList<Member>();
                for (String member : names("SELECT name FROM clan_members WHERE clan=?", name)) {
                    members.add(new Member(member));
                }
                // The key is the clan name as stored, so a later row with the same name replaces
                // the earlier entry.
                Clan.clans.put(name, new Clan(name, rs.getString("leader"), members,
                        names("SELECT name FROM clan_moderators WHERE clan=?", name), rs.getString("welcome"),
                        rs.getString("world"), rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"),
                        rs.getFloat("yaw"), rs.getFloat("pitch"), rs.getInt("maxplayers")));
            }
        } catch (SQLException e) {
            Logger.error("Не удалось загрузить кланы: " + e.getMessage());
        }
    }
    
    /**
     * Binds clan as the only parameter and collects the first column of every row in result order,
     * giving an empty list when nothing matches; SQL errors are passed to the caller, so getClans
     * logs them once for the whole load.
     */
    private static ArrayList<String> names(String sql, String clan) throws SQLException {
        ArrayList<String> names = new ArrayList<String>();
        try (PreparedStatement st = connection.prepareStatement(sql)) {
            st.setString(1, clan);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    names.add(rs.getString(1));
                }
            }
        }
        return names;
    }
    
    /**
     * Runs a statement without parameters and ignores any result; a failure is logged, not thrown.
     */
    public static void execute(String sql) {
        try (Statement st = connection.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            Logger.error("Ошибка базы данных кланов: " + e.getMessage());
        }
    }
    
    public static void disconnect() {
        try {
            connection.close();
        } catch (SQLException e) {
            Logger.error("Ошибка базы данных кланов: " + e.getMessage());
        }
    }
    
}
