// Stand-in for Minecraft's ItemStack: an item and a count, up to 64 a stack.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Always 64 in this stub, whereas Minecraft takes the limit from the item, such as 16 or 1.
     */
    public int getMaxStackSize() {
        return 64;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public Component getDisplayName() {
        return Component.literal(isEmpty() ? "air" : item.name());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : !b.isEmpty() && a.item.equals(b.item) && a.count == b.count;
    }

    @Override
    public String toString() {
        return isEmpty() ? "-" : count + " " + item.name();
    }
}
