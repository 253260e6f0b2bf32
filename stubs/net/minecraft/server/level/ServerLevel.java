// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    private final DimensionType dimensionType;
    private final WorldBorder worldBorder = new WorldBorder();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
        this.dimensionType = new DimensionType(dimension == NETHER);
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    /** The y just above the highest non-air block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.max(GROUND, highestSetY(x, z)); y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinY();
    }

    /** Every chunk is loaded. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return new ChunkAccess(chunkX, chunkZ);
    }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        // Forces nothing yet always returns true; the game keeps the chunk loaded and returns
        // whether its forced state changed.
        return true;
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(!getBlockState(pos).is(Blocks.WATER));
    }

    public LevelData.RespawnData getRespawnData() {
        return new LevelData.RespawnData(new BlockPos(0, GROUND + 1, 0));
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Sends nothing, while the game sends the particles to players and returns how many it
        // sent them to.
        return 0;
    }
}
