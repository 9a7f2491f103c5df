// Stand-in for Minecraft's DirectionProperty (host class, not part of the mod).
package net.minecraft;

public class class_2753 extends class_2769<class_2350> {
    public class_2753(String name, class_2350... values) {
        super(name, java.util.List.of(values));
    }
}
