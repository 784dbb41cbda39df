// Stand-in for Minecraft's MenuType: the chest screen layouts.
package net.minecraft.world.inventory;

public class MenuType {
    public static final MenuType GENERIC_9x5 = new MenuType();
}
