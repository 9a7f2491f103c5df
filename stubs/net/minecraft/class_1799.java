// Stand-in for Minecraft's ItemStack (host class, not part of the mod): an item, a count, data components.
package net.minecraft;

public class class_1799 {
    public final class_1792 item;
    public int count;
    /**
     * Starts empty, so an item's default components read as null here, unlike Minecraft's stacks,
     * which fall back to them.
     */
    private final java.util.Map<class_9331<?>, Object> components = new java.util.HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    @Override
    public String toString() {
        return count + " " + class_7923.field_41178.getId(item);
    }
}
