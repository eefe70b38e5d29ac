/*
 * Exercises the PVP log plugin through a ConsoleSession rule. A player below healthamount who is
 * hit by another player and quits within timeamount seconds is reported to an op. The configured
 * command then runs as the console. /pvpwarn reload rereads the config for the console or for a
 * holder of pvpwarn.reload.
 */
package com.gmail.joemort;

import static org.junit.Assert.assertEquals;

import org.bukkit.ConsoleSession;
import org.junit.Rule;
import org.junit.Test;

public class PVPLogWarnerTest {

	@Rule
	public ConsoleSession console = new ConsoleSession("PVPLogWarner");

	@Test
	public void enableWritesDefaults() throws Exception {
		assertEquals("[PVPLogWarner] PVP Warner been enabled!\n", console.start(null));
		// Five keys, compared in full including order.
		assertEquals("healthamount: 6\ntellmods: true\nmodwarn: '&4&&p has pvp logged'\ntimeamount: 3\ncommand: ''\n",
				console.read("config.yml"));
	}

	@Test
	public void hurtPlayerWhoQuitsASecondAfterPvpIsReportedAndPenalised() throws Exception {
		console.start("command: kick &&p\n");
		// Mod gets the warning as an op. The quit comes a full second after the hit, still inside
		// the 3-second window.
		console.run("join Steve", "join Alex", "join Mod", "op Mod", "health Steve 5", "hit Alex Steve", "sleep 1000");
		assertEquals("to Mod: \u00a74Steve has pvp logged\n"
				+ "console issued server command: /kick Steve\nto console: Unknown command\n", console.run("quit Steve"));
	}

	@Test
	public void noPenaltyUntaggedHealthyLateOrHitByAMob() throws Exception {
		console.start("command: kick &&p\n");
		console.run("join Alex", "mob zed 1 64 0", "join Steve", "join Bob", "join Carl");
		// Hurt but never hit is not punished.
		assertEquals("", console.run("health Steve 5", "quit Steve"));
		// Health 6 is not below healthamount 6.
		assertEquals("", console.run("health Bob 6", "hit Alex Bob", "quit Bob"));
		// A hit from a mob does not tag.
		assertEquals("", console.run("health Carl 5", "hit zed Carl", "quit Carl"));

		console.start("command: kick &&p\ntimeamount: 0\n");
		// With timeamount 0, a 1.1 second wait is enough for the tag to lapse.
		assertEquals("", console.run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve", "sleep 1100", "quit Steve"));
	}

	@Test
	public void reloadNeedsPermissionAndRereadsTheConfig() throws Exception {
		console.start(null);
		console.run("join Steve", "join Alex", "perm Steve pvpwarn.reload", "perm Steve pvpwarn.warnuser");
		assertEquals("Alex issued server command: /pvpwarn reload\n[PVPLogWarner] Alex tried to access /pvpwarn reload without permission\n"
				+ "to Alex: \u00a7cYou do not have permission for this command\n", console.run("chat Alex /pvpwarn reload"));
		console.write("config.yml", "command: ban &&p\ntellmods: false\n");
		assertEquals("Steve issued server command: /pvpwarn reload\nto Steve: PVP Warner reloaded\n[PVPLogWarner] PVP Warner was reloaded by Steve\n",
				console.run("chat Steve /pvpwarn reload"));
		// After the reload the command is ban. With tellmods false, Steve's pvpwarn.warnuser
		// brings him no warning.
		assertEquals("console issued server command: /ban Alex\nto console: Unknown command\n",
				console.run("health Alex 5", "hit Steve Alex", "quit Alex"));

		console.write("config.yml", "command: kick &&p\ntellmods: false\n");
		assertEquals("console issued server command: /pvpwarn reload\n[PVPLogWarner] PVP Warner was reloaded by console\n", console.run("/pvpwarn reload"));
		// Alex rejoins after the ban line, since the dispatcher runs no ban command.
		assertEquals("console issued server command: /kick Alex\nto console: Unknown command\n",
				console.run("join Alex", "health Alex 5", "hit Steve Alex", "quit Alex"));
		// The bare command and help both answer with the usage line.
		assertEquals("console issued server command: /pvpwarn\nto console: /pvpwarn reload\n", console.run("/pvpwarn"));
		assertEquals("console issued server command: /pvpwarn help\nto console: /pvpwarn reload\n", console.run("/pvpwarn help"));
	}

	@Test
	public void disableLogs() throws Exception {
		console.start(null);
		assertEquals("[PVPLogWarner] PVP Warner has been disabled!\n", console.stop());
	}
}
