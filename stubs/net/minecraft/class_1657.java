// Stand-in for Minecraft's PlayerEntity (host class, not part of the mod): where a player stands and
// looks, what it holds, and the messages it was sent.
package net.minecraft;

public abstract class class_1657 {
    public final String name;
    private final java.util.UUID uuid;
    public class_1937 world;
    public double x, y, z;
    public class_2350 facing = class_2350.field_11043;
    public boolean sneaking;
    public class_1656 abilities = new class_1656();
    public class_1799 mainHand;
    public final java.util.List<String> messages = new java.util.ArrayList<>();

    protected class_1657(String name, java.util.UUID uuid, class_1937 world) {
        this.name = name;
        this.uuid = uuid;
        this.world = world;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
        System.out.println("[" + name + (world.field_9236 ? ", client" : ", server") + "] " + message.getString());
    }

    public class_1799 method_5998(class_1268 hand) { return mainHand; }

    public boolean method_5715() { return sneaking; }

    public class_1656 method_31549() { return abilities; }

    public java.util.UUID method_5667() { return uuid; }

    public double method_5707(class_243 pos) {
        return pos.squaredDistanceTo(new class_243(x, y, z));
    }
}
