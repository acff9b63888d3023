/*
 * Runs the plug-in in a single-threaded text host that acts as the Bukkit server, plugin manager,
 * services manager and scheduler at once, with Vault's economy optional. Each input line is routed
 * by its first word to a player action, an event, a tick count or a command, and output goes to
 * the given consumer with § colour codes removed. Scheduled tasks run only when tick lines move
 * the counter forward, unlike a real server clock. Balances and blocks are kept in host.yml for
 * the next run.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * The console: a stand-in for the Bukkit server and Vault. It enables the plug-in that plugin.yml
 * names on a server folder, feeds it the players, commands, events and ticks of the lines it reads
 * (listed in the README), prints what every player and the console receive as [name] text, and at
 * the end disables the plug-in and saves the blocks and balances for the next run.
 */
public class Console implements Server, PluginManager, ServicesManager, BukkitScheduler {

    private final File folder;
    private final Consumer<String> out;
    private final ConsoleSender consoleSender = new ConsoleSender(this);
    private final Map<String, HostWorld> worlds = new HashMap<>();
    private final Map<String, HostPlayer> players = new HashMap<>();
    private final Set<String> enabled = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final StandInEconomy economy;
    private RegisteredServiceProvider<Economy> economyRegistration;
    private final JavaPlugin plugin;
    private long tick;

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(List.of(args));
        boolean vault = !options.remove("--no-vault");
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Console console = new Console(new File(options.isEmpty() ? "." : options.get(0)), vault, stdout::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                console.print("[error] " + e + (e.getCause() == null ? "" : ": " + e.getCause()));
            }
        }
        console.stop();
    }

    /** Starts the server on the folder, with what an earlier run saved, and enables the plug-in. */
    @SuppressWarnings("unchecked")
    public Console(File folder, boolean vault, Consumer<String> out) throws Exception {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        File state = new File(folder, "host.yml");
        Map<String, Object> saved = state.exists() ? new Yaml().load(Files.readString(state.toPath())) : Map.of();
        economy = new StandInEconomy((Map<String, Double>) saved.getOrDefault("balances", new HashMap<>()));
        world("world");
        ((Map<String, Map<String, List<String>>>) saved.getOrDefault("worlds", Map.of()))
                .forEach((name, blocks) -> world(name).load(blocks));
        if (vault) {
            enabled.add("Vault");
            economyRegistration = new RegisteredServiceProvider<>(economy);
        }
        Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(description, folder);
        plugin.onEnable();
        enabled.add(plugin.getName());
    }

    /** Disables the plug-in and saves the blocks and balances, as a server does when it stops. */
    public void stop() throws IOException {
        plugin.onDisable();
        Map<String, Object> blocks = new HashMap<>();
        worlds.forEach((name, world) -> blocks.put(name, world.save()));
        Files.writeString(new File(folder, "host.yml").toPath(),
                new Yaml().dump(Map.of("balances", economy.balances, "worlds", blocks)));
    }

    void print(String text) { out.accept(text.replaceAll("\u00a7.", "")); }

    /** Carries out one console line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        }
        switch (w[0]) {
            case "join":
                List<String> nodes = List.of(w).subList(2, w.length);
                HostPlayer joined = new HostPlayer(this, w[1], nodes.contains("op"), nodes,
                        new Location(world("world"), 0, 64, 0));
                players.put(w[1].toLowerCase(), joined);
                callEvent(new PlayerJoinEvent(joined));
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(player(w[1])));
                players.remove(w[1].toLowerCase());
                break;
            case "kick":
                callEvent(new PlayerKickEvent(player(w[1])));
                players.remove(w[1].toLowerCase());
                break;
            case "money":
                economy.balances.put(w[1].toLowerCase(), Double.parseDouble(w[2]));
                break;
            case "at":
                player(w[1]).teleport(new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        Double.parseDouble(w[5]), w.length > 6 ? Float.parseFloat(w[6]) : 0,
                        w.length > 7 ? Float.parseFloat(w[7]) : 0));
                break;
            case "hold":
                player(w[1]).item = new ItemStack(Material.valueOf(w[2].toUpperCase()));
                break;
            case "chat":
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player(w[1]), rest(line, 2), "<%1$s!clantag!> %2$s");
                callEvent(chat);
                print("[chat] " + String.format(chat.getFormat(), chat.getPlayer().getName(), chat.getMessage()));
                break;
            case "hit":
                HostPlayer shooter = player(w[1]);
                Entity damager = w.length < 4 ? shooter
                        : w[3].equals("arrow") ? (Arrow) () -> shooter : (ThrownPotion) () -> shooter;
                EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(damager, player(w[2]));
                callEvent(hit);
                print("[hit] " + (hit.isCancelled() ? "cancelled" : "hurt"));
                break;
            case "sign":
                HostWorld.HostBlock sign = block(w, 2);
                String[] lines = {rest(line, 6), "", "", ""};
                sign.type = Material.SIGN;
                callEvent(new SignChangeEvent(sign, player(w[1]), lines));
                sign.lines = lines;
                break;
            case "skull":
                block(w, 1).type = Material.SKULL;
                break;
            case "click":
                callEvent(new PlayerInteractEvent(player(w[1]), block(w, 2)));
                break;
            case "tick":
                tick(Long.parseLong(w[1]));
                break;
            case "look":
                print("[look] " + block(w, 1).look());
                break;
            case "where":
                Location at = player(w[1]).getLocation();
                print("[where] " + (at.getWorld() == null ? null : at.getWorld().getName()) + " " + at.getX() + " "
                        + at.getY() + " " + at.getZ() + " " + at.getYaw() + " " + at.getPitch());
                break;
            default:
                Sender sender = w[0].equals("console") ? consoleSender : player(w[0]);
                String label = w[1].substring(1);
                PluginCommand command = plugin.getCommand(label.toLowerCase());
                if (command == null) {
                    sender.sendMessage("Unknown command.");
                } else {
                    command.execute(sender, label, Arrays.copyOfRange(w, 2, w.length));
                }
        }
    }

    private static String rest(String line, int words) {
        String[] split = line.trim().split("\\s+", words + 1);
        return split.length > words ? split[words] : "";
    }

    private HostWorld world(String name) { return worlds.computeIfAbsent(name, HostWorld::new); }

    private HostWorld.HostBlock block(String[] w, int at) {
        return world(w[at]).getBlockAt(Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]), Integer.parseInt(w[at + 3]));
    }

    private HostPlayer player(String name) {
        if (!players.containsKey(name.toLowerCase())) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return players.get(name.toLowerCase());
    }

    private void tick(long count) {
        for (long i = 0; i < count; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due == tick) {
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        tasks.remove(task);
                    }
                    task.runnable.run();
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public ServicesManager getServicesManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    /**
     * Only an exact name, ignoring case, is found here; Bukkit's getPlayer also falls back to a
     * name-prefix match.
     */
    @Override
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    @Override
    public World getWorld(String name) { return worlds.get(name); }

    @Override
    public ConsoleCommandSender getConsoleSender() { return consoleSender; }

    /**
     * The plugin argument is ignored here; Bukkit refuses to register listeners for a plugin that
     * is not enabled.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    @Override
    public void callEvent(Event event) {
        // Handlers run in EventPriority order, as in Bukkit, but ignoreCancelled is not honoured,
        // and a handler's exception is rethrown instead of being logged as Bukkit does.
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener, event);
                        } catch (InvocationTargetException | IllegalAccessException e) {
                            throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                                    + " to " + method, e.getCause());
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? (RegisteredServiceProvider<T>) economyRegistration : null;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /**
     * The plugin argument is ignored here; Bukkit refuses to schedule tasks for a disabled plugin.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    private static class Task implements BukkitTask {

        private final Runnable runnable;
        private long due;
        private final long period;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private static class ConsoleSender extends Sender implements ConsoleCommandSender {

        ConsoleSender(Console console) { super(console, "console", true, List.of()); }
    }
}
