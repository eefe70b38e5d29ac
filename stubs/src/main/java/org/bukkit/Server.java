// Stand-in for the Bukkit API's Server: holds the worlds, the online players, the plugins' commands,
// the plugin manager and the scheduler, and prints each command that runs.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    final PrintStream out;
    final List<Player> online = new ArrayList<Player>();
    /** Declared commands by lower-case name. */
    final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler;
    private final ConsoleCommandSender console;

    public Server(PrintStream out) {
        this.out = out;
        pluginManager = new PluginManager(out);
        scheduler = new BukkitScheduler(out);
        console = new ConsoleCommandSender(out);
    }

    public Player[] getOnlinePlayers() {
        return online.toArray(new Player[0]);
    }

    /** The online player of that name, case ignored, or null. */
    public Player getPlayer(String name) {
        for (Player player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /**
     * Runs a command line, without its slash, as the sender: onCommand of the plugin that declares
     * it, and its usage line when that returns false.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        out.println(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        if (!command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage());
        }
        return true;
    }

    public void print(String line) {
        out.println(line);
    }
}
