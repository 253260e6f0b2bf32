// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

/** Filled by Blocks. */
public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.create("logs");

    private BlockTags() {
    }
}
