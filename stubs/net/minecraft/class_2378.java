// Stand-in for Minecraft's Registry (host class, not part of the mod): values by id, each id once.
package net.minecraft;

public class class_2378<T> {
    private final java.util.Map<class_2960, T> byId = new java.util.LinkedHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("registered twice: " + id);
        return value;
    }

    public T get(class_2960 id) { return byId.get(id); }

    public class_2960 getId(T value) {
        for (java.util.Map.Entry<class_2960, T> e : byId.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
