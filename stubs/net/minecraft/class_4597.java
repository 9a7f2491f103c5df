// Stand-in for Minecraft's VertexConsumerProvider (host class, not part of the mod). Its Immediate
// records each layer's vertices (position after the matrix, u, v); draw ends the layer's batch.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private final java.util.Map<class_1921, java.util.List<double[]>> pending = new java.util.HashMap<>();
        /** The last batch drawn of each layer. */
        public final java.util.Map<class_1921, java.util.List<double[]>> drawn = new java.util.HashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            java.util.List<double[]> vertices = pending.computeIfAbsent(layer, l -> new java.util.ArrayList<>());
            return new class_4588() {
                double[] last;

                public class_4588 method_56824(class_4587.class_4665 e, float x, float y, float z) {
                    vertices.add(last = new double[]{e.x() + x, e.y() + y, e.z() + z, 0, 0});
                    return this;
                }

                public class_4588 method_1336(int r, int g, int b, int a) { return this; }

                public class_4588 method_22913(float u, float v) {
                    last[3] = u;
                    last[4] = v;
                    return this;
                }

                public class_4588 method_22922(int overlay) { return this; }

                public class_4588 method_60803(int light) { return this; }

                public class_4588 method_60831(class_4587.class_4665 e, float x, float y, float z) { return this; }
            };
        }

        public void method_22994(class_1921 layer) {
            java.util.List<double[]> batch = pending.remove(layer);
            if (batch != null) drawn.put(layer, batch);
        }
    }
}
