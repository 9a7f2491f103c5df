// Stand-in for Minecraft's MutableText (host class, not part of the mod).
package net.minecraft;

public class class_5250 extends class_2561 {
    class_5250(String key, Object[] args) {
        super(key, args);
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }
}
