// Stand-in for Fabric API's ClientTickEvents: the host fires END_CLIENT_TICK at the end of every tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(handlers -> client ->
            handlers.forEach(handler -> handler.onEndTick(client)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
