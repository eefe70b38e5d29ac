/*
 * Exercises the gore plugin through a ConsoleSession rule, feeding console lines and checking the
 * printed output and the plugin's files. A hit involving a player, at the default goreAmount 3,
 * sends a 3x3 block spread three layers deep around the victim. The victim's layer gets redstone
 * wire (55:0) and the layers below get wool with data 14 (35:14). The marks go only to players in
 * range in the same world and are replaced after goreSeconds. The remaining tests cover excluded
 * blocks, both toggles, the login default and saving preferences on disable.
 */
package com.gmail.joemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.ConsoleSession;
import org.junit.Rule;
import org.junit.Test;

public class ExtremelyViolentGratuitousBloodbathExtraordinaireTest
{
	private static final String TAG = "[ExtremelyViolentGratuitousBloodbathExtraordinaire] ";

	@Rule
	public ConsoleSession console = new ConsoleSession("ExtremelyViolentGratuitousBloodbathExtraordinaire");

	@Test
	public void enableWritesEveryDefaultSetting() throws Exception
	{
		assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been enabled!\n", console.start(null));
		String config = console.read("config.yml");
		// The defaults expected here include goreSeconds 3 and goreAmount 3.
		for(String line : new String[] {"playerDistance: 30", "goreSeconds: 3", "cutOffValue: 100", "defaultGoreEnabled: true",
				"goreAmount: 3", "doNotGore:\n- 6\n- 7\n"})
		{
			assertTrue(line, config.contains(line));
		}
	}

	@Test
	public void hitsInvolvingAPlayerShowBloodToPlayersInRange() throws Exception
	{
		console.start(null);
		// Steve is 29 blocks from zed, Far exactly 30, and Elsewhere is at zed's coordinates but
		// in the nether.
		console.run("join Steve 29 64 0", "join Far 0 64 30", "join Elsewhere 0 64 0 nether", "mob zed 0 64 0", "mob rat 1 64 0");
		String out = console.run("hit Steve zed");
		assertTrue(out.contains("to Steve: block world -1,64,1 = 55:0\n"));
		assertTrue(out.contains("to Steve: block world 1,62,-1 = 35:14\n"));
		// Nothing lies above 64, below 62 or at x 2, and nothing goes to Far at exactly 30 blocks
		// or to Elsewhere in another world.
		assertFalse(out.contains(",65,") || out.contains(",61,") || out.contains(" 2,") || out.contains("to Far") || out.contains("to Elsewhere"));
		// 9 columns times 3 layers gives 27 block lines, all to Steve.
		assertEquals(27, out.split("\n").length);
		assertTrue(console.run("hit zed Steve").contains("to Steve: block world 29,64,0 = 55:0\n"));
		// A hit between two mobs shows nothing.
		assertEquals("", console.run("hit rat zed"));
	}

	@Test
	public void liquidAndProtectedBlocksGetNoBlood() throws Exception
	{
		// goreAmount 1 narrows each hit to the victim's block and the one under it.
		console.start("goreAmount: 1\n");
		console.run("join Steve", "mob water 0 64 5", "block 0 63 5 9", "mob glass 5 64 0", "block 5 63 0 20",
				"mob cut 10 64 0", "block 10 63 0 100", "mob below 15 64 0", "block 15 63 0 99");
		assertEquals("", console.run("hit Steve water", "hit Steve glass", "hit Steve cut"));
		// Id 99 is under cutOffValue 100 and gets blood, unlike the 100 under cut.
		assertEquals("to Steve: block world 15,64,0 = 55:0\nto Steve: block world 15,63,0 = 35:14\n", console.run("hit Steve below"));
	}

	@Test
	public void cleanUpShowsTheBlockAsItWasWhenSent() throws Exception
	{
		console.start("goreAmount: 1\n");
		console.run("join Steve", "mob zed 0 64 0", "hit Steve zed", "block 0 63 0 4");
		assertEquals("", console.run("tick 59"));
		// goreSeconds 3 is 60 ticks, so the restore comes on the 60th tick. It resends the 1:0 the
		// world held when the blood went out, not the 4 placed afterwards.
		assertEquals("to Steve: block world 0,64,0 = 0:0\nto Steve: block world 0,63,0 = 1:0\n", console.run("tick 1"));
	}

	@Test
	public void playerTogglesOwnGoreAndWithPermissionTheServers() throws Exception
	{
		console.start(null);
		console.run("join Steve", "join Alex 1 64 0", "mob zed 0 64 0");
		// The bare command flips only Steve's own setting.
		assertEquals("Steve issued server command: /togglegore\nto Steve: Gore has been disabled for you.\n", console.run("chat Steve /togglegore"));
		String out = console.run("hit Alex zed");
		assertTrue(out.contains("to Alex: block"));
		assertFalse(out.contains("to Steve: block"));
		// Without the permission, "all" only flips Steve back on.
		assertTrue(console.run("chat Steve /togglegore all").contains("to Steve: Gore has been enabled for you.\n"));

		console.run("perm Steve extremelyviolentgratuitousbloodbathextraordinaire.turnoffservergore");
		out = console.run("chat Steve /togglegore all");
		assertTrue(out.contains("to Steve: Gore has been disabled server-wide\nto Alex: Gore has been disabled server-wide\n"));
		// After the server-wide off, Alex's hit shows nothing.
		assertEquals("", console.run("hit Alex zed"));
	}

	@Test
	public void consoleTogglesServerGoreWhateverFollows() throws Exception
	{
		console.start(null);
		console.run("join Steve", "mob zed 0 64 0");
		// From the console even "reload" only toggles server-wide gore, so the output is the
		// dispatch line and the notice to Steve.
		assertEquals("console issued server command: /togglegore reload\nto Steve: Gore has been disabled server-wide\n", console.run("/togglegore reload"));
		assertEquals("", console.run("hit Steve zed"));
		assertTrue(console.run("/togglegore").contains("to Steve: Gore has been enabled server-wide\n"));
		assertTrue(console.run("hit Steve zed").contains("to Steve: block"));
	}

	@Test
	public void loginSetsTheConfiguredDefault() throws Exception
	{
		console.start("defaultGoreEnabled: false\n");
		console.run("join Steve", "mob zed 0 64 0");
		assertEquals("", console.run("hit Steve zed"));
		assertTrue(console.run("chat Steve /togglegore").contains("to Steve: Gore has been enabled for you.\n"));
	}

	@Test
	public void disableSavesPreferencesAndTheNextStartRestoresThem() throws Exception
	{
		console.start(null);
		console.run("join Steve", "join Alex", "chat Steve /togglegore");
		assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been disabled!\n", console.stop());
		String players = console.read("players.yml");
		// Disable writes every known player's setting: false for Steve, who toggled off, and true
		// for Alex.
		assertTrue(players.contains("Steve: false") && players.contains("Alex: true"));
		console.start(null);
		// The next start restores Steve's false, so his hit shows nothing.
		assertEquals("", console.run("join Steve", "mob zed 0 64 0", "hit Steve zed"));
	}
}
