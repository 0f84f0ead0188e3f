/*
 * Drives the plugin end to end through the stub Server: console lines join, hit, quit and advance
 * time, commands go through dispatchCommand, and each test asserts the exact messages a player
 * received. JUnit makes a new instance per test, so each test gets a fresh Server and plugin, with
 * alice and bob joined in "world"; only the log file on disk outlives a test.
 */
package me.bralerex.simplecombatlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Test;

public class SimpleCombatLogTest {
    /**
     * The stub Player records a played sound as its name, so each countdown second shows up as a
     * message followed by this entry.
     */
    private static final String PLING = "BLOCK_NOTE_BLOCK_PLING";
    private final Server server = new Server();
    private final Player alice;
    private final Player bob;

    public SimpleCombatLogTest() throws Exception {
        type("join alice", "join bob");
        alice = server.getPlayer("alice");
        bob = server.getPlayer("bob");
    }

    private void type(String... lines) throws Exception {
        for (String line : lines) {
            server.console(line);
        }
    }

    @Test
    public void combatlogCommandAnswersAndTurnsTaggingOffAndOn() throws Exception {
        for (String command : List.of("combatlog", "combatlog maybe", "combatlog off")) {
            server.dispatchCommand(alice, command);
        }
        // With tagging off this hit adds nothing; "wait 1" runs 20 ticks, so after "on" the second
        // hit yields exactly one countdown line and one sound.
        type("hit alice bob 1", "wait 1");
        server.dispatchCommand(alice, "combatlog on");
        type("hit alice bob 1", "wait 1");
        assertEquals(List.of("Usage: /combatlog <on|off>", "Invalid argument. Usage: /combatlog <on|off>",
                "Combat log disabled.", "Combat log enabled.", "You are in combat: 10", PLING), alice.messages);
    }

    @Test
    public void hitTagsBothPlayersForTenSeconds() throws Exception {
        // Twenty seconds covers the countdown from 10 down to 1 plus the out-of-combat line; the
        // remaining ticks add nothing.
        type("hit alice bob 5", "wait 20");
        List<String> expected = new ArrayList<>();
        for (int second = 10; second > 0; second--) {
            expected.addAll(List.of("You are in combat: " + second, PLING));
        }
        expected.add("You are out of combat!");
        assertEquals(expected, alice.messages);
        assertEquals(expected, bob.messages);
    }

    @Test
    public void onlyPlayerHitsInTheDefaultWorldsTagAndEachHitRestartsUntilAKillingBlow() throws Exception {
        // "World" differs in case from the default "world", and "zombie" is no joined name, so the
        // damager is a plain Entity; neither hit tags anyone.
        type("join carol World", "hit alice carol 5", "hit zombie bob 5", "wait 1");
        assertTrue(alice.messages.isEmpty() && bob.messages.isEmpty());

        type("hit alice bob 1", "wait 5", "hit bob alice 1", "wait 1", "hit alice bob 19", "wait 1");
        // The first tag gives 5 pairs (10 down to 6), so entries 0 to 9; bob's hit restarts at 10;
        // the 19-damage hit takes bob from 19 to 0 and adds nothing in the next second.
        assertEquals(List.of("You are in combat: 10", PLING), alice.messages.subList(10, alice.messages.size()));
        assertEquals(alice.messages, bob.messages);
    }

    @Test
    public void quittingTaggedIsAnnouncedAndPunishedAndQuittingUntaggedIsNot() throws Exception {
        Path log = Path.of("plugins/CombatLogPlugin/logs.txt");
        // The log may hold lines from earlier runs, so the test counts them first and expects
        // exactly one more.
        long lines = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        // The quit event fires before bob is removed, so bob still gets the broadcast; carol quits
        // untagged and nothing is announced.
        type("join carol", "join dave", "join erin", "hit alice dave 5", "hit erin bob 5", "quit carol", "quit bob", "wait 1");
        String announcement = "bob logged out whilst fighting erin!";
        assertEquals(List.of(announcement, "You are in combat: 10", PLING), alice.messages);
        assertEquals(List.of(announcement, "You logged out during combat and were killed!"), bob.messages);
        assertEquals(0, bob.getHealth(), 0);
        List<String> logged = Files.readAllLines(log);
        assertEquals(lines + 1, logged.size());
        // Expects a bracketed date and time stamp before the text.
        assertTrue(logged.get(logged.size() - 1).matches("\\[\\d{4}(-\\d\\d){2} \\d\\d(:\\d\\d){2}] bob logged out during combat\\."));
    }
}
