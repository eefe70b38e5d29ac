/*
 * Exercises the PVP log plugin through a ConsoleSession rule. A player below healthamount who was
 * hurt by another player, or by poison, magic, block explosions or fire, and quits within
 * timeamount seconds is reported to holders of pvpwarn.warnuser. The configured command then runs
 * as the console. Commands marked true in bannedcommands.yml are refused under the same condition.
 * /pvpwarn reload rereads both files for the console or a holder of pvpwarn.reload.
 * Server.dispatchCommand answers Unknown command for kick and ban because no plugin declares them.
 */
package com.gmail.joemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.ConsoleSession;
import org.junit.Rule;
import org.junit.Test;

public class PVPLogWarnerTest
{
	/**
	 * With command "kick &&p", &&p becomes the player's name, and the dispatcher, finding no kick
	 * command, replies Unknown command to the console.
	 */
	private static final String KICK = "console issued server command: /kick Steve\nto console: Unknown command\n";
	/**
	 * The section sign followed by c is ChatColor.RED's text; the 3 seconds matches the default
	 * timeamount.
	 */
	private static final String BLOCKED = "to Steve: \u00a7cThat command is not allowed while in PVP mode. Wait 3 seconds after being in PVP to use it.\n";

	@Rule
	public ConsoleSession console = new ConsoleSession("PVPLogWarner");

	@Test
	public void enableWritesDefaultsAndAnEmptyBannedCommandsFile() throws Exception
	{
		assertEquals("[PVPLogWarner] PVP Warner been enabled!\n", console.start(null));
		// The whole default file is compared, so key order and quoting matter.
		assertEquals("letOPpvplog: false\nhealthamount: 6\ntellmods: true\nmodwarn: '&4&&p has pvp logged'\ntimeamount: 3\ncommand: ''\n",
				console.read("config.yml"));
		assertEquals("", console.read("bannedcommands.yml"));
	}

	@Test
	public void hurtPlayerWhoQuitsRightAfterPvpIsReportedAndPenalised() throws Exception
	{
		console.start("command: kick &&p\n");
		console.run("join Steve", "join Alex", "join Mod", "perm Mod pvpwarn.warnuser", "health Steve 5", "hit Alex Steve");
		// Only Mod holds pvpwarn.warnuser. &4 in modwarn arrives as the section sign plus 4, and
		// &&p as Steve.
		assertEquals("to Mod: \u00a74Steve has pvp logged\n" + KICK, console.run("quit Steve"));
		// Each join resets health to 20, so it is lowered again. An arrow from Alex tags just like
		// a melee hit.
		assertEquals("to Mod: \u00a74Steve has pvp logged\n" + KICK, console.run("join Steve", "health Steve 5", "shoot Alex Steve", "quit Steve"));
	}

	@Test
	public void fireMagicPoisonAndExplosionsTagButMobsDoNot() throws Exception
	{
		// tellmods false drops the mod line, leaving only the command output.
		console.start("command: kick &&p\ntellmods: false\n");
		for(String cause : new String[] {"POISON", "MAGIC", "BLOCK_EXPLOSION", "FIRE", "FIRE_TICK"})
		{
		// Each cause tags on its own, with no other player involved.
		assertEquals(cause, KICK, console.run("join Steve", "health Steve 5", "damage Steve " + cause, "quit Steve"));
		}
		// A mob's melee hit or arrow, and fall damage, never lead to a penalty.
		assertEquals("", console.run("join Steve", "mob zed 1 64 0", "health Steve 5", "hit zed Steve", "shoot zed Steve", "damage Steve FALL", "quit Steve"));
	}

