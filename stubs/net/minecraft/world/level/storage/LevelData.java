// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
    record RespawnData(BlockPos pos) {
    }
}
