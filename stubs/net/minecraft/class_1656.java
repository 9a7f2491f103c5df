// Stand-in for Minecraft's PlayerAbilities (host class, not part of the mod).
package net.minecraft;

public class class_1656 {
    /** Creative mode. */
    public boolean field_7477;
}
