// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new);
    public static final EntityType<Entity> PLAYER = register("player", null);
    /**
     * Item and snowball have no factory here, so create gives null for them; the real types can
     * create both.
     */
    public static final EntityType<Entity> ITEM = register("item", null);
    public static final EntityType<Entity> SNOWBALL = register("snowball", null);
    public static final EntityType<Mob> AXOLOTL = register("axolotl", Mob::new);
    public static final EntityType<Mob> BLAZE = register("blaze", Mob::new);
    public static final EntityType<Mob> CAMEL = register("camel", Mob::new);
    public static final EntityType<Mob> CAT = register("cat", Mob::new);
    public static final EntityType<Mob> CHICKEN = register("chicken", Mob::new);
    public static final EntityType<Mob> COW = register("cow", Mob::new);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new);
    public static final EntityType<Mob> DONKEY = register("donkey", Mob::new);
    public static final EntityType<Mob> DROWNED = register("drowned", Mob::new);
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new);
    public static final EntityType<Mob> FOX = register("fox", Mob::new);
    public static final EntityType<Mob> FROG = register("frog", Mob::new);
    public static final EntityType<Mob> GHAST = register("ghast", Mob::new);
    public static final EntityType<Mob> GOAT = register("goat", Mob::new);
    public static final EntityType<Mob> HORSE = register("horse", Mob::new);
    public static final EntityType<Mob> HUSK = register("husk", Mob::new);
    public static final EntityType<Mob> MOOSHROOM = register("mooshroom", Mob::new);
    public static final EntityType<Mob> OCELOT = register("ocelot", Mob::new);
    public static final EntityType<Mob> PANDA = register("panda", Mob::new);
    public static final EntityType<Mob> PARROT = register("parrot", Mob::new);
    public static final EntityType<Mob> PHANTOM = register("phantom", Mob::new);
    public static final EntityType<Mob> PIG = register("pig", Mob::new);
    public static final EntityType<Mob> PIGLIN = register("piglin", Mob::new);
    public static final EntityType<Mob> POLAR_BEAR = register("polar_bear", Mob::new);
    public static final EntityType<Mob> RABBIT = register("rabbit", Mob::new);
    public static final EntityType<Mob> SHEEP = register("sheep", Mob::new);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new);
    public static final EntityType<Mob> SNIFFER = register("sniffer", Mob::new);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new);
    public static final EntityType<Mob> STRAY = register("stray", Mob::new);
    public static final EntityType<Mob> TURTLE = register("turtle", Mob::new);
    public static final EntityType<Mob> VILLAGER = register("villager", Mob::new);
    public static final EntityType<Mob> WARDEN = register("warden", Mob::new);
    public static final EntityType<Mob> WITCH = register("witch", Mob::new);
    public static final EntityType<Mob> WOLF = register("wolf", Mob::new);

    private final String id;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(id, factory));
    }

    /**
     * Gives the bare path, such as "zombie", as a String; the real getKey gives a namespaced
     * identifier.
     */
    public static String getKey(EntityType<?> type) {
        return type.id;
    }

    /** A new entity of this type, or null for types the console cannot summon. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public Component getDescription() {
        return Component.translatable("entity.minecraft." + id);
    }

    @Override
    public String toString() {
        return id;
    }
}
