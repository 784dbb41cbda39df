/*
 * Writes one-line trade event records through SLF4J and keeps per-player trade counters in a
 * static map keyed by player UUID. Every public log method returns at once when
 * Config.enableTradeLogging is off, so with logging disabled the counters are not updated either.
 * Each method formats a message and hands it to logTradeEvent, which picks the logger level from
 * Config.logLevel. logTradeStarted creates counter entries for both players, and logTradeExecution
 * and logTradeCancelled then increment them through updateTradeStats.
 */
package com.nornevel.tradewithplayer.utilities;

import com.mojang.logging.LogUtils;
import com.nornevel.tradewithplayer.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

public class TradeLogger {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries are added by logTradeStarted and updateTradeStats and are removed only all at once
     * by clearTradeStats.
     */
    private static final Map<UUID, TradeStats> tradeStats = new HashMap<>();

    /**
     * Mutable counters with public fields; updateTradeStats always raises totalTrades together
     * with exactly one of successfulTrades or failedTrades, so totalTrades stays their sum as far
     * as this class changes them.
     */
    public static class TradeStats {
        public int totalTrades = 0;
        public int successfulTrades = 0;
        public int failedTrades = 0;
        public int itemsTraded = 0;
        public long totalTradeTime = 0;
    }

    public static void logTradeRequest(ServerPlayer sender, ServerPlayer target) {
        if (!Config.enableTradeLogging) return;

        String message = String.format("Trade request: %s -> %s",
                sender.getName().getString(),
                target.getName().getString());

        logTradeEvent("REQUEST", message, sender.getName().getString());
    }

    public static void logTradeAccepted(ServerPlayer accepter, ServerPlayer requester) {
        if (!Config.enableTradeLogging) return;

        String message = String.format("Trade accepted: %s accepted request from %s",
                accepter.getName().getString(),
                requester.getName().getString());

        logTradeEvent("ACCEPT", message, accepter.getName().getString());
    }

    public static void logTradeDeclined(ServerPlayer decliner, ServerPlayer requester) {
        if (!Config.enableTradeLogging) return;

        String message = String.format("Trade declined: %s declined request from %s",
                decliner.getName().getString(),
                requester.getName().getString());

        logTradeEvent("DECLINE", message, decliner.getName().getString());
    }

    public static void logTradeStarted(ServerPlayer player1, ServerPlayer player2) {
        if (!Config.enableTradeLogging) return;

        String message = String.format("Trade session started: %s <-> %s",
                player1.getName().getString(),
                player2.getName().getString());

        // The event's player field carries only player1's name, although the message names both
        // players.
        logTradeEvent("START", message, player1.getName().getString());

        tradeStats.putIfAbsent(player1.getUUID(), new TradeStats());
        tradeStats.putIfAbsent(player2.getUUID(), new TradeStats());
    }

    public static void logPlayerReady(ServerPlayer player, boolean ready, int itemCount) {
        if (!Config.enableTradeLogging) return;

        String status = ready ? "READY" : "NOT_READY";
        String message = String.format("Player %s marked as %s with %d items",
                player.getName().getString(),
                status,
                itemCount);

        // The status string doubles as the event type, so the tag reads [TRADE-READY] or
        // [TRADE-NOT_READY].
        logTradeEvent(status, message, player.getName().getString());
    }

    public static void logTradeExecution(ServerPlayer player1, ServerPlayer player2, int itemsToPlayer1, int itemsToPlayer2) {
        if (!Config.enableTradeLogging) return;

        String message = String.format("Trade executed: %s (%d items) <-> %s (%d items)",
                player1.getName().getString(),
                itemsToPlayer1,
                player2.getName().getString(),
                itemsToPlayer2);

        logTradeEvent("EXECUTE", message, player1.getName().getString());

        // Each side is counted as a successful trade with the items it received, e.g. 3 items to
        // player1 and 5 to player2 add 3 and 5 to their own itemsTraded.
        updateTradeStats(player1.getUUID(), true, itemsToPlayer1);
        updateTradeStats(player2.getUUID(), true, itemsToPlayer2);
    }

