// Stand-in for Minecraft's Camera (host class, not part of the mod).
package net.minecraft;

public record class_4184(class_243 method_19326) {
}
