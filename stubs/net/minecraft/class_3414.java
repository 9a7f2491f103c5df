// Stand-in for Minecraft's SoundEvent (host class, not part of the mod).
package net.minecraft;

public record class_3414(String id) {
}
