// Stand-in for Minecraft's NativeImageBackedTexture (host class, not part of the mod).
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;
    public int uploads;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1011 method_4525() { return image; }

    public void method_4524() { uploads++; }

    public void method_4527(boolean blur, boolean mipmap) {
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
