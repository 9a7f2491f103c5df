package com.garterex.doommc.client;

import com.garterex.doommc.block.ScreenLayout;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/**
 * Draws the game in the world: for each open session, a textured quad on the
 * screen's plane — on the real wall, not the HUD.
 */
public final class DoomWorldRenderer {
    private DoomWorldRenderer() {}

    /** Full-bright packed light — the screen glows on its own. */
    private static final int FULLBRIGHT = 15728880;

    /** A touch in front of the wall block, so no block face can cut the quad. */
    private static final float LIFT = 0.01f;

    public static void render(WorldRenderContext ctx) {
        if (DoomClient.isEmpty()) return;
        class_4587 matrices = ctx.matrixStack();
        if (matrices == null || ctx.camera() == null) return;
        class_243 cam = ctx.camera().method_19326();
        class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();

        for (DoomSession session : DoomClient.sessions()) {
            if (session.isClosed() || !session.hasPicture()) continue;
            ScreenLayout lay = session.layout();
            class_2350 normal = session.facing;
            class_2350 right = lay.right();
            int w = lay.width();
            int h = lay.height();
            // The quad's bottom-left corner, relative to the origin block.
            float x0 = 0, y0 = 0, z0 = 0;
            // Starts at the block face the normal points out of. Facing +X puts the quad at x = 1,
            // plus LIFT.
            if (normal.method_10148() > 0) x0 += 1;
            if (normal.method_10165() > 0) z0 += 1;
            // When right runs toward -X or -Z, the quad starts from the far edge of the block so
            // it still spans the origin block.
            if (right.method_10148() < 0) x0 += 1;
            if (right.method_10165() < 0) z0 += 1;
            x0 += normal.method_10148() * LIFT;
            z0 += normal.method_10165() * LIFT;

            // This is the width along the right axis in blocks. With a horizontal right, one of rx
            // and rz is zero.
            float rx = right.method_10148() * w;
            float rz = right.method_10165() * w;

            class_1921 layer = class_1921.method_23572(session.textureId);
            class_4588 vc = buffers.getBuffer(layer);

            matrices.method_22903();
            // Vertex positions are relative to the camera, so the origin is translated by origin
            // minus camera position.
            matrices.method_22904(session.origin.method_10263() - cam.field_1352,
                               session.origin.method_10264() - cam.field_1351,
                               session.origin.method_10260() - cam.field_1350);
            class_4587.class_4665 entry = matrices.method_23760();

            // Both windings: front and back.
            vertex(vc, entry, normal, x0, y0, z0, 0f, 1f);
            vertex(vc, entry, normal, x0 + rx, y0, z0 + rz, 1f, 1f);
            vertex(vc, entry, normal, x0 + rx, y0 + h, z0 + rz, 1f, 0f);
            vertex(vc, entry, normal, x0, y0 + h, z0, 0f, 0f);

            // These are the same corners in reverse order, so the quad also shows from behind.
            vertex(vc, entry, normal, x0, y0 + h, z0, 0f, 0f);
            vertex(vc, entry, normal, x0 + rx, y0 + h, z0 + rz, 1f, 0f);
            vertex(vc, entry, normal, x0 + rx, y0, z0 + rz, 1f, 1f);
            vertex(vc, entry, normal, x0, y0, z0, 0f, 1f);

            matrices.method_22909();

            // Every screen has ITS OWN texture layer — flush it before the next one.
            buffers.method_22994(layer);
        }
    }

    private static void vertex(class_4588 vc, class_4587.class_4665 entry, class_2350 normal,
                               float x, float y, float z, float u, float v) {
        vc.method_56824(entry, x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(FULLBRIGHT)
            .method_60831(entry, normal.method_10148(), normal.method_10164(), normal.method_10165());
    }
}
