// Stand-in for Minecraft's Hand (host class, not part of the mod).
package net.minecraft;

public enum class_1268 {
    field_5808
}
