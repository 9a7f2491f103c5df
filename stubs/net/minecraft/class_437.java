// Stand-in for Minecraft's Screen (host class, not part of the mod).
package net.minecraft;

public class class_437 {
    public int field_22789, field_22790;
    public final class_327 field_22793 = new class_327();

    /**
     * The title is ignored here, unlike Minecraft's Screen, which keeps it for its title getter
     * and narration.
     */
    protected class_437(class_2561 title) {
    }

    public boolean method_25421() { return true; }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    /** Escape (256) closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256) return false;
        method_25419();
        return true;
    }

    public boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    public void method_25432() {
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }
}
