// Stand-in for Minecraft's Items: the glass panes the trade screen shows.
package net.minecraft.world.item;

public class Items {
    public static final Item LIME_STAINED_GLASS_PANE = new Item("lime_stained_glass_pane");
    public static final Item RED_STAINED_GLASS_PANE = new Item("red_stained_glass_pane");
    public static final Item BLUE_STAINED_GLASS_PANE = new Item("blue_stained_glass_pane");
    public static final Item GRAY_STAINED_GLASS_PANE = new Item("gray_stained_glass_pane");
}
