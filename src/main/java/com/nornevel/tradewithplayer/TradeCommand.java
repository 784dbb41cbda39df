/*
 * Registers the /trade command tree on the Forge bus and turns each subcommand into one call on
 * the static TradingSystem, which holds all request and session state. Request, accept and decline
 * take a player argument. Cancel, ready, help and stats act on the caller alone. Stats are read
 * from TradeLogger by the caller's UUID and printed with a derived success rate.
 */
package com.nornevel.tradewithplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.nornevel.tradewithplayer.classes.TradingSystem;
import com.nornevel.tradewithplayer.utilities.TradeLogger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tradewithplayer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TradeCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Permission level 0 lets every source run the command. Each executor returns 1 whether or
        // not anything happened, so refusals reach the player only as chat messages from
        // TradingSystem.
        dispatcher.register(Commands.literal("trade")
            .requires(source -> source.hasPermission(0))

            // /trade request <player> - отправить запрос на торговлю
            .then(Commands.literal("request")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> {
                        // getPlayer returns null when the command comes from a non-player source
                        // such as the console. The null checks in every branch therefore make
                        // console use do nothing, without any message.
                        ServerPlayer sender = context.getSource().getPlayer();
                        ServerPlayer target = EntityArgument.getPlayer(context, "player");
                        if (sender != null && target != null) {
                            // The request is stored under the target, who must then name this
                            // sender in accept or decline.
                            TradingSystem.sendTradeRequest(sender, target);
                        }
                        return 1;
                    })))

            // /trade accept <player> - принять запрос на торговлю
            .then(Commands.literal("accept")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> {
                        ServerPlayer accepter = context.getSource().getPlayer();
                        // Here the argument is the original requester, not a target. TradingSystem
                        // checks it against the request stored under the accepter's UUID.
                        ServerPlayer requester = EntityArgument.getPlayer(context, "player");
                        if (accepter != null && requester != null) {
                            TradingSystem.acceptTradeRequest(accepter, requester);
                        }
                        return 1;
                    })))

            // /trade decline <player> - отклонить запрос на торговлю
            .then(Commands.literal("decline")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> {
                        ServerPlayer decliner = context.getSource().getPlayer();
                        ServerPlayer requester = EntityArgument.getPlayer(context, "player");
                        if (decliner != null && requester != null) {
                            TradingSystem.declineTradeRequest(decliner, requester);
                        }
                        return 1;
                    })))

            // /trade cancel - отменить текущую торговлю
            .then(Commands.literal("cancel")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayer();
                    if (player != null) {
                        // Takes no argument because the session is found through the caller's
                        // UUID, which maps to it for either trader.
                        TradingSystem.cancelTrade(player);
                    }
                    return 1;
                }))

            // /trade ready - готовность к торговле
            .then(Commands.literal("ready")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayer();
                    if (player != null) {
                        // Always passes true; no branch of this tree sends false.
                        TradingSystem.setPlayerReady(player, true);
                    }
                    return 1;
                }))

            // /trade help - показать помощь
            .then(Commands.literal("help")
                .executes(context -> {
                    showHelp(context.getSource());
                    return 1;
                }))

            // /trade stats - показать статистику торговли
            .then(Commands.literal("stats")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayer();
                    if (player != null) {
                        showTradeStats(context.getSource(), player);
                    }
                    return 1;
                }))
        );
    }

    /**
     * Each line goes out as a separate chat message coloured with § codes. The false argument
     * keeps the output from being broadcast to operators.
     */
    private static void showHelp(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("§6=== Trading System ==="), false);
        source.sendSuccess(() -> Component.literal("§a/trade request <player> §7- Send trade request"), false);
        source.sendSuccess(() -> Component.literal("§a/trade accept <player> §7- Accept request"), false);
        source.sendSuccess(() -> Component.literal("§c/trade decline <player> §7- Decline request"), false);
        source.sendSuccess(() -> Component.literal("§e/trade cancel §7- Cancel current trade"), false);
        source.sendSuccess(() -> Component.literal("§e/trade help §7- Show this help"), false);
        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal("§7How to trade:"), false);
        source.sendSuccess(() -> Component.literal("§71. Send request with §a/trade request"), false);
        source.sendSuccess(() -> Component.literal("§72. Other player accepts with §a/trade accept"), false);
        source.sendSuccess(() -> Component.literal("§73. Put items in the §93x3 trade area"), false);
        source.sendSuccess(() -> Component.literal("§74. Click §agreen glass §7to mark ready"), false);
        source.sendSuccess(() -> Component.literal("§75. Trade completes when both ready"), false);
    }

    /**
     * Reads the caller's aggregated counters from TradeLogger. The name in the header comes from
     * the ServerPlayer, not from the command source.
     */
    private static void showTradeStats(CommandSourceStack source, ServerPlayer player) {
        TradeLogger.TradeStats stats = TradeLogger.getTradeStats(player.getUUID());

        source.sendSuccess(() -> Component.literal("=== Trade Statistics for " + player.getName().getString() + " ==="), false);
        source.sendSuccess(() -> Component.literal("§eTotal Trades: §7" + stats.totalTrades), false);
        source.sendSuccess(() -> Component.literal("§aSuccessful Trades: §7" + stats.successfulTrades), false);
        source.sendSuccess(() -> Component.literal("§cFailed Trades: §7" + stats.failedTrades), false);
        source.sendSuccess(() -> Component.literal("§6Items Traded: §7" + stats.itemsTraded), false);

        // With zero trades the rate line is skipped, so the division below never divides by zero.
        if (stats.totalTrades > 0) {
            // The cast to double happens before the division. Integer division would turn 3/4 into
            // 0; with the cast, 3 of 4 gives 0.75 * 100 = 75.0, printed as 75.0%.
            double successRate = (double) stats.successfulTrades / stats.totalTrades * 100;
            source.sendSuccess(() -> Component.literal("§bSuccess Rate: §7" + String.format("%.1f%%", successRate)), false);
        }
    }
}
