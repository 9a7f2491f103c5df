// Stand-in for Minecraft's OverlayTexture (host class, not part of the mod).
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = 10 << 16;
}
