// Stand-in for Minecraft's TextRenderer (host class, not part of the mod): plain, it draws nothing.
package net.minecraft;

public class class_327 {
}
