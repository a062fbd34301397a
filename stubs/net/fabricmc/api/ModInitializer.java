// Stand-in for Fabric Loader's common entry point interface; the loader calls it at game start.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