	@Test
	public void noPenaltyForExemptPlayers() throws Exception
	{
		console.start("command: kick &&p\nletOPpvplog: true\n");
		console.run("join Steve", "join Alex");
		// Low health alone, without any tagging damage, is not punished.
		assertEquals("", console.run("health Steve 5", "quit Steve", "join Steve"));
		// Rejoining reset health to 20, so Steve is tagged while healthy and quits unpunished.
		assertEquals("", console.run("hit Alex Steve", "quit Steve", "join Steve"));
		// Zero health is exempt as well.
		assertEquals("", console.run("health Steve 0", "hit Alex Steve", "quit Steve", "join Steve"));
		// With letOPpvplog true an op goes unpunished even when tagged and hurt.
		assertEquals("", console.run("op Steve", "health Steve 5", "hit Alex Steve", "quit Steve"));

		console.start("command: kick &&p\ntimeamount: 0\n");
		// timeamount 0 lets the tag lapse within the 20 ms sleep.
		assertEquals("", console.run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve", "sleep 20", "quit Steve"));
	}

	@Test
	public void deathClearsTheTag() throws Exception
	{
		console.start("command: kick &&p\n");
		assertEquals("", console.run("join Steve", "join Alex", "hit Alex Steve", "die Steve", "health Steve 5", "quit Steve"));
	}

	@Test
	public void bannedCommandsAreBlockedOnlyWhileAQuitWouldBePenalised() throws Exception
	{
		// Written before start, so enable reads this file instead of creating an empty one.
		console.write("bannedcommands.yml", "spawn: true\nhome: false\n");
		console.start(null);
		console.run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve");
		// Matching ignores case and any words after the command name.
		assertEquals(BLOCKED, console.run("chat Steve /SPAWN now"));
		assertEquals("Steve issued server command: /home\nto Steve: Unknown command\n", console.run("chat Steve /home"));
		// Alex was never tagged, so he may run the same command.
		assertEquals("Alex issued server command: /spawn\nto Alex: Unknown command\n", console.run("chat Alex /spawn"));
		// Raising health to 6, which is not below healthamount, lifts the block at once.
		assertEquals("Steve issued server command: /spawn\nto Steve: Unknown command\n", console.run("health Steve 6", "chat Steve /spawn"));

		console.write("config.yml", "timeamount: 0\n");
		console.start(null);
		console.run("join Steve", "join Alex", "health Steve 5", "hit Alex Steve", "sleep 20");
		// With timeamount 0 the block ends as soon as the tag does.
		assertEquals("Steve issued server command: /spawn\nto Steve: Unknown command\n", console.run("chat Steve /spawn"));
	}

	@Test
	public void reloadNeedsPermissionAndAppliesTheFiles() throws Exception
	{
		console.start(null);
		console.run("join Steve", "join Alex", "join Mod", "perm Mod pvpwarn.warnuser", "perm Steve pvpwarn.reload");
		// Without permission the attempt is logged and refused, and nothing is reloaded.
		assertEquals("Alex issued server command: /pvpwarn reload\n[PVPLogWarner] Alex tried to access /pvpwarn reload without permission\n"
				+ "to Alex: \u00a7cYou do not have permission for this command\n", console.run("chat Alex /pvpwarn reload"));
		console.write("config.yml", "command: kick &&p\nmodwarn: '&aLogged: &&p'\n");
		console.write("bannedcommands.yml", "spawn: true\n");
		assertEquals("Steve issued server command: /pvpwarn reload\nto Steve: PVP Warner reloaded\n[PVPLogWarner] PVP Warner was reloaded by Steve\n",
				console.run("chat Steve /pvpwarn reload"));
		// The reloaded bannedcommands.yml now blocks spawn.
		assertEquals(BLOCKED, console.run("health Steve 5", "hit Alex Steve", "chat Steve /spawn"));
		// The reloaded modwarn uses &a and keeps the &&p placeholder.
		assertEquals("to Mod: \u00a7aLogged: Steve\n" + KICK, console.run("quit Steve"));

		console.write("config.yml", "command: ban &&p\ntellmods: false\n");
		console.write("bannedcommands.yml", "spawn: false\n");
		// The console needs no permission to reload.
		assertEquals("console issued server command: /pvpwarn reload\n[PVPLogWarner] PVP Warner was reloaded by console\n", console.run("/pvpwarn reload"));
		// Steve quit earlier, so he rejoins; spawn is now false and goes through.
		assertEquals("Steve issued server command: /spawn\nto Steve: Unknown command\n", console.run("join Steve", "health Steve 5", "hit Alex Steve", "chat Steve /spawn"));
		assertEquals("console issued server command: /ban Steve\nto console: Unknown command\n", console.run("quit Steve"));
		// The bare command and help both answer with the single usage line.
		assertEquals("console issued server command: /pvpwarn\nto console: /pvpwarn reload\n", console.run("/pvpwarn"));
		assertEquals("console issued server command: /pvpwarn help\nto console: /pvpwarn reload\n", console.run("/pvpwarn help"));
	}

	@Test
	public void disableLogs() throws Exception
	{
		console.start(null);
		assertEquals("[PVPLogWarner] PVP Warner has been disabled!\n", console.stop());
	}
}
