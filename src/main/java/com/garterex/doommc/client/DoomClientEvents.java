/*
 * Draws each client-side Doom session's latest picture as a flat textured panel in the world, and
 * closes every session when the player logs out. At the after-translucent-blocks stage, all
 * sessions are redrawn first. Then each open session that has a picture gets a two-sided quad,
 * built from its layout and facing, placed relative to the camera and flushed in its own render
 * layer. Every vertex is white and fullbright and carries the face normal.
 */
package com.garterex.doommc.client;

import com.garterex.doommc.block.ScreenLayout;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the Doom picture on the screen surface of every client session that has one.
 * Drawing happens after translucent blocks. A tiny lift along the surface normal keeps
 * the panel from z-fighting with the host block face, and every vertex carries full
 * sky+block light so the panel stays visible in the dark.
 */
@Mod.EventBusSubscriber(modid = "doommc", value = Dist.CLIENT)
public final class DoomClientEvents {
    /**
     * Packed light value: block light 15 sits in bits 4–7 and sky light 15 in bits 20–23, which
     * gives 0xF000F0.
     */
    private static final int FULLBRIGHT = (15 << 20) | (15 << 4);
    private static final float LIFT = 0.01F;

    private DoomClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Every other stage of the same frame also fires this event, so without the filter the
        // panels would be drawn several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        // Sessions are redrawn before any quad is queued, so the quads below use what redrawAll
        // produced this frame.
        DoomClient.redrawAll();
        // A fresh stack seeded with the event's transform, so the push and pop below never disturb
        // the event's own stack.
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(event.getPoseStack());
        render(poseStack, event.getCamera());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Closing every session on logout means none carries over into the next connection.
        DoomClient.closeAll();
    }

    private static void render(PoseStack poseStack, Camera camera) {
        // Returns before touching the buffer source when there is nothing to draw.
        if (DoomClient.isEmpty()) {
            return;
        }

        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        for (DoomSession session : DoomClient.sessions()) {
            if (session.isClosed() || !session.hasPicture()) {
                continue;
            }
            ScreenLayout layout = session.layout();
            Direction normal = session.facing;
            Direction right = layout.right();
            int width = layout.width();
            int height = layout.height();

            // starting corner of the panel, relative to the origin block
            float ax = 0.0F;
            float ay = 0.0F;
            float az = 0.0F;
            // A positive X or Z normal moves the corner to the far side of the origin block on
            // that axis, so the panel lies on the face the normal points out of; for example SOUTH
            // sets az to 1.
            if (normal.getStepX() > 0) {
                ax += 1.0F;
            }
            if (normal.getStepZ() > 0) {
                az += 1.0F;
            }
            // When right runs toward negative X or Z, the panel starts on that far edge and grows
            // back across the block; for example normal NORTH with right WEST gives ax 1, az 0 and
            // later wx = -width.
            if (right.getStepX() < 0) {
                ax += 1.0F;
            }
            if (right.getStepZ() < 0) {
                az += 1.0F;
            }
            // Only X and Z get the 0.01 lift; ay stays 0, so the panel rises height blocks from
            // the bottom of the origin block.
            ax += normal.getStepX() * LIFT;
            az += normal.getStepZ() * LIFT;

            // Span along the right direction: right EAST with width 3 gives wx 3 and wz 0.
            float wx = right.getStepX() * width;
            float wz = right.getStepZ() * width;

            // Each session has its own texture, so each needs its own layer and is flushed
            // separately below.
            RenderType layer = RenderType.entitySolid(session.textureId);
            VertexConsumer vc = buffers.getBuffer(layer);
            poseStack.pushPose();
            // Vertex positions end up relative to the camera, so the camera position is subtracted
            // from the origin.
            poseStack.translate(session.origin.getX() - cam.x,
                    session.origin.getY() - cam.y,
                    session.origin.getZ() - cam.z);
            PoseStack.Pose pose = poseStack.last();
            // front face; v=0 at the top edge
            vertex(vc, pose, normal, ax, ay, az, 0.0F, 1.0F);
            vertex(vc, pose, normal, ax + wx, ay, az + wz, 1.0F, 1.0F);
            vertex(vc, pose, normal, ax + wx, ay + height, az + wz, 1.0F, 0.0F);
            vertex(vc, pose, normal, ax, ay + height, az, 0.0F, 0.0F);
            // same quad with reversed winding, so the screen shows from behind too
            vertex(vc, pose, normal, ax, ay + height, az, 0.0F, 0.0F);
            vertex(vc, pose, normal, ax + wx, ay + height, az + wz, 1.0F, 0.0F);
            vertex(vc, pose, normal, ax + wx, ay, az + wz, 1.0F, 1.0F);
            vertex(vc, pose, normal, ax, ay, az, 0.0F, 1.0F);
            poseStack.popPose();

            // Flushes this session's layer at once, before the next session asks for a buffer with
            // a different texture.
            buffers.endBatch(layer);
        }
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, Direction normal, float x, float y, float z, float u, float v) {
        // Opaque white colour leaves the texture colours unchanged, and the normal goes through
        // the pose so it turns with the panel.
        vc.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULLBRIGHT)
                .setNormal(pose, normal.getStepX(), normal.getStepY(), normal.getStepZ());
    }
}
