package host;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

/** Stand-in command sender of the console: prints every message it receives as [name] text. */
class Sender implements CommandSender {

    private final Console console;
    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();

    Sender(Console console, String name, boolean op, List<String> permissions) {
        this.console = console;
        this.name = name;
        this.op = op;
        permissions.forEach(node -> this.permissions.add(node.toLowerCase()));
    }

    @Override
    public void sendMessage(String message) { console.print("[" + name + "] " + message); }

    @Override
    public String getName() { return name; }

    /**
     * An op holds every node here, unlike Bukkit, where ops lack nodes whose default is false.
     */
    @Override
    public boolean hasPermission(String node) { return op || permissions.contains(node.toLowerCase()); }

    @Override
    public boolean isOp() { return op; }
}
