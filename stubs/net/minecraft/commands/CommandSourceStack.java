// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the console when none).
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final Map<String, ServerPlayer> players;
    private final PrintStream console;

    public CommandSourceStack(ServerPlayer player, Map<String, ServerPlayer> players, PrintStream console) {
        this.player = player;
        this.players = players;
        this.console = console;
    }

    /**
     * Players here always have level 0 and the console 4; in Minecraft a player's level follows
     * their operator status.
     */
    public boolean hasPermission(int level) {
        return level <= (player == null ? 4 : 0);
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The online players by name. */
    public Map<String, ServerPlayer> getPlayers() {
        return players;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (player != null) {
            player.sendSystemMessage(message.get());
        } else {
            console.println(message.get().getString().replaceAll("§.", ""));
        }
    }
}
