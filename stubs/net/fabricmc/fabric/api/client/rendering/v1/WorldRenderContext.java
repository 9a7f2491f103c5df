// Stand-in for Fabric API's WorldRenderContext (host class, not part of the mod).
package net.fabricmc.fabric.api.client.rendering.v1;

public record WorldRenderContext(net.minecraft.class_4587 matrixStack, net.minecraft.class_4184 camera) {
}
