/*
 * Drives the mod through the console server in Main: each test starts a fresh server with Alice,
 * Bob and Carl online, feeds it scripted console lines and searches the captured output. Lines are
 * either commands such as /trade request or clicks by slot number, where 0-44 are the trade
 * screen, 45-71 the inventory and 72-80 the hotbar. A test that needs other settings writes the
 * config file first, because the server reads it only when it starts.
 */
package com.nornevel.tradewithplayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;

/** Loads the mod on the stand-in server and plays console lines through it. */
class TradeWithPlayerTest {
    /**
     * Alice requests and Bob accepts; some tests use the two lines apart to put other steps
     * between them.
     */
    private static final String[] OPEN = { "Alice /trade request Bob", "Bob /trade accept Alice" };
    // Alice offers two stacks, Bob one; Alice clicks the green glass, Bob types /trade ready
    private static final String[] TRADE = { "Alice give diamond 5", "Alice give gold_ingot 2", "Bob give emerald 3", OPEN[0], OPEN[1],
        "Alice click 72", "Alice click 0", "Alice click 73", "Alice click 1", "Bob click 72", "Bob click 6", "Alice click 13", "Bob /trade ready" };

    /**
     * A fresh empty directory per test, so without config() the server finds no config file.
     */
    @TempDir
    Path gameDir;

    /**
     * A new server per call, so no request, trade or statistic carries over; the groups of lines
     * are handled in order and all output returns as one string.
     */
    private String run(String[]... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main server = new Main(gameDir, new PrintStream(bytes, true, StandardCharsets.UTF_8), "Alice", "Bob", "Carl");
        Stream.of(lines).flatMap(Stream::of).forEach(server::handle);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Must come before run(), since the server reads this file only while starting; the name is
     * the mod id plus -common.
     */
    private void config(String toml) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/tradewithplayer-common.toml"), toml);
    }

    @Test
    void requestThenAcceptOpensTheTradeScreenForBoth() throws Exception {
        // Only the plain inventory view prints the hotbar header, so the last check shows both
        // players are on the trade screen.
        String out = run(OPEN, new String[] { "Alice look", "Bob look" });
        assertTrue(out.contains("[Bob] Alice wants to trade with you"));
        assertTrue(out.contains("[Alice] Trading with Bob"));
        assertTrue(out.contains("[Bob] Trading with Alice"));
        assertTrue(out.contains("[Bob] Click green glass to accept"));
        assertFalse(out.contains("inventory (0-8 the hotbar)"), out);
    }

    @Test
    void declineDropsTheRequest() throws Exception {
        // The accept after the decline is refused, which shows the decline removed the pending
        // request.
        String out = run(new String[] { OPEN[0], "Bob /trade decline Alice", OPEN[1] });
        assertTrue(out.contains("[Bob] Trade request declined"));
        assertTrue(out.contains("[Alice] Bob declined your trade request"));
        assertTrue(out.contains("[Bob] No pending trade request from that player"));
    }

    @Test
    void cancelByCommandAndByRedGlassClosesBothScreens() throws Exception {
        // Alice's diamond, left in her area, comes back to her
        String out = run(new String[] { "Alice give diamond" }, OPEN, new String[] { "Alice /trade cancel", "Alice /trade ready" }, OPEN,
            new String[] { "Alice click 72", "Alice click 0", "Bob click 22", "Alice look" });
        // After the command cancel, Alice's ready is refused; in the second round Bob's click on
        // slot 22 cancels, and Alice's look shows her plain inventory with the diamond back.
        assertTrue(out.contains("[Bob] Trade cancelled by Alice"));
        assertTrue(out.contains("[Alice] You are not in a trade\n"));
        assertTrue(out.contains("[Bob] Trade cancelled\n[Alice] Trade cancelled by Bob"));
        assertTrue(out.contains("Alice's inventory (0-8 the hotbar):\n 0: 1 diamond |"), out);
    }

    @Test
    void tradeGivesEachSideTheOthersItems() throws Exception {
        String out = run(TRADE, new String[] { "Alice look", "Bob look" });
        // Counts are stacks: Alice gave the diamond and gold stacks and got the one emerald stack.
        assertTrue(out.contains("[Alice] Trade completed! You received 1 items and gave 2"));
        assertTrue(out.contains("[Bob] Trade completed! You received 2 items and gave 1"));
        assertTrue(out.contains("Alice's inventory (0-8 the hotbar):\n 0: 3 emerald | - |"), out);
        assertTrue(out.contains("Bob's inventory (0-8 the hotbar):\n 0: 5 diamond | 2 gold_ingot |"), out);
    }

