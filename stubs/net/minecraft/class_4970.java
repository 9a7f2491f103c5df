// Stand-in for Minecraft's AbstractBlock (host class, not part of the mod): holds the block Settings.
package net.minecraft;

public abstract class class_4970 {
    public static class class_2251 {
        public static class_2251 method_9637() { return new class_2251(); }

        public class_2251 method_31710(class_3620 color) { return this; }

        public class_2251 method_9629(float hardness, float resistance) { return this; }

        public class_2251 method_9626(class_2498 sounds) { return this; }

        public class_2251 method_22488() { return this; }

        public class_2251 method_42327() { return this; }
    }
}
