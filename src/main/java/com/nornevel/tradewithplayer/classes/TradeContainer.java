/*
 * Builds the shared trade screen: a 9x5 chest-style menu over one SimpleContainer, followed by the
 * viewer's own inventory and hotbar. The menu holds a 3x3 item area for each trader, divider
 * panes, accept and decline buttons, and filler slots. The class is also its own MenuProvider, so
 * opening it produces a fresh menu per viewer over the same container. Clicks on the two button
 * positions go to TradingSystem instead of moving items, and clearTradeSlots empties both trade
 * areas.
 */
package com.nornevel.tradewithplayer.classes;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TradeContainer extends AbstractContainerMenu implements MenuProvider {

    /**
     * P1_TRADE_START and P2_TRADE_START are indices into the SimpleContainer. ACCEPT_SLOT and
     * DECLINE_SLOT also serve as menu slot ids in clicked, where 13 is row 1 column 4 and 22 is
     * row 2 column 4 of the 9-wide grid.
     */
    public static final int P1_TRADE_START = 0;    // Слоты игрока 1, 3x3 (0-8)
    public static final int P2_TRADE_START = 18;   // Слоты игрока 2, 3x3 (18-26)
    public static final int ACCEPT_SLOT = 13;      // Зеленое стекло (принять)
    public static final int DECLINE_SLOT = 22;     // Красное стекло (отменить)

    private final Player player1;
    private final Player player2;
    private final Inventory player1Inventory;
    private final Inventory player2Inventory;
    private final SimpleContainer containerInv;

    /**
     * playerInv is the viewer's inventory, shown in the bottom panels. It is separate from the two
     * traders' inventories.
     */
    public TradeContainer(int containerId, Inventory player1Inv, Inventory player2Inv, SimpleContainer containerInv, Inventory playerInv) {
        super(MenuType.GENERIC_9x5, containerId);

        this.player1 = player1Inv.player;
        this.player2 = player2Inv.player;
        this.player1Inventory = player1Inv;
        this.player2Inventory = player2Inv;
        this.containerInv = containerInv;

        // Создаем слоты согласно дизайну
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 9; col++) {
                // One slot is added per cell in row-major order, so this value is also the menu
                // slot id; for example, row 1 column 4 gives 13.
                int slot = row * 9 + col;

                if (col >= 0 && col <= 2 && row >= 0 && row <= 2) {
                    // Слоты игрока 1 (3x3)
                    int p1Index = row * 3 + col;
                    this.addSlot(new TradeSlots.TradeSlot(containerInv, p1Index,
                        8 + col * 18, 18 + row * 18, player1));

                } else if (col >= 6 && col <= 8 && row >= 0 && row <= 2) {
                    // Слоты игрока 2 (3x3)
                    int p2Index = row * 3 + (col - 6);
                    this.addSlot(new TradeSlots.TradeSlot(containerInv, P2_TRADE_START + p2Index,
                        8 + col * 18, 18 + row * 18, player2));

                } else if ((col == 3 || col == 5) && row >= 0 && row <= 2) {
                    // Синие панели - разделители
                    this.addSlot(new TradeSlots.DividerSlot(containerInv, slot,
                        8 + col * 18, 18 + row * 18));

                } else if (col == 4 && row == 1) {
                    // Зеленое стекло - принять сделку
                    this.addSlot(new TradeSlots.ButtonSlot(containerInv, ACCEPT_SLOT,
                        8 + col * 18, 18 + row * 18,
                        Items.LIME_STAINED_GLASS_PANE, player1, player2));

                } else if (col == 4 && row == 2) {
                    // Красное стекло - отменить сделку
                    this.addSlot(new TradeSlots.ButtonSlot(containerInv, DECLINE_SLOT,
                        8 + col * 18, 18 + row * 18,
                        Items.RED_STAINED_GLASS_PANE, player1, player2));

                } else {
                    // Остальные слоты - заблокированы
                    this.addSlot(new TradeSlots.BlockedSlot(containerInv, slot,
                        8 + col * 18, 18 + row * 18));
                }
            }
        }

        // Инвентарь игрока для перетаскивания
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Indices 9-35 are a player inventory's main rows. They start at grid row 5, below
                // the five trade rows, so the first row sits at y = 18 + 5*18 = 108.
                this.addSlot(new Slot(playerInv, 9 + row * 9 + col,
                    8 + col * 18, 18 + (5 + row) * 18));
            }
        }

        // Хотбар
        for (int col = 0; col < 9; ++col) {
            // Indices 0-8 are the hotbar. Its y of 162 equals 18 + 8*18, the row after the three
            // inventory rows.
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 162));
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Trading with " + player2.getName().getString());
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        return new TradeContainer(containerId, player1Inventory, player2Inventory, containerInv, playerInv);
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses identity comparison, so the menu stays valid only for the two traders it was built
        // with.
        return player == player1 || player == player2;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Обработка специальных слотов и сброса
        if (slotId == ACCEPT_SLOT && (player.equals(player1) || player.equals(player2))) {
            TradingSystem.setPlayerReady((ServerPlayer) player, true);
            return;
        }

        if (slotId == DECLINE_SLOT && (player.equals(player1) || player.equals(player2))) {
            TradingSystem.cancelTrade((ServerPlayer) player);
            return;
        }

        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Every path returns EMPTY, which tells the menu that shift-clicking moved nothing.
        Slot slot = this.getSlot(index);
        if (slot instanceof TradeSlots.BlockedSlot || slot instanceof TradeSlots.ButtonSlot || slot instanceof TradeSlots.DividerSlot) {
            return ItemStack.EMPTY;
        }
        return ItemStack.EMPTY; // Shift-click не поддерживается
    }

    /**
     * Overwrites both areas without returning their stacks, so anything still there is discarded.
     */
    public void clearTradeSlots() {
        // Очищаем слоты игрока 1
        for (int i = 0; i < 9; i++) {
            containerInv.setItem(P1_TRADE_START + i, ItemStack.EMPTY);
        }
        // Очищаем слоты игрока 2
        for (int i = 0; i < 9; i++) {
            containerInv.setItem(P2_TRADE_START + i, ItemStack.EMPTY);
        }
    }
}
