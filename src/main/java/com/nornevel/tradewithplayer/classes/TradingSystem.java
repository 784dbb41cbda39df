/*
 * Runs the trade lifecycle through two static maps: a pending request per target, then one session
 * stored under both traders' UUIDs. The target accepts or declines by naming the sender;
 * acceptance builds a TradeSession that opens the menu for both. Each ready call snapshots both
 * 3x3 areas. Once both traders are ready, the snapshots are compared with the live contents, and
 * on a match each area's stacks go to the other player. Every ending, whether success, mismatch,
 * exception or cancel, passes through closeTrade.
 */
package com.nornevel.tradewithplayer.classes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.nornevel.tradewithplayer.Config;
import com.nornevel.tradewithplayer.utilities.TradeLogger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class TradingSystem {
    // Хранит активные торговые сессии
    private static final Map<UUID, TradeSession> activeTrades = new HashMap<>();
    // Хранит запросы на торговлю
    private static final Map<UUID, UUID> pendingRequests = new HashMap<>();

    public static class TradeSession {
        private final ServerPlayer player1;
        private final ServerPlayer player2;
        private final SimpleContainer tradeContainer;
        private final TradeContainer container;
        private boolean player1Ready = false;
        private boolean player2Ready = false;
        /**
         * Set when both players are ready and never reset in this class. After it is set, every
         * ready call on this session is refused.
         */
        private boolean tradeExecuting = false;
        /**
         * A copy of all 18 trade slots, taken when that player last readied; null while the player
         * is not ready.
         */
        private ItemStack[] player1Snapshot = null;
        private ItemStack[] player2Snapshot = null;
        /**
         * Wall-clock start time, used for the duration in summary logs.
         */
        private final long startTime = System.currentTimeMillis();

        public TradeSession(ServerPlayer player1, ServerPlayer player2) {
            this.player1 = player1;
            this.player2 = player2;
            this.tradeContainer = new SimpleContainer(36); // 9x4 слотов
            // This instance acts as a template: openMenu asks it for a fresh menu per player, so
            // container id 1 and player1's inventory are not what either player ends up viewing.
            this.container = new TradeContainer(1, player1.getInventory(), player2.getInventory(), tradeContainer, player1.getInventory());
        }

        public void openTradeGUI() {
            // Each call goes through createMenu, so each player gets a separate menu over the same
            // tradeContainer.
            player1.openMenu(container);
            player2.openMenu(container);

            // Отправляем сообщения в чат
            Component instructions = Component.literal("§ePut items in your 3x3 area\n")
                .append("§aClick green glass to accept\n")
                .append("§cClick red glass to cancel");

            player1.sendSystemMessage(Component.literal("§aTrading with " + player2.getName().getString()));
            player2.sendSystemMessage(Component.literal("§aTrading with " + player1.getName().getString()));
            if (Config.showInstructions) {
                player1.sendSystemMessage(instructions);
                player2.sendSystemMessage(instructions);
            }
        }

        public void setPlayerReady(ServerPlayer player, boolean ready) {
            // Refuses every change once execution has begun, including un-readying.
            if (tradeExecuting) {
                player.sendSystemMessage(Component.literal("§cTrade is already being processed"));
                return;
            }

            if (player.equals(player1)) {
                player1Ready = ready;
                // Readying snapshots both areas, not only the caller's own.
                player1Snapshot = ready ? snapshotTradeItems() : null;
            } else if (player.equals(player2)) {
                player2Ready = ready;
                player2Snapshot = ready ? snapshotTradeItems() : null;
            }
            // Any player who is not player1 is counted against player2's area.
            int start = player.equals(player1) ? TradeContainer.P1_TRADE_START : TradeContainer.P2_TRADE_START;
            int filledSlots = 0;
            for (int i = 0; i < 9; i++) {
                if (!tradeContainer.getItem(start + i).isEmpty()) {
                    filledSlots++;
                }
            }
            TradeLogger.logPlayerReady(player, ready, filledSlots);

            // Уведомляем игроков о статусе
            Component status = Component.literal(player.getName().getString() + " is ")
                .append(ready ? Component.literal("§aREADY") : Component.literal("§cNOT READY"));
            player1.sendSystemMessage(status);
            player2.sendSystemMessage(status);

            // Если оба готовы - выполняем обмен
            if (player1Ready && player2Ready && !tradeExecuting) {
                // Set before executeTrade, so any ready call made during execution is refused.
                tradeExecuting = true;
                executeTrade();
            }
        }

        private void executeTrade() {
            try {
                // Валидация перед выполнением сделки
                if (!validateTradeItems()) {
                    Component error = Component.literal("§cTrade failed! Items were modified during trade.");
                    player1.sendSystemMessage(error);
                    player2.sendSystemMessage(error);
                    TradeLogger.logTradeError("executeTrade", "Items were modified during trade", player1, player2);
                    TradeLogger.logTradeSummary(player1, player2, System.currentTimeMillis() - startTime, false);
                    closeTrade();
                    return;
                }

                // transferItems empties each slot it moves. The counts are of slots, so each
                // player's "received" number is the other side's count.
                int item1Count = transferItems(player1, TradeContainer.P1_TRADE_START);
                int item2Count = transferItems(player2, TradeContainer.P2_TRADE_START);

                // Очищаем торговые слоты
                container.clearTradeSlots();

                // Уведомляем об успехе
                Component completion = Component.literal("§aTrade completed! ")
                    .append(Component.literal("You received " + item2Count + " items and gave " + item1Count));

                player1.sendSystemMessage(completion);
                player2.sendSystemMessage(Component.literal("§aTrade completed! ")
                    .append(Component.literal("You received " + item1Count + " items and gave " + item2Count)));

                TradeLogger.logTradeExecution(player1, player2, item2Count, item1Count);
                TradeLogger.logTradeSummary(player1, player2, System.currentTimeMillis() - startTime, true);
                closeTrade();

            } catch (Exception e) {
                handleTradeError(e);
            }
        }

        private boolean validateTradeItems() {
            // Сверяем предметы с состоянием на момент подтверждения каждым игроком
            return matchesTradeItems(player1Snapshot) && matchesTradeItems(player2Snapshot);
        }

        private ItemStack[] snapshotTradeItems() {
            ItemStack[] snapshot = new ItemStack[18];
            for (int i = 0; i < 9; i++) {
                // Copies are stored, so later edits to the live stacks do not change the snapshot.
                snapshot[i] = tradeContainer.getItem(TradeContainer.P1_TRADE_START + i).copy();
                snapshot[9 + i] = tradeContainer.getItem(TradeContainer.P2_TRADE_START + i).copy();
            }
            return snapshot;
        }

        private boolean matchesTradeItems(ItemStack[] snapshot) {
            if (snapshot == null) {
                return false;
            }
            for (int i = 0; i < 9; i++) {
                // ItemStack.matches compares item, count and data, so even a changed count fails
                // validation.
                if (!ItemStack.matches(snapshot[i], tradeContainer.getItem(TradeContainer.P1_TRADE_START + i))
                    || !ItemStack.matches(snapshot[9 + i], tradeContainer.getItem(TradeContainer.P2_TRADE_START + i))) {
                    return false;
                }
            }
            return true;
        }

        private int transferItems(ServerPlayer from, int fromStart) {
            int itemsTransferred = 0;
            ServerPlayer to = getOtherPlayer(from);

            for (int i = 0; i < 9; i++) {
                ItemStack item = tradeContainer.getItem(fromStart + i);
                if (!item.isEmpty()) {
                    ItemStack copy = item.copy();
                    // The copy is inserted, so the logged item below keeps its full count. If add
                    // reports false, the copy is dropped at the receiver instead.
                    boolean added = to.getInventory().add(copy);
                    if (!added) {
                        // Если не влезает - выкидываем рядом
                        to.drop(copy, false);
                    }
                    TradeLogger.logItemTransfer(from, to, item, added);
                    tradeContainer.setItem(fromStart + i, ItemStack.EMPTY);
                    // Example: 64 stone in one slot plus 1 diamond in another counts as 2.
                    itemsTransferred++; // Считаем каждый слот, а не количество
                }
            }

            // Marks the receiver's inventory as changed after all nine slots are processed.
            to.getInventory().setChanged();
            return itemsTransferred;
        }

        private void handleTradeError(Exception e) {
            // Сообщаем об ошибке и очищаем торговые слоты
            Component error = Component.literal("§cTrade failed! See logs for details");
            player1.sendSystemMessage(error);
            player2.sendSystemMessage(error);
            TradeLogger.logTradeError("executeTrade", String.valueOf(e), player1, player2);
            TradeLogger.logTradeSummary(player1, player2, System.currentTimeMillis() - startTime, false);

            container.clearTradeSlots();
            closeTrade();
        }

        public void closeTrade() {
            // Removing both entries lets both players start new requests and trades.
            activeTrades.remove(player1.getUUID());
            activeTrades.remove(player2.getUUID());
            player1.closeContainer();
            player2.closeContainer();

            // Возвращаем владельцам предметы, оставшиеся в торговых слотах
            for (ServerPlayer owner : new ServerPlayer[] { player1, player2 }) {
                // owner == player1 compares identity with the instance stored in the session.
                int start = owner == player1 ? TradeContainer.P1_TRADE_START : TradeContainer.P2_TRADE_START;
                for (int i = 0; i < 9; i++) {
                    ItemStack item = tradeContainer.getItem(start + i);
                    // Leftovers are returned to their owner's inventory, or dropped when they
                    // don't fit. After a successful transfer, both areas are already empty.
                    if (!item.isEmpty() && !owner.getInventory().add(item)) {
                        owner.drop(item, false);
                    }
                    tradeContainer.setItem(start + i, ItemStack.EMPTY);
                }
            }
        }

        public ServerPlayer getOtherPlayer(ServerPlayer player) {
            // Any player not equal to player1 yields player1.
            return player.equals(player1) ? player2 : player1;
        }
    }

    public static void sendTradeRequest(ServerPlayer sender, ServerPlayer target) {
        // Either player being in a session blocks a new request.
        if (activeTrades.containsKey(sender.getUUID()) || activeTrades.containsKey(target.getUUID())) {
            sender.sendSystemMessage(Component.literal("§cOne or both players are already in a trade"));
            return;
        }

        // Checks for a request to the target from any sender; the sender's own outgoing requests
        // are not checked.
        if (pendingRequests.containsKey(target.getUUID())) {
            sender.sendSystemMessage(Component.literal("§cTarget player already has a pending trade request"));
            return;
        }

        pendingRequests.put(target.getUUID(), sender.getUUID());
        TradeLogger.logTradeRequest(sender, target);
        sender.sendSystemMessage(Component.literal("§aTrade request sent to " + target.getName().getString()));
        target.sendSystemMessage(Component.literal("§e" + sender.getName().getString() + " wants to trade with you"));
        target.sendSystemMessage(Component.literal("§eType /trade accept " + sender.getName().getString() + " to accept"));
        target.sendSystemMessage(Component.literal("§eType /trade decline " + sender.getName().getString() + " to decline"));
    }

    public static void acceptTradeRequest(ServerPlayer accepter, ServerPlayer requester) {
        // The accepter must name exactly the requester stored under the accepter's UUID.
        if (!pendingRequests.containsKey(accepter.getUUID()) ||
            !pendingRequests.get(accepter.getUUID()).equals(requester.getUUID())) {
            accepter.sendSystemMessage(Component.literal("§cNo pending trade request from that player"));
            return;
        }

        pendingRequests.remove(accepter.getUUID());
        TradeLogger.logTradeAccepted(accepter, requester);

        // The requester becomes player1, so their items go in the left 3x3, and both screens are
        // titled with the accepter's name.
        TradeSession tradeSession = new TradeSession(requester, accepter);
        activeTrades.put(requester.getUUID(), tradeSession);
        activeTrades.put(accepter.getUUID(), tradeSession);
        TradeLogger.logTradeStarted(requester, accepter);

        tradeSession.openTradeGUI();
    }

    public static void declineTradeRequest(ServerPlayer decliner, ServerPlayer requester) {
        if (!pendingRequests.containsKey(decliner.getUUID()) ||
            !pendingRequests.get(decliner.getUUID()).equals(requester.getUUID())) {
            decliner.sendSystemMessage(Component.literal("§cNo pending trade request from that player"));
            return;
        }

        pendingRequests.remove(decliner.getUUID());
        TradeLogger.logTradeDeclined(decliner, requester);
        decliner.sendSystemMessage(Component.literal("§eTrade request declined"));
        requester.sendSystemMessage(Component.literal("§c" + decliner.getName().getString() + " declined your trade request"));
    }

    public static void cancelTrade(ServerPlayer player) {
        TradeSession trade = activeTrades.get(player.getUUID());
        if (trade != null) {
            ServerPlayer otherPlayer = trade.getOtherPlayer(player);
            player.sendSystemMessage(Component.literal("§cTrade cancelled"));
            if (otherPlayer != null) {
                otherPlayer.sendSystemMessage(Component.literal("§cTrade cancelled by " + player.getName().getString()));
            }
            // Logged before closeTrade, while the session still exists.
            TradeLogger.logTradeCancelled(player, "cancelled by player");
            trade.closeTrade();
        } else {
            player.sendSystemMessage(Component.literal("§cYou are not in a trade session"));
        }
    }

    public static void setPlayerReady(ServerPlayer player, boolean ready) {
        // The same session is found from either trader's UUID.
        TradeSession trade = activeTrades.get(player.getUUID());
        if (trade != null) {
            trade.setPlayerReady(player, ready);
        } else {
            player.sendSystemMessage(Component.literal("§cYou are not in a trade"));
        }
    }
}
