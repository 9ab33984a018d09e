// Stand-in for the game's SoundEvents: the note block sounds the mod plays, with the game's ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_HARP = noteBlock("harp");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = noteBlock("bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = noteBlock("bell");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = noteBlock("chime");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BIT = noteBlock("bit");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BANJO = noteBlock("banjo");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = noteBlock("pling");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_XYLOPHONE = noteBlock("xylophone");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_IRON_XYLOPHONE = noteBlock("iron_xylophone");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_DIDGERIDOO = noteBlock("didgeridoo");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_GUITAR = noteBlock("guitar");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_SNARE = noteBlock("snare");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_HAT = noteBlock("hat");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_COW_BELL = noteBlock("cow_bell");

    private SoundEvents() {
    }

    /**
     * The game registers each sound in the sound event registry; these holders are made directly
     * and no registry lists them.
     */
    private static Holder.Reference<SoundEvent> noteBlock(String instrument) {
        Identifier id = Identifier.withDefaultNamespace("block.note_block." + instrument);
        return new Holder.Reference<>(id.toString(), new SoundEvent(id));
    }
}
