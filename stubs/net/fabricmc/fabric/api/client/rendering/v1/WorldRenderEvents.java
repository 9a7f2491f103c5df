// Stand-in for Fabric API's WorldRenderEvents (host class, not part of the mod).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Start> START = new Event<>();
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>();

    public interface Start {
        void onStart(WorldRenderContext context);
    }

    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
