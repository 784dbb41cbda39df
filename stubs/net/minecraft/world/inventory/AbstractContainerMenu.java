// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType menuType, int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** PICKUP: takes the slot's stack onto the cursor, or puts the cursor's stack into an empty slot. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = getSlot(slotId);
        ItemStack stack = slot.getItem();
        if (carried.isEmpty()) {
            if (!stack.isEmpty() && slot.mayPickup(player)) {
                carried = stack;
                slot.set(ItemStack.EMPTY);
            }
        } else if (stack.isEmpty() && slot.mayPlace(carried)) {
            slot.set(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);
}
