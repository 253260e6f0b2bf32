// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;

/** The items the mod names, and the fish of #minecraft:fishes; blocks add their own item (Blocks). */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ANVIL = register("anvil");
    public static final Item APPLE = register("apple");
    public static final Item BLACK_WOOL = register("black_wool");
    public static final Item BLAST_FURNACE = register("blast_furnace");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BLUE_WOOL = register("blue_wool");
    public static final Item BONE = register("bone");
    public static final Item BOOKSHELF = register("bookshelf");
    public static final Item BOWL = register("bowl");
    public static final Item BREAD = register("bread");
    public static final Item BROWN_WOOL = register("brown_wool");
    public static final Item BUCKET = register("bucket");
    public static final Item CAKE = register("cake");
    public static final Item CHEST = register("chest");
    public static final Item CLOCK = register("clock");
    public static final Item COAL = register("coal");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COMPARATOR = register("comparator");
    public static final Item COMPASS = register("compass");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item CRAFTING_TABLE = register("crafting_table");
    public static final Item CYAN_WOOL = register("cyan_wool");
    public static final Item DAYLIGHT_DETECTOR = register("daylight_detector");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item DIRT = register("dirt");
    public static final Item DISPENSER = register("dispenser");
    public static final Item ECHO_SHARD = register("echo_shard");
    public static final Item EMERALD = register("emerald");
    public static final Item ENCHANTED_BOOK = register("enchanted_book");
    public static final Item ENCHANTING_TABLE = register("enchanting_table");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item FEATHER = register("feather");
    public static final Item FURNACE = register("furnace");
    public static final Item GHAST_TEAR = register("ghast_tear");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item GOLDEN_HELMET = register("golden_helmet");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GRAY_WOOL = register("gray_wool");
    public static final Item GREEN_WOOL = register("green_wool");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item HOPPER = register("hopper");
    public static final Item IRON_DOOR = register("iron_door");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item IRON_PICKAXE = register("iron_pickaxe");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item IRON_TRAPDOOR = register("iron_trapdoor");
    public static final Item LADDER = register("ladder");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item LEATHER = register("leather");
    public static final Item LIGHT_BLUE_WOOL = register("light_blue_wool");
    public static final Item LIGHT_GRAY_WOOL = register("light_gray_wool");
    public static final Item LIME_WOOL = register("lime_wool");
    public static final Item MAGENTA_WOOL = register("magenta_wool");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item NAUTILUS_SHELL = register("nautilus_shell");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap");
    public static final Item OAK_BOAT = register("oak_boat");
    public static final Item OAK_DOOR = register("oak_door");
    public static final Item OAK_FENCE = register("oak_fence");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item OAK_STAIRS = register("oak_stairs");
    public static final Item OBSERVER = register("observer");
    public static final Item ORANGE_WOOL = register("orange_wool");
    public static final Item PINK_WOOL = register("pink_wool");
    public static final Item PISTON = register("piston");
    public static final Item POWERED_RAIL = register("powered_rail");
    public static final Item PRISMARINE_SHARD = register("prismarine_shard");
    public static final Item PUMPKIN_PIE = register("pumpkin_pie");
    public static final Item PURPLE_WOOL = register("purple_wool");
    public static final Item RABBIT_FOOT = register("rabbit_foot");
    public static final Item RAIL = register("rail");
    public static final Item REDSTONE = register("redstone");
    public static final Item RED_WOOL = register("red_wool");
    public static final Item SADDLE = register("saddle");
    public static final Item SHEARS = register("shears");
    public static final Item SHIELD = register("shield");
    public static final Item SMOKER = register("smoker");
    public static final Item SNOWBALL = register("snowball");
    public static final Item SPYGLASS = register("spyglass");
    public static final Item STICK = register("stick");
    public static final Item STONE = register("stone");
    public static final Item STONE_PICKAXE = register("stone_pickaxe");
    public static final Item STONE_SWORD = register("stone_sword");
    public static final Item STRING = register("string");
    public static final Item TORCH = register("torch");
    public static final Item WHEAT = register("wheat");
    public static final Item WHITE_WOOL = register("white_wool");
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe");
    public static final Item WOODEN_SWORD = register("wooden_sword");
    public static final Item YELLOW_WOOL = register("yellow_wool");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item TROPICAL_FISH = register("tropical_fish");
    public static final Item PUFFERFISH = register("pufferfish");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item FISHING_ROD = register("fishing_rod");
    public static final Item BOW = register("bow");
    public static final Item LILY_PAD = register("lily_pad");
    public static final Item INK_SAC = register("ink_sac");

    static {
        // Tag contents are added in code here, while in the game #minecraft:fishes is loaded from
        // data and a TagKey holds no items of its own.
        ItemTags.FISHES.add(COD);
        ItemTags.FISHES.add(SALMON);
        ItemTags.FISHES.add(TROPICAL_FISH);
        ItemTags.FISHES.add(PUFFERFISH);
    }

    private Items() {
    }

    public static Item register(String id) {
        Item existing = BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.withDefaultNamespace(id));
        // Returns the item already registered under the id when there is one, where the game's
        // Items.register always registers and a duplicate id fails.
        return existing != null ? existing : BuiltInRegistries.ITEM.register(id, new Item(id));
    }
}
