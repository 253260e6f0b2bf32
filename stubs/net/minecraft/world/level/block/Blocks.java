// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The blocks the mod names, the ground of the flat world, water and the logs of #minecraft:logs. */
public final class Blocks {
    public static final Block AIR = register(new Block("air"));
    public static final Block STONE = register(new Block("stone"));
    public static final Block GRASS_BLOCK = register(new Block("grass_block"));
    public static final Block DIRT = register(new Block("dirt"));
    public static final Block WATER = register(new Block("water"));
    public static final Block BEDROCK = register(new Block("bedrock"));
    public static final Block MELON = register(new Block("melon"));
    public static final Block PUMPKIN = register(new Block("pumpkin"));
    public static final Block SUGAR_CANE = register(new Block("sugar_cane"));
    public static final Block CACTUS = register(new Block("cactus"));
    public static final Block BAMBOO = register(new Block("bamboo"));
    public static final Block COAL_ORE = register(new Block("coal_ore"));
    public static final Block DEEPSLATE_COAL_ORE = register(new Block("deepslate_coal_ore"));
    public static final Block IRON_ORE = register(new Block("iron_ore"));
    public static final Block DEEPSLATE_IRON_ORE = register(new Block("deepslate_iron_ore"));
    public static final Block COPPER_ORE = register(new Block("copper_ore"));
    public static final Block DEEPSLATE_COPPER_ORE = register(new Block("deepslate_copper_ore"));
    public static final Block GOLD_ORE = register(new Block("gold_ore"));
    public static final Block DEEPSLATE_GOLD_ORE = register(new Block("deepslate_gold_ore"));
    public static final Block LAPIS_ORE = register(new Block("lapis_ore"));
    public static final Block DEEPSLATE_LAPIS_ORE = register(new Block("deepslate_lapis_ore"));
    public static final Block REDSTONE_ORE = register(new Block("redstone_ore"));
    public static final Block DEEPSLATE_REDSTONE_ORE = register(new Block("deepslate_redstone_ore"));
    public static final Block DIAMOND_ORE = register(new Block("diamond_ore"));
    public static final Block DEEPSLATE_DIAMOND_ORE = register(new Block("deepslate_diamond_ore"));
    public static final Block EMERALD_ORE = register(new Block("emerald_ore"));
    public static final Block DEEPSLATE_EMERALD_ORE = register(new Block("deepslate_emerald_ore"));
    public static final Block NETHER_QUARTZ_ORE = register(new Block("nether_quartz_ore"));
    public static final Block NETHER_GOLD_ORE = register(new Block("nether_gold_ore"));
    public static final Block COBBLESTONE = register(new Block("cobblestone"));
    public static final Block OAK_PLANKS = register(new Block("oak_planks"));
    public static final Block WHITE_WOOL = register(new Block("white_wool"));
    public static final Block WHEAT = register(new CropBlock("wheat"));
    public static final Block CARROTS = register(new CropBlock("carrots"));
    public static final Block POTATOES = register(new CropBlock("potatoes"));
    public static final Block BEETROOTS = register(new CropBlock("beetroots", IntegerProperty.create("age", 0, 3)));
    public static final Block SWEET_BERRY_BUSH = register(new SweetBerryBushBlock("sweet_berry_bush"));
    public static final Block NETHER_WART = register(new NetherWartBlock("nether_wart"));
    public static final Block OAK_LOG = log("oak_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block JUNGLE_LOG = log("jungle_log");
    public static final Block ACACIA_LOG = log("acacia_log");
    public static final Block DARK_OAK_LOG = log("dark_oak_log");
    public static final Block MANGROVE_LOG = log("mangrove_log");
    public static final Block CHERRY_LOG = log("cherry_log");

    private Blocks() {
    }

    private static Block register(Block block) {
        return BuiltInRegistries.BLOCK.register(block.toString(), block);
    }

    private static Block log(String id) {
        Block block = register(new Block(id));
        // Tag contents are added in code here, while in the game #minecraft:logs is loaded from
        // data.
        BlockTags.LOGS.add(block);
        return block;
    }
}
