// Stand-in for Minecraft's Item (host class, not part of the mod), with its defaults.
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792(class_1793 settings) {
    }

    @Override
    public class_1792 method_8389() { return this; }

    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return new class_1271<>(class_1269.field_5811, user.method_5998(hand));
    }

    public void method_7851(class_1799 stack, class_9635 context, java.util.List<class_2561> tooltip, class_1836 type) {
    }

    public static class class_1793 {
        public class_1793 method_7889(int count) {
            return this;
        }
    }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
    }
}
