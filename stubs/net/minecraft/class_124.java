// Stand-in for Minecraft's Formatting (host class, not part of the mod).
package net.minecraft;

public enum class_124 {
    field_1080, field_1060, field_1063
}
