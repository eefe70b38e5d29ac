package com.gmail.joemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

public class ExtremelyViolentGratuitousBloodbathExtraordinaireTest
{
	private static final String TAG = "[ExtremelyViolentGratuitousBloodbathExtraordinaire] ";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;

	/** Starts the stand-in server with the plugin, after writing config.yml unless config is null. */
	private String start(String config) throws Exception
	{
		if(config != null)
		{
			data().mkdirs();
			Files.writeString(new File(data(), "config.yml").toPath(), config);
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

	private File data()
	{
		return new File(folder.getRoot(), "plugins/ExtremelyViolentGratuitousBloodbathExtraordinaire");
	}

	@Test
	public void enableWritesEveryDefaultSetting() throws Exception
	{
		assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been enabled!\n", start(null));
		String config = Files.readString(new File(data(), "config.yml").toPath());
		for(String line : new String[] {"playerDistance: 20", "goreSeconds: 3", "cutOffValue: 100", "defaultGoreEnabled: true",
				"goreAmount: 3", "doNotGore:\n- 6\n- 7\n"})
		{
			assertTrue(line, config.contains(line));
		}
	}

	@Test
	public void hitsInvolvingAPlayerShowBloodToPlayersInRange() throws Exception
	{
		start(null);
		run("join Steve 29 64 0", "join Far 0 64 30", "join Elsewhere 0 64 0 nether", "mob zed 0 64 0", "mob rat 1 64 0");
		String out = run("hit Steve zed");
		assertTrue(out.contains("to Steve: block world -1,64,1 = 55:0\n"));
		assertTrue(out.contains("to Steve: block world 1,62,-1 = 35:14\n"));
		assertFalse(out.contains(",65,") || out.contains(",61,") || out.contains(" 2,") || out.contains("to Far") || out.contains("to Elsewhere"));
		assertEquals(27, out.split("\n").length);
		assertTrue(run("hit zed Steve").contains("to Steve: block world 29,64,0 = 55:0\n"));
		assertEquals("", run("hit rat zed"));
	}

	@Test
	public void liquidAndProtectedBlocksGetNoBlood() throws Exception
	{
		start("goreAmount: 1\n");
		run("join Steve", "mob water 0 64 5", "block 0 63 5 9", "mob glass 5 64 0", "block 5 63 0 20",
				"mob cut 10 64 0", "block 10 63 0 100", "mob below 15 64 0", "block 15 63 0 99");
		assertEquals("", run("hit Steve water", "hit Steve glass", "hit Steve cut"));
		assertEquals("to Steve: block world 15,64,0 = 55:0\nto Steve: block world 15,63,0 = 35:14\n", run("hit Steve below"));
	}

	@Test
	public void cleanUpShowsTheBlockAsItWasWhenSent() throws Exception
	{
		start("goreAmount: 1\n");
		run("join Steve", "mob zed 0 64 0", "hit Steve zed", "block 0 63 0 4");
		assertEquals("", run("tick 59"));
		assertEquals("to Steve: block world 0,64,0 = 0:0\nto Steve: block world 0,63,0 = 1:0\n", run("tick 1"));
	}

	@Test
	public void playerTogglesOwnGoreAndWithPermissionTheServers() throws Exception
	{
		start(null);
		run("join Steve", "join Alex 1 64 0", "mob zed 0 64 0");
		assertEquals("Steve issued server command: /togglegore\nto Steve: Gore has been disabled for you.\n", run("chat Steve /togglegore"));
		String out = run("hit Alex zed");
		assertTrue(out.contains("to Alex: block"));
		assertFalse(out.contains("to Steve: block"));
		assertTrue(run("chat Steve /togglegore all").contains("to Steve: Gore has been enabled for you.\n"));

		run("perm Steve extremelyviolentgratuitousbloodbathextraordinaire.turnoffservergore");
		out = run("chat Steve /togglegore all");
		assertTrue(out.contains("to Steve: Gore has been disabled server-wide\nto Alex: Gore has been disabled server-wide\n"));
		assertEquals("", run("hit Alex zed"));
	}

	@Test
	public void consoleTogglesServerGoreWhateverFollows() throws Exception
	{
		start(null);
		run("join Steve", "mob zed 0 64 0");
		assertEquals("console issued server command: /togglegore reload\nto Steve: Gore has been disabled server-wide\n", run("/togglegore reload"));
		assertEquals("", run("hit Steve zed"));
		assertTrue(run("/togglegore").contains("to Steve: Gore has been enabled server-wide\n"));
		assertTrue(run("hit Steve zed").contains("to Steve: block"));
	}

	@Test
	public void loginSetsTheConfiguredDefault() throws Exception
	{
		start("defaultGoreEnabled: false\n");
		run("join Steve", "mob zed 0 64 0");
		assertEquals("", run("hit Steve zed"));
		assertTrue(run("chat Steve /togglegore").contains("to Steve: Gore has been enabled for you.\n"));
	}

	@Test
	public void disableSavesPreferences() throws Exception
	{
		start(null);
		run("join Steve", "join Alex", "chat Steve /togglegore");
		server.stop();
		assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been disabled!\n", run());
		String players = Files.readString(new File(data(), "players.yml").toPath());
		assertTrue(players.contains("Steve: false") && players.contains("Alex: true"));
	}
}
