// Stand-in for Minecraft's BlockState (host class, not part of the mod): one of its block's states.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;
    final java.util.Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public boolean method_27852(class_2248 b) { return block == b; }

    public class_2248 method_26204() { return block; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("no property " + property.name);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        java.util.Map<class_2769<?>, Comparable<?>> wanted = new java.util.LinkedHashMap<>(values);
        if (wanted.put(property, value) == null) throw new IllegalArgumentException("no property " + property.name);
        for (class_2680 s : block.method_9595().states) if (s.values.equals(wanted)) return s;
        throw new IllegalArgumentException(property.name + " has no value " + value);
    }

    /** Air is replaceable; every other block here is not. */
    public boolean method_45474() { return block == class_2246.field_10124; }

    @Override
    public String toString() {
        // Prints the bare block id with any [facing=north] after it, where Minecraft wraps the
        // block id as Block{...} before the bracket.
        StringBuilder sb = new StringBuilder(String.valueOf(class_7923.field_41175.getId(block)));
        values.forEach((p, v) -> sb.append(sb.indexOf("[") < 0 ? "[" : ",").append(p.name).append('=').append(v));
        return values.isEmpty() ? sb.toString() : sb.append(']').toString();
    }
}
