// Stand-in for Minecraft's SoundEvents (host class, not part of the mod): the sounds the mod plays,
// each named after its field.
package net.minecraft;

public class class_3417 {
    /**
     * Each sound's id here is its field name, whereas Minecraft's sound events carry the
     * namespaced id they are registered under.
     */
    public static final class_3414 field_14567 = new class_3414("field_14567");
    public static final class_3414 field_14703 = new class_3414("field_14703");
    public static final class_3414 field_14709 = new class_3414("field_14709");
    public static final class_3414 field_14711 = new class_3414("field_14711");
    public static final class_3414 field_14840 = new class_3414("field_14840");
    public static final class_3414 field_14930 = new class_3414("field_14930");
    public static final class_3414 field_14962 = new class_3414("field_14962");
    public static final class_3414 field_14970 = new class_3414("field_14970");
    public static final class_3414 field_15088 = new class_3414("field_15088");
    public static final class_3414 field_15115 = new class_3414("field_15115");
    public static final class_3414 field_15188 = new class_3414("field_15188");
    public static final class_3414 field_15197 = new class_3414("field_15197");
    public static final class_6880.class_6883<class_3414> field_18311 = new class_6880.class_6883<>(new class_3414("field_18311"));
}
