/*
 * Supplies the four slot kinds used by the trade menu. Trade slots are limited to their owner.
 * Divider, blocked and button slots refuse all placing and pickup, and show a fixed glass pane
 * instead of the container's contents.
 */
package com.nornevel.tradewithplayer.classes;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TradeSlots {

    // Обычный слот торговли
    public static class TradeSlot extends Slot {
        private final Player owner;

        public TradeSlot(SimpleContainer inv, int index, int x, int y, Player owner) {
            super(inv, index, x, y);
            this.owner = owner;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Класть можно только в свои слоты (слот открыт на экране владельца)
            return owner.containerMenu.slots.contains(this);
        }

        @Override
        public boolean mayPickup(Player player) {
            // Можно трогать только свои слоты
            return player.equals(owner);
        }
    }

    // Синий разделитель
    public static class DividerSlot extends Slot {

        public DividerSlot(SimpleContainer inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public ItemStack getItem() {
            // Builds a new pane stack on every call, ignoring whatever the container holds at this
            // index.
            return new ItemStack(Items.BLUE_STAINED_GLASS_PANE);
        }
    }

    // Заблокированный слот (серое стекло)
    public static class BlockedSlot extends Slot {

        public BlockedSlot(SimpleContainer inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public ItemStack getItem() {
            // Like the divider, this ignores the container and returns a new gray pane each time.
            return new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        }
    }

    // Кнопка (зеленое/красное стекло)
    public static class ButtonSlot extends Slot {
        private final Player owner1;
        private final Player owner2;
        /**
         * Built once from the item passed in, such as the lime or red pane.
         */
        private final ItemStack buttonStack;

        public ButtonSlot(SimpleContainer inv, int index, int x, int y,
                         Item item, Player owner1, Player owner2) {
            super(inv, index, x, y);
            this.owner1 = owner1;
            this.owner2 = owner2;
            this.buttonStack = new ItemStack(item);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public ItemStack getItem() {
            // Returns the same stack instance on every call, unlike the divider and blocked slots,
            // which build a new one each time.
            return buttonStack;
        }
    }
}
