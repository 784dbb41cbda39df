// Stand-in for Minecraft's player Inventory: 36 slots, 0-8 the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** Merges into like stacks, then fills empty slots; false when not all of the stack fits. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack slot = getItem(i);
                if (pass == 0 ? !slot.isEmpty() && slot.getItem().equals(stack.getItem()) : slot.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - slot.getCount());
                    setItem(i, new ItemStack(stack.getItem(), slot.getCount() + moved));
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        return stack.isEmpty();
    }

    public void setChanged() {
        // no client to sync with
    }
}
