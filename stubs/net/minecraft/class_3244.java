// Stand-in for Minecraft's ServerPlayNetworkHandler (host class, not part of the mod).
package net.minecraft;

public record class_3244(class_3222 method_32311) {
}
