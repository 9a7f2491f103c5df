// Stand-in for Minecraft's StateManager (host class, not part of the mod): every state of a block,
// one per combination of its property values.
package net.minecraft;

public class class_2689<O, S> {
    final java.util.List<class_2680> states = new java.util.ArrayList<>();

    class_2689(class_2248 block, java.util.List<class_2769<?>> properties) {
        java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> combos = new java.util.ArrayList<>();
        combos.add(new java.util.LinkedHashMap<>());
        for (class_2769<?> p : properties) {
            java.util.List<java.util.Map<class_2769<?>, Comparable<?>>> next = new java.util.ArrayList<>();
            for (java.util.Map<class_2769<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.values) {
                    java.util.Map<class_2769<?>, Comparable<?>> m = new java.util.LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (java.util.Map<class_2769<?>, Comparable<?>> c : combos) states.add(new class_2680(block, c));
    }

    public class_2680 method_11664() { return states.get(0); }

    public static class class_2690<O, S> {
        final java.util.List<class_2769<?>> properties = new java.util.ArrayList<>();

        public class_2690<O, S> method_11667(class_2769<?>... add) {
            // Adds properties as given with no checks, while Minecraft's builder throws
            // IllegalArgumentException for a duplicate name, an invalid name or fewer than two
            // values.
            properties.addAll(java.util.List.of(add));
            return this;
        }
    }
}
