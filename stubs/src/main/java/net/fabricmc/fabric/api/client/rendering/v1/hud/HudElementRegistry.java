// Stand-in for Fabric API's HudElementRegistry: elements are drawn in the order they were added.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.add(element); }

    /** The host's frame draws these. */
    public static List<HudElement> elements() { return Collections.unmodifiableList(ELEMENTS); }
}
