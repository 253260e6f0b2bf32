// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A flat world: solid to y = 63 (grass on top, stone below), air above, until a block is set. */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int GROUND = 63;

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private final ResourceKey<Biome> defaultBiome;
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
        this.defaultBiome = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Difficulty getDifficulty() {
        // Fixed at NORMAL, unlike the game, which reads the difficulty from the world's settings.
        return Difficulty.NORMAL;
    }

    public int getMinY() {
        // Fixed at -64 for every dimension, unlike the game, where the nether and the end start at
        // y = 0.
        return -64;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        if (pos.getY() > GROUND || pos.getY() < getMinY()) return Blocks.AIR.defaultBlockState();
        return (pos.getY() == GROUND ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** The highest y set by setBlock in a column, or the bottom. */
    public int highestSetY(int x, int z) {
        int top = getMinY();
        for (BlockPos pos : blocks.keySet()) {
            if (pos.getX() == x && pos.getZ() == z) top = Math.max(top, pos.getY());
        }
        return top;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder.Reference<>(biomes.getOrDefault(column(pos.getX(), pos.getZ()), defaultBiome), new Biome());
    }

    public void setBiome(int x, int z, ResourceKey<Biome> biome) {
        biomes.put(column(x, z), biome);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        // Reports success every time and quietly skips an entity already in the list, where the
        // game can refuse an entity and return false.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
