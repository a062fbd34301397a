// Stand-in for Fabric Loader's client entry point interface; the loader calls it on the client.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
