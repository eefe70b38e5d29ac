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
        if (config != null)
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
        for (String line : lines)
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

    private String file(String name) throws Exception
    {
        return Files.readString(new File(data(), name).toPath());
    }

    @Test
    public void enableWritesEveryDefaultSetting() throws Exception
    {
        assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been enabled\n", start(null));
        String config = file("config.yml");
        for (String line : new String[] {"flatworld: false", "bloodonwalls: true", "autosaveFrequency: 15", "playerDistance: 20",
                "goreSeconds: 10", "cutOffValue: 100", "defaultGoreEnabled: true", "goreAmount: 1", "doNotGore:\n- 6\n- 7\n"})
        {
            assertTrue(line, config.contains(line));
        }
    }

    @Test
    public void hitsInvolvingAPlayerShowBloodToPlayersInRange() throws Exception
    {
        start(null);
        run("join Steve 29 64 0", "join Far 0 64 30", "join Elsewhere 0 64 0 nether", "mob zed 0 64 0", "mob rat 1 64 0");
        assertEquals("to Steve: block world 0,64,0 = 55:0\nto Steve: block world 0,63,0 = 35:14\n", run("hit Steve zed"));
        assertEquals("to Steve: block world 29,64,0 = 55:0\nto Steve: block world 29,63,0 = 35:14\n", run("hit zed Steve"));
        assertTrue(run("shoot Steve zed").contains("to Steve: block world 0,64,0 = 55:0"));
        assertEquals("", run("hit rat zed", "shoot rat zed"));
    }

    @Test
    public void onlyFallDamageToAPlayerShowsBlood() throws Exception
    {
        start(null);
        run("join Steve", "mob zed 3 64 0");
        assertEquals("to Steve: block world 0,64,0 = 55:0\nto Steve: block world 0,63,0 = 35:14\n", run("damage Steve FALL"));
        assertEquals("", run("damage Steve FIRE", "damage zed FALL"));
    }

    @Test
    public void cleanUpShowsTheBlockTheWorldHoldsThen() throws Exception
    {
        start("goreSeconds: 1\n");
        run("join Steve", "mob zed 0 64 0", "hit Steve zed", "block 0 63 0 4");
        assertEquals("", run("tick 19"));
        assertEquals("to Steve: block world 0,64,0 = 0:0\nto Steve: block world 0,63,0 = 4:0\n", run("tick 1"));
    }

    @Test
    public void liquidHiddenAndProtectedBlocksGetNoBlood() throws Exception
    {
        start(null);
        run("join Steve", "mob water 0 64 5", "block 0 63 5 9", "mob deep 0 50 0", "mob glass 5 64 0", "block 5 63 0 20",
                "mob cut 10 64 0", "block 10 63 0 100", "mob below 15 64 0", "block 15 63 0 99");
        assertEquals("", run("hit Steve water", "hit Steve deep", "hit Steve glass", "hit Steve cut"));
        assertEquals("to Steve: block world 15,64,0 = 55:0\nto Steve: block world 15,63,0 = 35:14\n", run("hit Steve below"));
        run("block 0 50 0 1 0 7");
        assertEquals("to Steve: block world 0,50,0 = 35:14\nto Steve: block world 0,49,0 = 35:14\n", run("hit Steve deep"));
    }

    @Test
    public void withoutBloodOnWallsOnlyBlocksUnderAirGetBlood() throws Exception
    {
        start("bloodonwalls: false\n");
        run("join Steve", "mob zed 0 64 0", "block 0 65 0 1");
        assertEquals("to Steve: block world 0,63,0 = 35:14\n", run("hit Steve zed"));
    }

    @Test
    public void goreAmountWidensTheAreaAndFlatworldKeepsTwoLayers() throws Exception
    {
        start("goreAmount: 3\n");
        run("join Steve", "mob zed 0 64 0", "block 0 63 0 0");
        String out = run("hit Steve zed");
        assertTrue(out.contains("to Steve: block world -1,64,1 = 55:0\n"));
        assertTrue(out.contains("to Steve: block world 1,63,-1 = 35:14\n"));
        assertTrue(out.contains("to Steve: block world 0,62,0 = 35:14\n"));

        start("goreAmount: 3\nflatworld: true\n");
        run("join Steve", "mob zed 0 64 0", "block 0 63 0 0");
        out = run("hit Steve zed");
        assertTrue(out.contains("to Steve: block world 1,63,-1 = 35:14\n"));
        assertFalse(out.contains(",62,"));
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
        assertEquals("", run("hit Alex zed", "damage Alex FALL"));
    }

    @Test
    public void consoleTogglesServerGoreWhateverFollows() throws Exception
    {
        start(null);
        run("join Steve", "mob zed 0 64 0");
        assertTrue(run("/togglegore on").contains(TAG + "Gore has been disabled server-wide by console\nto Steve: Gore has been disabled server-wide\n"));
        assertEquals("", run("hit Steve zed"));
        assertTrue(run("/togglegore").contains("to Steve: Gore has been enabled server-wide\n"));
        assertTrue(run("hit Steve zed").contains("to Steve: block"));
    }

    @Test
    public void reloadSavesPreferencesAndRereadsTheConfig() throws Exception
    {
        start(null);
        run("join Steve", "mob zed 0 64 0", "perm Steve extremelyviolentgratuitousbloodbathextraordinaire.reload");
        Files.writeString(new File(data(), "config.yml").toPath(), file("config.yml").replace("goreAmount: 1", "goreAmount: 3"));
        assertEquals("Steve issued server command: /togglegore reload\n" + TAG + "Gore plugin was reloaded by Steve\n"
                + "to Steve: Gore plugin has been reloaded\n", run("chat Steve /togglegore reload"));
        assertTrue(file("players.yml").contains("Steve: true"));
        assertTrue(run("hit Steve zed").contains("to Steve: block world 1,63,-1 = 35:14\n"));
        assertTrue(run("/togglegore reload").contains(TAG + "Gore plugin was reloaded by console\n"));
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
    public void preferencesAreAutosavedAndSavedOnDisable() throws Exception
    {
        start("autosaveFrequency: 1\n");
        run("join Steve");
        assertEquals("", run("tick 599"));
        assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire autosaved player preferences.\n", run("tick 1"));
        assertTrue(file("players.yml").contains("Steve: true"));
        run("chat Steve /togglegore");
        assertEquals("", run("tick 5999"));
        assertTrue(run("tick 1").contains("autosaved"));
        assertTrue(file("players.yml").contains("Steve: false"));
        run("chat Steve /togglegore");
        server.stop();
        assertEquals(TAG + "ExtremelyViolentGratuitousBloodbathExtraordinaire been disabled\n", run());
        assertTrue(file("players.yml").contains("Steve: true"));
    }
}
