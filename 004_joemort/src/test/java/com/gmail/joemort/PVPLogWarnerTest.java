package com.gmail.joemort;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PVPLogWarnerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;

	/** Starts the stand-in server with the plugin, after writing config.yml unless config is null. */
	private String start(String config) throws Exception {
		if (config != null) {
			writeConfig(config);
		}
		server = new StandInServer(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
		server.load(new File("target/classes"));
		return run();
	}

	/** Types the lines at the server's console and returns what it printed meanwhile. */
	private String run(String... lines) {
		for (String line : lines) {
			server.execute(line);
		}
		String out = printed.toString(StandardCharsets.UTF_8);
		printed.reset();
		return out;
	}

	private File config() {
		return new File(folder.getRoot(), "plugins/PVPLogWarner/config.yml");
	}

	private void writeConfig(String text) throws Exception {
		config().getParentFile().mkdirs();
		Files.writeString(config().toPath(), text);
	}

	@Test
	public void enableWritesDefaults() throws Exception {
		assertEquals("[PVPLogWarner] PVP Warner been enabled!\n", start(null));
		assertEquals("healthamount: 6\ntellmods: true\nmodwarn: '&4&&p has pvp logged'\ntimeamount: 3\ncommand: ''\n",
				Files.readString(config().toPath()));
	}

	@Test
	public void hurtPlayerWhoQuitsASecondAfterPvpIsReportedAndPenalised() throws Exception {
		start("command: kick &&p\n");
		run("join Steve", "join Alex", "join Mod", "op Mod", "health Steve 5", "hit Alex Steve", "sleep 1000");
		assertEquals("to Mod: \u00a74Steve has pvp logged\n"
				+ "console issued server command: /kick Steve\nto console: Unknown command\n", run("quit Steve"));
	}

	@Test
	public void noPenaltyUntaggedHealthyLateOrHitByAMob() throws Exception {
		start("command: kick &&p\n");
		run("join Alex", "mob zed 1 64 0", "join Steve", "join Bob", "join Carl");
		assertEquals("", run("health Steve 5", "quit Steve"));
		assertEquals("", run("health Bob 6", "hit Alex Bob", "quit Bob"));
		assertEquals("", run("health Carl 5", "hit zed Carl", "quit Carl"));

		start("command: kick &&p\ntimeamount: 0\n");
		assertEquals("", run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve", "sleep 1100", "quit Steve"));
	}

	@Test
	public void reloadNeedsPermissionAndRereadsTheConfig() throws Exception {
		start(null);
		run("join Steve", "join Alex", "perm Steve pvpwarn.reload", "perm Steve pvpwarn.warnuser");
		assertEquals("Alex issued server command: /pvpwarn reload\n[PVPLogWarner] Alex tried to access /pvpwarn reload without permission\n"
				+ "to Alex: \u00a7cYou do not have permission for this command\n", run("chat Alex /pvpwarn reload"));
		writeConfig("command: ban &&p\ntellmods: false\n");
		assertEquals("Steve issued server command: /pvpwarn reload\nto Steve: PVP Warner reloaded\n[PVPLogWarner] PVP Warner was reloaded by Steve\n",
				run("chat Steve /pvpwarn reload"));
		assertEquals("console issued server command: /ban Alex\nto console: Unknown command\n",
				run("health Alex 5", "hit Steve Alex", "quit Alex"));

		assertEquals("console issued server command: /pvpwarn reload\n[PVPLogWarner] PVP Warner was reloaded by console\n", run("/pvpwarn reload"));
		assertEquals("console issued server command: /pvpwarn\nto console: /pvpwarn reload\n", run("/pvpwarn"));
		assertEquals("console issued server command: /pvpwarn help\nto console: /pvpwarn reload\n", run("/pvpwarn help"));
	}

	@Test
	public void disableLogs() throws Exception {
		start(null);
		server.stop();
		assertEquals("[PVPLogWarner] PVP Warner has been disabled!\n", run());
	}
}
