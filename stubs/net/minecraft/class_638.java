// Stand-in for Minecraft's ClientWorld (host class, not part of the mod).
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(Store store, class_5321<class_1937> key) {
        super(true, store, key);
    }
}
