// Stand-in for Minecraft's Property (host class, not part of the mod): a name and its values.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    public final String name;
    public final java.util.List<T> values;

    protected class_2769(String name, java.util.List<T> values) {
        this.name = name;
        this.values = values;
    }
}
