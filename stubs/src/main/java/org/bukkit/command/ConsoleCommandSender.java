// Stand-in for the Bukkit API: the server console, which holds every permission.
package org.bukkit.command;

import java.io.PrintStream;

public class ConsoleCommandSender implements CommandSender {
    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) {
        this.out = out;
    }

    public String getName() {
        return "console";
    }

    public void sendMessage(String message) {
        out.println("to console: " + message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
