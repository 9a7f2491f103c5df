// Stand-in for Minecraft's ItemGroup (host class, not part of the mod): its icon, name and entries.
package net.minecraft;

public class class_1761 {
    public final java.util.function.Supplier<class_1799> icon;
    public final class_2561 displayName;
    private final class_7914 entries;

    class_1761(class_7913 builder) {
        this.icon = builder.icon;
        this.displayName = builder.displayName;
        this.entries = builder.entries;
    }

    /** The stacks the tab shows, in the order the mod adds them. */
    public java.util.List<class_1799> displayStacks() {
        java.util.List<class_1799> out = new java.util.ArrayList<>();
        // Each call runs the mod's entry collector again with an empty context, whereas Minecraft
        // collects a tab's stacks when it updates the tab's display context, which carries enabled
        // features and permissions.
        entries.accept(new class_8128() {}, item -> out.add(new class_1799(item)));
        return out;
    }

    public static class class_7913 {
        java.util.function.Supplier<class_1799> icon;
        class_2561 displayName;
        class_7914 entries;

        public class_7913 method_47320(java.util.function.Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47321(class_2561 name) {
            this.displayName = name;
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(this);
        }
    }

    public interface class_7914 {
        void accept(class_8128 context, class_7704 entries);
    }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    public interface class_8128 {
    }
}
