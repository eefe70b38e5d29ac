package com.gmail.joemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PVPLogWarnerTest
{
	private static final String KICK = "console issued server command: /kick Steve\nto console: Unknown command\n";
	private static final String BLOCKED = "to Steve: \u00a7cThat command is not allowed while in PVP mode. Wait 3 seconds after being in PVP to use it.\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;

	/** Starts the stand-in server with the plugin, after writing config.yml unless config is null. */
	private String start(String config) throws Exception
	{
		if(config != null)
		{
			write("config.yml", config);
		}
		server = new StandInServer(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
		server.load(new File("target/classes"));
		return run();
	}

	/** Types the lines at the server's console and returns what it printed meanwhile. */
	private String run(String... lines)
	{
		for(String line : lines)
		{
			server.execute(line);
		}
		String out = printed.toString(StandardCharsets.UTF_8);
		printed.reset();
		return out;
	}

	private File data(String name)
	{
		return new File(folder.getRoot(), "plugins/PVPLogWarner/" + name);
	}

	private void write(String name, String text) throws Exception
	{
		data(name).getParentFile().mkdirs();
		Files.writeString(data(name).toPath(), text);
	}

	@Test
	public void enableWritesDefaultsAndAnEmptyBannedCommandsFile() throws Exception
	{
		assertEquals("[PVPLogWarner] PVP Warner been enabled!\n", start(null));
		assertEquals("letOPpvplog: false\nhealthamount: 6\ntellmods: true\nmodwarn: '&4&&p has pvp logged'\ntimeamount: 3\ncommand: ''\n",
				Files.readString(data("config.yml").toPath()));
		assertEquals(0, data("bannedcommands.yml").length());
	}

	@Test
	public void hurtPlayerWhoQuitsRightAfterPvpIsReportedAndPenalised() throws Exception
	{
		start("command: kick &&p\n");
		run("join Steve", "join Alex", "join Mod", "perm Mod pvpwarn.warnuser", "health Steve 5", "hit Alex Steve");
		assertEquals("to Mod: \u00a74Steve has pvp logged\n" + KICK, run("quit Steve"));
	}

	@Test
	public void fireMagicPoisonAndExplosionsTagButMobsDoNot() throws Exception
	{
		start("command: kick &&p\ntellmods: false\n");
		for(String cause : new String[] {"POISON", "MAGIC", "BLOCK_EXPLOSION", "FIRE", "FIRE_TICK"})
		{
			assertEquals(cause, KICK, run("join Steve", "health Steve 5", "damage Steve " + cause, "quit Steve"));
		}
		assertEquals("", run("join Steve", "mob zed 1 64 0", "health Steve 5", "hit zed Steve", "damage Steve FALL", "quit Steve"));
	}

	@Test
	public void noPenaltyForExemptPlayers() throws Exception
	{
		start("command: kick &&p\nletOPpvplog: true\n");
		run("join Steve", "join Alex");
		assertEquals("", run("health Steve 5", "quit Steve", "join Steve"));
		assertEquals("", run("hit Alex Steve", "quit Steve", "join Steve"));
		assertEquals("", run("health Steve 0", "hit Alex Steve", "quit Steve", "join Steve"));
		assertEquals("", run("op Steve", "health Steve 5", "hit Alex Steve", "quit Steve"));

		start("command: kick &&p\ntimeamount: 0\n");
		assertEquals("", run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve", "sleep 20", "quit Steve"));
	}

	@Test
	public void deathClearsTheTag() throws Exception
	{
		start("command: kick &&p\n");
		assertEquals("", run("join Steve", "join Alex", "hit Alex Steve", "die Steve", "health Steve 5", "quit Steve"));
	}

	@Test
	public void bannedCommandsAreBlockedOnlyWhileAQuitWouldBePenalised() throws Exception
	{
		write("bannedcommands.yml", "spawn: true\nhome: false\n");
		start(null);
		run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve");
		assertEquals(BLOCKED, run("chat Steve /SPAWN now"));
		assertEquals("Steve issued server command: /home\nto Steve: Unknown command\n", run("chat Steve /home"));
		assertEquals("Alex issued server command: /spawn\nto Alex: Unknown command\n", run("chat Alex /spawn"));
		assertEquals("Steve issued server command: /spawn\nto Steve: Unknown command\n", run("health Steve 6", "chat Steve /spawn"));

		write("config.yml", "timeamount: 0\n");
		start(null);
		run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve", "sleep 20");
		assertEquals("Steve issued server command: /spawn\nto Steve: Unknown command\n", run("chat Steve /spawn"));
	}

	@Test
	public void reloadNeedsPermissionAndAppliesTheFiles() throws Exception
	{
		start(null);
		run("join Steve", "join Alex", "join Mod", "perm Mod pvpwarn.warnuser", "perm Steve pvpwarn.reload");
		assertEquals("Alex issued server command: /pvpwarn reload\n[PVPLogWarner] Alex tried to access /pvpwarn reload without permission\n"
				+ "to Alex: \u00a7cYou do not have permission for this command\n", run("chat Alex /pvpwarn reload"));
		write("config.yml", "command: kick &&p\nmodwarn: '&aLogged: &&p'\n");
		write("bannedcommands.yml", "spawn: true\n");
		assertEquals("Steve issued server command: /pvpwarn reload\nto Steve: PVP Warner reloaded\n[PVPLogWarner] PVP Warner was reloaded by Steve\n",
				run("chat Steve /pvpwarn reload"));
		assertEquals(BLOCKED, run("health Steve 5", "hit Alex Steve", "chat Steve /spawn"));
		assertEquals("to Mod: \u00a7aLogged: Steve\n" + KICK, run("quit Steve"));

		assertEquals("console issued server command: /pvpwarn reload\n[PVPLogWarner] PVP Warner was reloaded by console\n", run("/pvpwarn reload"));
		assertEquals("console issued server command: /pvpwarn\nto console: /pvpwarn reload\n", run("/pvpwarn"));
		assertEquals("console issued server command: /pvpwarn help\nto console: /pvpwarn reload\n", run("/pvpwarn help"));
	}

	@Test
	public void disableLogs() throws Exception
	{
		start(null);
		server.stop();
		assertEquals("[PVPLogWarner] PVP Warner has been disabled!\n", run());
	}
}
