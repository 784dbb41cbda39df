// Stand-in for Minecraft's Player: a named player with an inventory and the menu it has open.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Player {
    protected final String name;
    private final UUID uuid = UUID.randomUUID();
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;

    public Player(String name) {
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }
}
