// Stand-in for the game server: loads the plugin jars in ./plugins, then plays the host's part for the
// lines typed at its console (listed in README.md) until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final File folder;
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    /** Players, online or not, and mobs by name. */
    private final Map<String, Entity> entities = new HashMap<String, Entity>();

    /** A server working in that folder, printing to out. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        server = new Server(out);
        Bukkit.setServer(server);
    }

    /**
     * Loads the plugin in a jar, or in a folder of classes, in a class loader of its own: reads its
     * plugin.yml, creates its main class, gives it plugins/&lt;name&gt;/, registers its commands and
     * enables it.
     */
    @SuppressWarnings("unchecked")
    public void load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        File dataFolder = new File(folder, "plugins/" + name);
        dataFolder.mkdirs();
        plugin.init(server, name, dataFolder);
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        if (commands != null) {
            for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
                server.commands.put(command.getKey().toLowerCase(),
                        new Command(command.getKey(), (String) command.getValue().get("usage"), plugin));
            }
        }
        plugins.add(plugin);
        // Unlike CraftBukkit, which loads every plugin before enabling any, each plugin is enabled
        // here right after it loads, before the next jar is read.
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            e.printStackTrace(server.out);
        }
    }

    /** Runs one console line; false for "stop". An exception is printed, and the server goes on. */
    public boolean execute(String line) {
        line = line.trim();
        String[] words = line.split(" +");
        try {
            if (line.isEmpty() || line.startsWith("#")) {
                return true;
            }
            if (line.startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.substring(1));
                return true;
            }
            switch (words[0]) {
            case "stop":
                return false;
            case "join":
                Player player = entities.get(words[1]) instanceof Player ? player(words[1]) : new Player(words[1], null, server.out);
                player.setLocation(at(words, 2, new Location(server.getWorld("world"), 0, 64, 0)));
                // Every join resets health to 20, whereas the real server keeps a returning
                // player's saved health.
                player.setHealth(20);
                entities.put(words[1], player);
                // Only PlayerLoginEvent fires; the real server also fires PlayerJoinEvent once the
                // player is online.
                server.getPluginManager().callEvent(new PlayerLoginEvent(player));
                server.online.add(player);
                break;
            case "op":
                player(words[1]).setOp(true);
                break;
            case "perm":
                player(words[1]).addPermission(words[2]);
                break;
            case "tp":
                entities.get(words[1]).setLocation(at(words, 2, null));
                break;
            case "health":
                player(words[1]).setHealth(Integer.parseInt(words[2]));
                break;
            case "mob":
                entities.put(words[1], new Entity(words[1], at(words, 2, null)));
                break;
            case "block":
                server.getWorld("world").setBlock(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                        Integer.parseInt(words[3]), Integer.parseInt(words[4]),
                        words.length > 5 ? Integer.parseInt(words[5]) : 0, words.length > 6 ? Integer.parseInt(words[6]) : 0);
                break;
            case "hit":
                server.getPluginManager().callEvent(
                        new EntityDamageByEntityEvent(entities.get(words[1]), entities.get(words[2]), DamageCause.ENTITY_ATTACK));
                break;
            case "shoot":
                server.getPluginManager().callEvent(new EntityDamageByEntityEvent(new Arrow(entities.get(words[1])),
                        entities.get(words[2]), DamageCause.PROJECTILE));
                break;
            case "damage":
                server.getPluginManager().callEvent(new EntityDamageEvent(entities.get(words[1]), DamageCause.valueOf(words[2])));
                break;
            case "die":
                player(words[1]).setHealth(0);
                server.getPluginManager().callEvent(new PlayerDeathEvent(player(words[1])));
                break;
            case "quit":
                server.getPluginManager().callEvent(new PlayerQuitEvent(player(words[1])));
                server.online.remove(entities.get(words[1]));
                break;
            case "chat":
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[1]),
                        line.split(" +", 3)[2]);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
                }
                break;
            case "tick":
                // Scheduler time moves only through these tick lines, one call per tick, where the
                // real server ticks about twenty times a second on its own. A sleep line passes
                // wall-clock time without running any ticks.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.getScheduler().tick();
                }
                break;
            case "sleep":
                Thread.sleep(Long.parseLong(words[1]));
                break;
            default:
                server.print("Unknown console line: " + line);
            }
        } catch (Exception e) {
            e.printStackTrace(server.out);
        }
        return true;
    }

    private Player player(String name) {
        return (Player) entities.get(name);
    }

    /** x y z [world] from words[i] on, in the world "world" when none is named; otherwise when absent. */
    private Location at(String[] words, int i, Location otherwise) {
        if (words.length < i + 3) {
            return otherwise;
        }
        return new Location(server.getWorld(words.length > i + 3 ? words[i + 3] : "world"), Double.parseDouble(words[i]),
                Double.parseDouble(words[i + 1]), Double.parseDouble(words[i + 2]));
    }

    /** Disables every plugin. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                standIn.load(jar);
            }
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && standIn.execute(line)) {
        }
        standIn.stop();
    }
}
