package com.garterex.doommc.client;

import com.garterex.doommc.engine.DoomGame;
import com.garterex.doommc.net.DoomPayloads;

/**
 * The mouse-grabbed state. While it's open, keys and the mouse drive DOOM instead of the player:
 * mouse motion becomes turning, the left button and Ctrl fire, 1/2/3 select weapons.
 * Closing the GUI by any route releases the screen.
 */
public class DoomControlScreen extends net.minecraft.class_437 {

    /** The key that gives up control (GLFW numbering). */
    public static final int EXIT_KEY = org.lwjgl.glfw.GLFW.GLFW_KEY_F10;
    /** Mouse-look sensitivity per pixel at vanilla sensitivity 0.5. */
    private static final double TURN_PER_PIXEL = 0.0025;
    /** Minimum spacing between input packets when only the turn delta is pending. */
    private static final long MIN_SEND_NANOS = 45_000_000L; // 45ms

    private final net.minecraft.class_2338 screenPos;

    private int keyMask;
    /**
     * -1 never equals a real mask, so the first sendInput always sends, even with no keys held.
     */
    private int sentMask = -1;
    private double pendingTurn;
    private long lastSend;
    private boolean haveMouseOrigin;
    private double lastMouseX;

    public DoomControlScreen(net.minecraft.class_2338 screenPos) {
        super(net.minecraft.class_2561.method_43471("screen.doommc.title"));
        // Kept immutable: it is compared with incoming positions and sent in every packet.
        this.screenPos = screenPos.method_10062();
    }

    public net.minecraft.class_2338 screenPos() {
        return screenPos;
    }

    @Override
    public boolean method_25421() {
        return false; // the game behind us keeps ticking and streaming frames
    }

    @Override
    public void method_25420(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        // Suppress the default blur/darken: the player must see the screen behind it.
    }

    @Override
    public void method_25394(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        // Every render frame: re-grab, read mouse motion, then send whatever changed.
        grabMouse();
        pollMouse();
        sendInput(false);

        // A hint strip along the bottom.
        int barHeight = 13;
        // The bottom 13 px hold a dark bar, a 1 px accent line on its top edge, and centred hint
        // text 3 px down.
        int top = this.field_22790 - barHeight;
        context.method_25294(0, top, this.field_22789, this.field_22790, 0xB0000000);
        context.method_25294(0, top, this.field_22789, top + 1, 0x60FF4020);
        context.method_27534(this.field_22793,
                net.minecraft.class_2561.method_43471("hud.doommc.playing_hint"),
                this.field_22789 / 2, top + 3, 0xFFC8CDD4);
    }

    /** Grab the cursor, re-grabbing whenever it isn't disabled. */
    private void grabMouse() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        long handle = mc.method_22683().method_4490();
        if (org.lwjgl.glfw.GLFW.glfwGetInputMode(handle, org.lwjgl.glfw.GLFW.GLFW_CURSOR)
                != org.lwjgl.glfw.GLFW.GLFW_CURSOR_DISABLED) {
            org.lwjgl.glfw.GLFW.glfwSetInputMode(handle, org.lwjgl.glfw.GLFW.GLFW_CURSOR,
                    org.lwjgl.glfw.GLFW.GLFW_CURSOR_DISABLED);
            // The cursor may jump when re-grabbed. Forgetting the origin keeps that jump from
            // counting as a turn.
            haveMouseOrigin = false;
        }
    }

    private void releaseMouse() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        org.lwjgl.glfw.GLFW.glfwSetInputMode(mc.method_22683().method_4490(),
                org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL);
    }

    private void pollMouse() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        double[] x = new double[1];
        double[] y = new double[1];
        org.lwjgl.glfw.GLFW.glfwGetCursorPos(mc.method_22683().method_4490(), x, y);
        // The first reading after a grab only sets the reference point.
        if (!haveMouseOrigin) {
            lastMouseX = x[0];
            haveMouseOrigin = true;
            return;
        }
        double dx = x[0] - lastMouseX;
        lastMouseX = x[0];
        if (dx == 0) {
            return;
        }
        // Fold in the player's mouse sensitivity (cubic curve, as vanilla mouse handling does).
        double sensitivity = mc.field_1690.method_42495().method_41753() * 0.6 + 0.2;
        double scale = sensitivity * sensitivity * sensitivity * 8.0;
        // Only horizontal motion is used. It accumulates until the next send.
        pendingTurn += dx * TURN_PER_PIXEL * scale;
    }

    private void sendInput(boolean force) {
        long now = System.nanoTime();
        boolean keysChanged = keyMask != sentMask;
        boolean turned = pendingTurn != 0;
        if (!force && !keysChanged && !turned) {
            return;
        }
        // Key changes go out at once. Turn-only updates wait 45 ms, and the turn keeps
        // accumulating meanwhile.
        if (!force && !keysChanged && now - lastSend < MIN_SEND_NANOS) {
            return; // coalesce mouse motion; every local frame would flood the server otherwise
        }
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                new DoomPayloads.Input(screenPos, keyMask, (float) pendingTurn));
        sentMask = keyMask;
        pendingTurn = 0;
        lastSend = now;
    }

    // --- keys ---------------------------------------------------------------------------------

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Checked before mapping, so F10 is never forwarded as game input.
        if (keyCode == EXIT_KEY) {
            this.method_25419();
            return true;
        }
        int action = mapKey(keyCode);
        if (action >= 0) {
            // A repeat press of a held key leaves the mask unchanged.
            keyMask |= 1 << action;
            sendInput(false);
            return true;
        }
        // Unmapped keys get default GUI handling, e.g. Escape, which closes the GUI and so
        // releases the screen.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        int action = mapKey(keyCode);
        if (action >= 0) {
            keyMask &= ~(1 << action);
            sendInput(false);
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The left button sets the same input bit as Ctrl.
        if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            keyMask |= 1 << DoomGame.K_FIRE;
            sendInput(false);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            keyMask &= ~(1 << DoomGame.K_FIRE);
            sendInput(false);
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25432() {
        // Runs on every close path: F10, Escape, or replacement by another GUI.
        releaseMouse();
        // Send a cleared input, then release the screen (control action 1).
        keyMask = 0;
        pendingTurn = 0;
        // Forced, so the server receives all keys up before the release, even if a zero mask was
        // already sent.
        sendInput(true);
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                new DoomPayloads.Control(screenPos, DoomPayloads.CONTROL_RELEASE));
        super.method_25432();
    }

    /** GLFW key -> engine input bit, or -1 for keys we don't forward. */
    private static int mapKey(int key) {
        return switch (key) {
            // Input bits 0–12 are in use; bit 6 is also set by the left mouse button.
            case org.lwjgl.glfw.GLFW.GLFW_KEY_W, org.lwjgl.glfw.GLFW.GLFW_KEY_UP -> DoomGame.K_FWD;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_S, org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN -> DoomGame.K_BACK;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_A, org.lwjgl.glfw.GLFW.GLFW_KEY_Q -> DoomGame.K_STRAFE_L;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_D, org.lwjgl.glfw.GLFW.GLFW_KEY_E -> DoomGame.K_STRAFE_R;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT -> DoomGame.K_TURN_L;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT -> DoomGame.K_TURN_R;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL -> DoomGame.K_FIRE;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE -> DoomGame.K_USE;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_1, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_1 -> DoomGame.K_W1;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_2, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_2 -> DoomGame.K_W2;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_3, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_3 -> DoomGame.K_W3;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER -> DoomGame.K_ENTER;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT -> DoomGame.K_RUN;
            default -> -1;
        };
    }
}
