// Stand-in for Minecraft's TextureManager (host class, not part of the mod): textures by id.
package net.minecraft;

public class class_1060 {
    public final java.util.Map<class_2960, class_1044> textures = new java.util.LinkedHashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }
}