    public static void logTradeCancelled(ServerPlayer player, String reason) {
        if (!Config.enableTradeLogging) return;

        String message = String.format("Trade cancelled by %s: %s",
                player.getName().getString(),
                reason);

        logTradeEvent("CANCEL", message, player.getName().getString());

        // Only the cancelling player gets a failed trade counted, with zero items; the partner's
        // counters stay unchanged.
        updateTradeStats(player.getUUID(), false, 0);
    }

    public static void logItemTransfer(ServerPlayer from, ServerPlayer to, ItemStack item, boolean success) {
        // Item lines need both flags on; logItemDetails alone logs nothing.
        if (!Config.enableTradeLogging || !Config.logItemDetails) return;

        String status = success ? "SUCCESS" : "FAILED";
        String message = String.format("Item transfer %s: %s -> %s (%s x%d)",
                status,
                from.getName().getString(),
                to.getName().getString(),
                item.getDisplayName().getString(),
                item.getCount());

        logTradeEvent("ITEM_TRANSFER", message, from.getName().getString());
    }

    public static void logTradeError(String operation, String error, ServerPlayer... players) {
        if (!Config.enableTradeLogging) return;

        // Player names are joined with ", "; with no players passed the text is "Unknown", which
        // is also used as the player field.
        String playerNames = players.length > 0 ?
                String.join(", ", Arrays.stream(players)
                        .map(p -> p.getName().getString())
                        .toArray(String[]::new)) : "Unknown";

        String message = String.format("Trade error in %s for %s: %s",
                operation,
                playerNames,
                error);

        logTradeEvent("ERROR", message, playerNames);
    }

    public static void logTradeSummary(ServerPlayer player1, ServerPlayer player2,
                                       long tradeTimeMs, boolean successful) {
        if (!Config.enableTradeLogging) return;

        String status = successful ? "SUCCESSFUL" : "FAILED";
        String message = String.format("Trade %s completed in %dms: %s <-> %s",
                status,
                tradeTimeMs,
                player1.getName().getString(),
                player2.getName().getString());

        // The summary leaves the counters untouched, and tradeTimeMs appears only in the message.
        logTradeEvent("SUMMARY", message, player1.getName().getString());
    }

    public static TradeStats getTradeStats(UUID playerUUID) {
        // An unknown UUID gets a fresh zeroed TradeStats that is not stored, so edits to it are
        // lost; a known UUID returns the live stored object, so edits change the kept counters.
        return tradeStats.getOrDefault(playerUUID, new TradeStats());
    }

    public static Map<UUID, TradeStats> getAllTradeStats() {
        // The copy is shallow: later map changes don't show in it, but its TradeStats objects are
        // the same ones the logger keeps updating.
        return new HashMap<>(tradeStats);
    }

    public static void clearTradeStats() {
        tradeStats.clear();
    }

    // Any level other than DEBUG or WARN is logged at info
    private static void logTradeEvent(String eventType, String message, String playerName) {
        // Config.logLevel is read on every call, so a changed level applies from the next event
        // on.
        switch (Config.logLevel) {
            case DEBUG:
                LOGGER.debug("[TRADE-{}] {} - Player: {}", eventType, message, playerName);
                break;
            case WARN:
                LOGGER.warn("[TRADE-{}] {} - Player: {}", eventType, message, playerName);
                break;
            default:
                LOGGER.info("[TRADE-{}] {} - Player: {}", eventType, message, playerName);
                break;
        }
    }

    private static void updateTradeStats(UUID playerUUID, boolean successful, int itemsTraded) {
        // Creates the entry when logTradeStarted never ran for this UUID, e.g. a cancel logged
        // before any session start.
        TradeStats stats = tradeStats.computeIfAbsent(playerUUID, k -> new TradeStats());

        stats.totalTrades++;
        stats.itemsTraded += itemsTraded;

        if (successful) {
            stats.successfulTrades++;
        } else {
            stats.failedTrades++;
        }

    }
}
