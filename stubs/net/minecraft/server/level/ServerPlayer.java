// Stand-in for Minecraft's ServerPlayer: an online player whose messages go to the server console.
package net.minecraft.server.level;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final PrintStream console;
    private int containerCounter;
    public Component menuTitle;

    public ServerPlayer(String name, PrintStream console) {
        super(name);
        this.console = console;
    }

    public void sendSystemMessage(Component message) {
        for (String line : message.getString().replaceAll("§.", "").split("\n")) {
            console.println("[" + name + "] " + line);
        }
    }

    public void openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            ItemStack carried = containerMenu.getCarried();
            if (!carried.isEmpty() && !getInventory().add(carried)) {
                drop(carried, false);
            }
            // Leaves no menu at all; Minecraft falls back to the player's own inventory menu
            // instead.
            containerMenu = null;
        }
    }

    /**
     * Only prints; Minecraft spawns the stack as an item entity.
     */
    public void drop(ItemStack stack, boolean traceItem) {
        console.println(name + " dropped " + stack);
    }
}
