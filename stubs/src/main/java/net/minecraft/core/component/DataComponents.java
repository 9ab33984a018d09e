// Stand-in for the game's DataComponents: only the component the mod sets.
package net.minecraft.core.component;

public final class DataComponents {
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>("minecraft:enchantment_glint_override");

    private DataComponents() {
    }
}