    @Test
    void offerChangedAfterReadyFailsTheTrade() throws Exception {
        // Alice readies with Bob's area still empty, then Bob adds his emerald before readying, so
        // the trade must fail.
        String out = run(new String[] { "Alice give diamond", "Bob give emerald" }, OPEN,
            new String[] { "Alice click 72", "Alice click 0", "Alice /trade ready", "Bob click 72", "Bob click 6", "Bob /trade ready" });
        assertTrue(out.contains("[Bob] Trade failed! Items were modified during trade."));
        assertFalse(out.contains("Trade completed"));
    }

    @Test
    void helpListsTheCommands() throws Exception {
        String out = run(new String[] { "Alice /trade help" });
        assertTrue(out.contains("[Alice] === Trading System ===\n[Alice] /trade request <player> - Send trade request"));
    }

    @Test
    void refusedCommandsSayWhy() throws Exception {
        // Zed is not online, so the player argument itself fails and that error goes back to
        // Alice.
        String out = run(new String[] { "Alice /trade accept Bob", "Alice /trade decline Bob", "Alice /trade cancel",
            "Alice /trade ready", "Alice /trade request Zed", OPEN[0], "Carl /trade request Bob", OPEN[1],
            "Carl /trade request Alice" });
        assertTrue(out.contains("[Alice] No pending trade request from that player\n[Alice] No pending trade request"));
        assertTrue(out.contains("[Alice] You are not in a trade session\n[Alice] You are not in a trade\n"));
        assertTrue(out.contains("[Alice] No player was found"));
        assertTrue(out.contains("[Carl] Target player already has a pending trade request"));
        assertTrue(out.contains("[Carl] One or both players are already in a trade"));
    }

    @Test
    void playersCannotTouchTheOtherSidesItemsNorGlass() throws Exception {
        // Alice cannot put her diamond into Bob's area (7), and Bob cannot take it from hers (0)
        String out = run(new String[] { "Bob give emerald", "Alice give diamond" }, OPEN,
            new String[] { "Bob click 72", "Bob click 6", "Alice click 6", "Alice click 3", "Alice click 4", "Alice click 27",
                "Alice click 72", "Alice click 7", "Alice click 0", "Bob click 0", "Alice look", "Bob look" });
        // Screen row 0: the diamond only in Alice's slot 0, the emerald still in Bob's slot 6, the
        // panes at 3 to 5 in place and slot 7 empty.
        assertTrue(out.contains("\n 0: 1 diamond | - | - | 1 blue_stained_glass_pane | 1 gray_stained_glass_pane | 1 blue_stained_glass_pane | 1 emerald | - |"), out);
        assertFalse(out.contains("carried: 1"), out);
    }

    @Test
    void statsCountTradesAndCancelsPerPlayer() throws Exception {
        String out = run(TRADE, new String[] { "Alice /trade stats", "Bob /trade stats" }, OPEN,
            new String[] { "Bob /trade cancel", "Alice /trade stats", "Bob /trade stats" });
        // Splitting at Bob's cancel separates the statistics shown after the trade from those
        // shown after the cancel.
        String afterTrade = out.substring(0, out.indexOf("Trade cancelled by Bob"));
        String afterCancel = out.substring(out.indexOf("Trade cancelled by Bob"));
        assertTrue(afterTrade.contains("[Alice] Total Trades: 1\n[Alice] Successful Trades: 1\n[Alice] Failed Trades: 0\n[Alice] Items Traded: 1"), out);
        assertTrue(afterTrade.contains("[Bob] Total Trades: 1\n[Bob] Successful Trades: 1\n[Bob] Failed Trades: 0\n[Bob] Items Traded: 2"), out);
        assertTrue(afterCancel.contains("[Alice] Total Trades: 1\n[Alice] Successful Trades: 1\n[Alice] Failed Trades: 0"), out);
        // Only Bob, who cancelled, gains a total and a failed trade; Alice stays at 1 and 0.
        assertTrue(afterCancel.contains("[Bob] Total Trades: 2\n[Bob] Successful Trades: 1\n[Bob] Failed Trades: 1"), out);
    }

    @Test
    void statsStayAtZeroWithTradeLoggingOff() throws Exception {
        config("enableTradeLogging = false\n");
        String out = run(TRADE, new String[] { "Alice /trade stats" });
        assertTrue(out.contains("[Alice] Trade completed!"));
        assertTrue(out.contains("[Alice] Total Trades: 0\n"), out);
    }

    @Test
    void instructionsAreNotSentWhenTurnedOff() throws Exception {
        config("showInstructions = false\n");
        String out = run(OPEN);
        assertTrue(out.contains("[Alice] Trading with Bob"));
        assertFalse(out.contains("Put items in your 3x3 area"), out);
    }
}
