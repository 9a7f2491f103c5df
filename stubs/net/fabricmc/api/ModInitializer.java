// Stand-in for Fabric Loader's ModInitializer (host class, not part of the mod).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
