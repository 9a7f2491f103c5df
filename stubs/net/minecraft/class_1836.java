// Stand-in for Minecraft's TooltipType (host class, not part of the mod).
package net.minecraft;

public interface class_1836 {
}
