/*
 * Fabric mod entry point whose common-side initialization does no work.
 */
package de.ralnenix.allItems;

import net.fabricmc.api.ModInitializer;

public class AllItems implements ModInitializer {
    @Override
    public void onInitialize() {
        // Intentionally empty.
    }
}
