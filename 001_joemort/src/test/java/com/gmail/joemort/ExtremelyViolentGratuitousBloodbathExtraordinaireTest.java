/*
 * Exercises the gore plugin end to end through a ConsoleSession rule. start takes optional config
 * text and returns the enable log, run feeds console lines and returns what they print, and read
 * and write reach the plugin's files. When a hit involves a player, or a player takes fall damage,
 * the victim's block should show redstone wire (55:0) and the block under it wool with data 14
 * (35:14). Those marks go only to players in range in the same world and are sent back as the
 * world's blocks after goreSeconds. The remaining tests cover config switches, the personal and
 * server-wide toggles, reload and saved preferences.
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
    /**
     * Prefix on the plugin's own log lines; lines sent to a player start with "to <name>: "
     * instead.
     */
    private static final String TAG = "[ExtremelyViolentGratuitousBloodbathExtraordinaire] ";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own session.
     */
    @Rule
    public ConsoleSession console = new ConsoleSession("ExtremelyViolentGratuitousBloodbathExtraordinaire");

    @Test
    public void enableWritesEveryDefaultSetting() throws Exception
    {
        // With no config text the plugin writes its defaults, and the enable log is the only
        // output.
        assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been enabled\n", console.start(null));
        String config = console.read("config.yml");
        // doNotGore is expected as a YAML list holding 6 and 7.
        for (String line : new String[] {"flatworld: false", "bloodonwalls: true", "autosaveFrequency: 15", "playerDistance: 30",
                "goreSeconds: 10", "cutOffValue: 100", "defaultGoreEnabled: true", "goreAmount: 1", "doNotGore:\n- 6\n- 7\n"})
        {
            assertTrue(line, config.contains(line));
        }
    }

    @Test
    public void hitsInvolvingAPlayerShowBloodToPlayersInRange() throws Exception
    {
        console.start(null);
        // Steve is 29 blocks from zed and Far exactly 30 (0,64,30 to 0,64,0). Elsewhere shares
        // zed's coordinates but is in the nether. With playerDistance 30, only Steve should see
        // anything.
        console.run("join Steve 29 64 0", "join Far 0 64 30", "join Elsewhere 0 64 0 nether", "mob zed 0 64 0", "mob rat 1 64 0");
        // Steve is the damager and zed the victim, so the wire lands on zed's block 0,64,0 and the
        // wool on 0,63,0 below it.
        assertEquals("to Steve: block world 0,64,0 = 55:0\nto Steve: block world 0,63,0 = 35:14\n", console.run("hit Steve zed"));
        // With the roles swapped the victim is Steve, so the marks follow him to 29,64,0.
        assertEquals("to Steve: block world 29,64,0 = 55:0\nto Steve: block world 29,63,0 = 35:14\n", console.run("hit zed Steve"));
        // An arrow shot by Steve counts as Steve's hit.
        assertTrue(console.run("shoot Steve zed").contains("to Steve: block world 0,64,0 = 55:0"));
        // Neither rat nor zed is a player, so a melee hit or an arrow between them sends nothing.
        assertEquals("", console.run("hit rat zed", "shoot rat zed"));
    }

    @Test
    public void onlyFallDamageToAPlayerShowsBlood() throws Exception
    {
        console.start(null);
        console.run("join Steve", "mob zed 3 64 0");
        // Steve joined without coordinates, so he stands at 0,64,0.
        assertEquals("to Steve: block world 0,64,0 = 55:0\nto Steve: block world 0,63,0 = 35:14\n", console.run("damage Steve FALL"));
        // Fire damage to a player and fall damage to a mob both show nothing.
        assertEquals("", console.run("damage Steve FIRE", "damage zed FALL"));
    }

    @Test
    public void cleanUpShowsTheBlockTheWorldHoldsThen() throws Exception
    {
        // goreSeconds 1 is 20 ticks, so the restore should come on the 20th tick and not before.
        console.start("goreSeconds: 1\n");
        // The block under the blood becomes id 4 after the hit, so the restore must show what the
        // world holds at cleanup time.
        console.run("join Steve", "mob zed 0 64 0", "hit Steve zed", "block 0 63 0 4");
        assertEquals("", console.run("tick 19"));
        // The wire's spot comes back as 0:0, and the wool's spot as the 4:0 placed after the hit.
        assertEquals("to Steve: block world 0,64,0 = 0:0\nto Steve: block world 0,63,0 = 4:0\n", console.run("tick 1"));
    }

    @Test
    public void liquidHiddenAndProtectedBlocksGetNoBlood() throws Exception
    {
        console.start(null);
        // Each mob stands over a block set for it: water over 9, glass over 20, cut over 100 and
        // below over 99. deep sits at y 50 with nothing set there.
        console.run("join Steve", "mob water 0 64 5", "block 0 63 5 9", "mob deep 0 50 0", "mob glass 5 64 0", "block 5 63 0 20",
                "mob cut 10 64 0", "block 10 63 0 100", "mob below 15 64 0", "block 15 63 0 99");
        assertEquals("", console.run("hit Steve water", "hit Steve deep", "hit Steve glass", "hit Steve cut"));
        // Id 99 is under cutOffValue 100 and gets blood, while the 100 under cut got none.
        assertEquals("to Steve: block world 15,64,0 = 55:0\nto Steve: block world 15,63,0 = 35:14\n", console.run("hit Steve below"));
        // Setting deep's own block to id 1, with the extra numbers 0 and 7, makes both that block
        // and the one below it turn to wool, with no wire.
        console.run("block 0 50 0 1 0 7");
        assertEquals("to Steve: block world 0,50,0 = 35:14\nto Steve: block world 0,49,0 = 35:14\n", console.run("hit Steve deep"));
    }

    @Test
    public void withoutBloodOnWallsOnlyBlocksUnderAirGetBlood() throws Exception
    {
        // With bloodonwalls false, block 1 set at 0,65,0 keeps the wire off 0,64,0, while 0,63,0
        // below still gets wool.
        console.start("bloodonwalls: false\n");
        console.run("join Steve", "mob zed 0 64 0", "block 0 65 0 1");
        assertEquals("to Steve: block world 0,63,0 = 35:14\n", console.run("hit Steve zed"));
    }

    @Test
    public void goreAmountWidensTheAreaAndFlatworldKeepsTwoLayers() throws Exception
    {
        // goreAmount 3 spreads the marks from -1 to 1 on x and z around the victim and three
        // layers down. Setting 0,63,0 to id 0 lets the spread reach 0,62,0.
        console.start("goreAmount: 3\n");
        console.run("join Steve", "mob zed 0 64 0", "block 0 63 0 0");
        String out = console.run("hit Steve zed");
        assertTrue(out.contains("to Steve: block world -1,64,1 = 55:0\n"));
        assertTrue(out.contains("to Steve: block world 1,63,-1 = 35:14\n"));
        assertTrue(out.contains("to Steve: block world 0,62,0 = 35:14\n"));

        // A second start with flatworld true repeats the setup. The 3x3 spread stays, but nothing
        // reaches y 62.
        console.start("goreAmount: 3\nflatworld: true\n");
        console.run("join Steve", "mob zed 0 64 0", "block 0 63 0 0");
        out = console.run("hit Steve zed");
        assertTrue(out.contains("to Steve: block world 1,63,-1 = 35:14\n"));
        assertFalse(out.contains(",62,"));
    }

    @Test
    public void playerTogglesOwnGoreAndWithPermissionTheServers() throws Exception
    {
        console.start(null);
        console.run("join Steve", "join Alex 1 64 0", "mob zed 0 64 0");
        // The bare command flips only the sender's own setting.
        assertEquals("Steve issued server command: /togglegore\nto Steve: Gore has been disabled for you.\n", console.run("chat Steve /togglegore"));
        String out = console.run("hit Alex zed");
        // Alex, in range, still sees his blood, while Steve, who opted out, gets none even though
        // he stands right at zed.
        assertTrue(out.contains("to Alex: block"));
        assertFalse(out.contains("to Steve: block"));
        // Without the permission, "all" acts like the bare command and turns Steve's gore back on.
        assertTrue(console.run("chat Steve /togglegore all").contains("to Steve: Gore has been enabled for you.\n"));

        // Holding turnoffservergore makes "all" switch gore off for the whole server and tell each
        // online player.
        console.run("perm Steve extremelyviolentgratuitousbloodbathextraordinaire.turnoffservergore");
        out = console.run("chat Steve /togglegore all");
        assertTrue(out.contains("to Steve: Gore has been disabled server-wide\nto Alex: Gore has been disabled server-wide\n"));
        // Server-wide off silences both hits and fall damage, whatever each player's own setting.
        assertEquals("", console.run("hit Alex zed", "damage Alex FALL"));
    }

    @Test
    public void consoleTogglesServerGoreWhateverFollows() throws Exception
    {
        console.start(null);
        console.run("join Steve", "mob zed 0 64 0");
        // From the console any argument, here "on", toggles server-wide gore, and the first toggle
        // turns it off.
        assertTrue(console.run("/togglegore on").contains(TAG + "Gore has been disabled server-wide by console\nto Steve: Gore has been disabled server-wide\n"));
        assertEquals("", console.run("hit Steve zed"));
        assertTrue(console.run("/togglegore").contains("to Steve: Gore has been enabled server-wide\n"));
        assertTrue(console.run("hit Steve zed").contains("to Steve: block"));
    }

    @Test
    public void reloadSavesPreferencesAndRereadsTheConfig() throws Exception
    {
        console.start(null);
        console.run("join Steve", "mob zed 0 64 0", "perm Steve extremelyviolentgratuitousbloodbathextraordinaire.reload");
        // The edit is made on disk before the reload; the wider spread afterwards shows goreAmount
        // 3 was reread.
        console.write("config.yml", console.read("config.yml").replace("goreAmount: 1", "goreAmount: 3"));
        assertEquals("Steve issued server command: /togglegore reload\n" + TAG + "Gore plugin was reloaded by Steve\n"
                + "to Steve: Gore plugin has been reloaded\n", console.run("chat Steve /togglegore reload"));
        // Reload also writes each player's preference to players.yml.
        assertTrue(console.read("players.yml").contains("Steve: true"));
        assertTrue(console.run("hit Steve zed").contains("to Steve: block world 1,63,-1 = 35:14\n"));
        assertTrue(console.run("/togglegore reload").contains(TAG + "Gore plugin was reloaded by console\n"));
    }

    @Test
    public void loginSetsTheConfiguredDefault() throws Exception
    {
        // defaultGoreEnabled false starts each new login with gore off.
        console.start("defaultGoreEnabled: false\n");
        console.run("join Steve", "mob zed 0 64 0");
        assertEquals("", console.run("hit Steve zed"));
        assertTrue(console.run("chat Steve /togglegore").contains("to Steve: Gore has been enabled for you.\n"));
    }

    @Test
    public void preferencesAreAutosavedSavedOnDisableAndRestoredAtTheNextStart() throws Exception
    {
        // autosaveFrequency 1 gives a first save after 600 ticks (nothing at 599, the log on the
        // 600th), then the next one 6000 ticks later.
        console.start("autosaveFrequency: 1\n");
        console.run("join Steve");
        assertEquals("", console.run("tick 599"));
        assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire autosaved player preferences.\n", console.run("tick 1"));
        assertTrue(console.read("players.yml").contains("Steve: true"));
        console.run("chat Steve /togglegore");
        assertEquals("", console.run("tick 5999"));
        assertTrue(console.run("tick 1").contains("autosaved"));
        // The personal toggle made between saves appears in the second save as false.
        assertTrue(console.read("players.yml").contains("Steve: false"));
        console.run("chat Steve /togglegore");
        // Steve toggled back on, so the save on disable must overwrite the earlier false with
        // true.
        assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been disabled\n", console.stop());
        assertTrue(console.read("players.yml").contains("Steve: true"));
        console.start("defaultGoreEnabled: false\n");
        // Even with defaultGoreEnabled false, Steve sees blood after a restart, because his saved
        // preference wins over the default.
        assertTrue(console.run("join Steve", "mob zed 0 64 0", "hit Steve zed").contains("to Steve: block"));
    }
}
