// Stand-in for Minecraft's Item: an item type known by its name.
package net.minecraft.world.item;

public record Item(String name) {
}
