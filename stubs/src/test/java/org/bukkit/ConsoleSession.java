// Helper for the plugins' tests, a JUnit rule: starts the stand-in server in a temporary folder with
// the plugin built in target/classes, and types lines at its console as a server owner would.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

public class ConsoleSession extends TemporaryFolder {
    private final String plugin;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;

    /** A session for the plugin of that name in plugin.yml. */
    public ConsoleSession(String plugin) {
        this.plugin = plugin;
    }

    /** Starts a new server with the plugin, after writing config.yml unless config is null; returns what it printed. */
    public String start(String config) throws Exception {
        if (config != null) {
            write("config.yml", config);
        }
        server = new StandInServer(getRoot(), new PrintStream(printed, true, "UTF-8"));
        server.load(new File("target/classes"));
        return run();
    }

    /** Types the lines at the console and returns what the server printed meanwhile. */
    public String run(String... lines) {
        for (String line : lines) {
            server.execute(line);
        }
        String out = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return out;
    }

    /** Disables the plugin and returns what it printed. */
    public String stop() {
        server.stop();
        return run();
    }

    /** A file in the plugin's data folder. */
    public String read(String name) throws IOException {
        return Files.readString(new File(getRoot(), "plugins/" + plugin + "/" + name).toPath());
    }

    public void write(String name, String text) throws IOException {
        File file = new File(getRoot(), "plugins/" + plugin + "/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
