package me.torteza.survival.clans;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import host.Console;

/** Runs the plug-in in the console on a fresh server folder; run() feeds lines and returns what was printed. */
abstract class ConsoleTest {

    /**
     * JUnit gives each test a new empty folder, so no clans.db, config.yml or host.yml carries
     * over between tests.
     */
    @TempDir
    File folder;
    Console console;
    final List<String> printed = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        start(true);
    }

    /** A new server process on the same folder: the plug-in's static maps start empty. */
    void start(boolean vault) throws Exception {
        // These static maps outlive a Console in the same JVM, so they are emptied to act like a
        // new server process.
        Clan.clans.clear();
        Request.requests.clear();
        console = new Console(folder, vault, printed::add);
    }

    void restart(boolean vault) throws Exception {
        // stop() disables the plug-in and writes host.yml before the new Console reads the same
        // folder.
        console.stop();
        start(vault);
    }

    @AfterEach
    void stop() throws Exception {
        console.stop();
    }

    List<String> run(String... lines) {
        // Only output from these lines is returned; a copy, because printed keeps filling.
        printed.clear();
        for (String line : lines) {
            console.run(line);
        }
        return new ArrayList<>(printed);
    }

    /** alice (op) leads Knights, bob (op) is a member; both online. */
    void knights() {
        // 1000 is exactly the creation cost, so alice has no money left afterwards.
        run("join alice op", "money alice 1000", "alice /clan create Knights", "join bob op", "alice /clan invite bob",
                "bob /clan accept");
    }

    List<String> rows(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        // A separate connection to the file the plug-in writes under plugins/ClanManager.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "plugins/ClanManager/clans.db"));
                ResultSet rs = db.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringJoiner row = new StringJoiner(",");
                // JDBC columns are numbered from 1.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
