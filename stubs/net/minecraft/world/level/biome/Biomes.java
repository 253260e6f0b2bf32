// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Declares keys for only some of the vanilla biomes, unlike the game's class, which has one for
 * every built-in biome, so code that names another biome will not compile against this stub.
 */
public final class Biomes {
    public static final ResourceKey<Biome> BADLANDS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("badlands"));
    public static final ResourceKey<Biome> BEACH = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("beach"));
    public static final ResourceKey<Biome> BIRCH_FOREST = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("birch_forest"));
    public static final ResourceKey<Biome> CHERRY_GROVE = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("cherry_grove"));
    public static final ResourceKey<Biome> DARK_FOREST = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("dark_forest"));
    public static final ResourceKey<Biome> DESERT = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("desert"));
    public static final ResourceKey<Biome> FLOWER_FOREST = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("flower_forest"));
    public static final ResourceKey<Biome> FOREST = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("forest"));
    public static final ResourceKey<Biome> JUNGLE = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("jungle"));
    public static final ResourceKey<Biome> MEADOW = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("meadow"));
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("mushroom_fields"));
    public static final ResourceKey<Biome> OCEAN = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("ocean"));
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));
    public static final ResourceKey<Biome> RIVER = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("river"));
    public static final ResourceKey<Biome> SAVANNA = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("savanna"));
    public static final ResourceKey<Biome> SNOWY_PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("snowy_plains"));
    public static final ResourceKey<Biome> STONY_PEAKS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("stony_peaks"));
    public static final ResourceKey<Biome> SWAMP = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("swamp"));
    public static final ResourceKey<Biome> TAIGA = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("taiga"));
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("windswept_hills"));
    public static final ResourceKey<Biome> NETHER_WASTES = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("nether_wastes"));
    public static final ResourceKey<Biome> THE_END = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("the_end"));

    private Biomes() {
    }
}
