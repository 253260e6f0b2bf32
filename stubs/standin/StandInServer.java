// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Stand-in of a NeoForge dedicated server (shared/HOST.md): loads the mod as NeoForge would, keeps a
 * flat world and the players' state, and turns console lines into what the server and the players'
 * clients would do. It does none of the mod's work.
 */
public final class StandInServer {
    private static final Pattern STATE = Pattern.compile("([a-z0-9_:]+)(?:\\[(.*)])?");
    private final MinecraftServer server;
    private final List<Class<?>> subscribers = new ArrayList<>();
    /** The players who logged out in this run, by name. */
    private final Map<String, ServerPlayer> offline = new HashMap<>();
    private boolean frozen;
    private boolean stopped;

    /** Boots the mod and the server in the game folder dir; owner names a singleplayer owner, or null. */
    public StandInServer(Path dir, String owner, PrintStream out) throws Exception {
        // The registries fill as their holders load, as the game's bootstrap does before any mod.
        List.of(Blocks.AIR, Items.AIR, EntityType.ZOMBIE, net.minecraft.sounds.SoundEvents.EXPERIENCE_ORB_PICKUP);
        // Nothing in this host posts on the mod bus, so mod-bus events such as
        // FMLCommonSetupEvent, which NeoForge sends during loading, never reach the mod.
        IEventBus modBus = BusBuilder.builder().build();
        FMLPaths.GAMEDIR.set(dir);
        FMLPaths.CONFIGDIR.set(dir.resolve("config"));
        Files.createDirectories(dir.resolve("config"));
        Map<String, String> modsToml = readModsToml();
        for (String config : modsToml.getOrDefault("mixins", "").split(",")) {
            if (!config.isBlank()) Mixins.load(config);
        }
        List<Class<?>> modClasses = modClasses();
        ArtifactVersion version = new DefaultArtifactVersion(modsToml.get("version"));
        IModInfo info = new IModInfo() {
            @Override
            public String getModId() {
                return modsToml.get("modId");
            }

            @Override
            public ArtifactVersion getVersion() {
                return version;
            }
        };
        for (Class<?> type : modClasses) {
            if (type.isAnnotationPresent(Mod.class)) {
                // Only a public constructor of exactly (IEventBus, ModContainer) is found;
                // NeoForge also accepts other parameter sets, such as one with Dist or none at
                // all.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(info));
            }
        }
        for (Class<?> type : modClasses) {
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                // Each subscriber class goes on the game bus alone, with no check of its modid or
                // side.
                NeoForge.EVENT_BUS.register(type);
                subscribers.add(type);
            }
        }
        server = new MinecraftServer(dir.resolve("world"), owner, out);
        // Commands are registered once at start; NeoForge posts RegisterCommandsEvent again
        // whenever the command tree is rebuilt, as on a datapack reload.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("run");
        String owner = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) dir = Path.of(args[++i]);
            else if (args[i].equals("--singleplayer")) owner = args[++i];
        }
        StandInServer host = new StandInServer(dir, owner, System.out);
        // Sleeping a flat 50 ms after each tick lets the tick's own time add to the gap, so the
        // rate falls under 20 per second, whereas the real server loop schedules ticks at fixed
        // times.
        Thread clock = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (host) {
                    if (host.stopped) return;
                    if (!host.frozen) host.server.tickServer();
                }
            }
        }, "Server thread");
        clock.setDaemon(true);
        clock.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            synchronized (host) {
                if (!host.handle(line)) break;
            }
        }
        synchronized (host) {
            host.stop();
        }
        System.exit(0);
    }

    public MinecraftServer server() {
        return server;
    }

    /** The mod's metadata: modId, version and the mixin configs, from META-INF/neoforge.mods.toml. */
    private static Map<String, String> readModsToml() throws Exception {
        Map<String, String> values = new java.util.HashMap<>();
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                Matcher m = Pattern.compile("\\s*(\\w+)\\s*=\\s*\"(.*)\"\\s*").matcher(line);
                if (!m.matches()) continue;
                String key = m.group(1).equals("config") ? "mixins" : m.group(1);
                values.merge(key, m.group(2), (a, b) -> key.equals("mixins") ? a + "," + b : a);
            }
        }
        return values;
    }

    /** The classes beside the mod's mods.toml, as NeoForge scans the mod's jar. */
    private static List<Class<?>> modClasses() throws Exception {
        URI toml = StandInServer.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        FileSystem jar = toml.getScheme().equals("jar") ? FileSystems.newFileSystem(toml, Map.of()) : null;
        Path root = Path.of(toml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                name = name.substring(0, name.length() - ".class".length());
                if (name.startsWith("com.sytelix.")) classes.add(Class.forName(name, false, StandInServer.class.getClassLoader()));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }

    /** Runs one console line; false once the server is to stop. */
    public boolean handle(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return true;
        try {
            ServerPlayer player = server.getPlayerByName(w[0]);
            switch (player != null && w.length > 1 ? "player" : w[0]) {
                case "stop" -> {
                    return false;
                }
                case "player" -> act(player, w, line.stripLeading().substring(w[0].length()).stripLeading());
                case "login" -> login(w);
                case "logout" -> logout(player(w[1]));
                case "op" -> player(w[1]).setPermissionLevel(4);
                case "tick" -> {
                    switch (w[1]) {
                        case "freeze" -> frozen = true;
                        case "unfreeze" -> frozen = false;
                        case "step" -> tick(Integer.parseInt(w[2]));
                        default -> throw new IllegalArgumentException("tick freeze|unfreeze|step N");
                    }
                }
                case "setblock" -> level(w, 5).setBlock(pos(w, 1), state(w[4]));
                case "biome" -> server.overworld().setBiome(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                        ResourceKey.create(Registries.BIOME, Identifier.parse(w[3])));
                case "summon" -> summon(entityType(w[1]), level(w, 5), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]));
                case "show" -> show(player(w[1]));
                default -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
            }
        } catch (RuntimeException e) {
            server.print("! " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        return true;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Logs nobody out: posts ServerStoppingEvent and leaves the mod's handlers. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        subscribers.forEach(NeoForge.EVENT_BUS::unregister);
    }

    /** A player who logs out comes back as they left, as a real server loads its player data. */
    private void login(String[] w) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8));
        ServerPlayer back = offline.remove(w[1]);
        ServerPlayer player = back != null ? back : new ServerPlayer(server, server.overworld(), new GameProfile(id, w[1]));
        for (int i = 2; i < w.length; i++) {
            if (w[i].startsWith("lang=")) player.setLanguage(w[i].substring(5));
            else player.setGameMode(GameType.valueOf(w[i].toUpperCase()));
        }
        if (back == null) player.setPos(0.5, Level.GROUND + 1, 0.5);
        // No PlayerLoggedInEvent is posted here, though NeoForge posts one on each join and logout
        // below does post PlayerLoggedOutEvent.
        server.getPlayerList().getPlayers().add(player);
        player.level().addFreshEntity(player);
        server.print(w[1] + " joined the game");
    }

    private void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        player.level().removeEntity(player);
        offline.put(player.getGameProfile().name(), player);
        server.print(player.getGameProfile().name() + " left the game");
    }

    /** A player's action: the console lines that start with an online player's name. */
    private void act(ServerPlayer p, String[] w, String rest) {
        String args = rest.substring(w[1].length()).stripLeading(); // a trailing space is kept for `tab`
        if (w[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(source(p), rest.strip());
            return;
        }
        switch (w[1]) {
            case "say" -> p.connection.handleChat(new ServerboundChatPacket(args.strip()));
            case "tab" -> {
                String partial = args.startsWith("/") ? args.substring(1) : args;
                var parse = server.getCommands().getDispatcher().parse(partial, source(p));
                List<Suggestion> list = server.getCommands().getDispatcher().getCompletionSuggestions(parse).join().getList();
                server.print("[" + name(p) + " tab] " + list.stream().map(Suggestion::getText).collect(Collectors.joining(" ")));
            }
            case "move" -> {
                ServerLevel level = level(w, 5);
                if (level != p.level()) p.teleportTo(level, 0, 0, 0, java.util.Set.of(), p.getYRot(), p.getXRot(), true);
                p.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "look" -> p.setRot(w.length > 3 ? Float.parseFloat(w[3]) : p.getYRot(), Float.parseFloat(w[2]));
            case "sneak" -> p.setShiftKeyDown(w[2].equals("on"));
            case "sprint" -> p.setSprinting(w[2].equals("on"));
            case "swing" -> p.swing();
            // A jump only counts in the stats; the player does not move.
            case "jump" -> p.getStats().increment(Stats.CUSTOM.get(Stats.JUMP), 1);
            // Eating raises the food level alone, capped at 20, with no saturation and no item
            // used up.
            case "eat" -> p.getFoodData().setFoodLevel(Math.min(20, p.getFoodData().getFoodLevel() + Integer.parseInt(w[2])));
            case "mode" -> p.setGameMode(GameType.valueOf(w[2].toUpperCase()));
            case "lang" -> p.setLanguage(w[2]);
            case "break" -> {
                BlockPos pos = pos(w, 2);
                BlockState state = p.level().getBlockState(pos);
                if (!NeoForge.EVENT_BUS.post(new BreakBlockEvent(p, pos, state)).isCanceled()) {
                    // A break sets air with no drops, no experience and no tool or game mode
                    // check, unlike a real break.
                    p.level().setBlock(pos, Blocks.AIR.defaultBlockState());
                }
            }
            case "place" -> {
                BlockPos pos = pos(w, 2);
                BlockState old = p.level().getBlockState(pos);
                BlockState placed = state(w[5]);
                // The placed block takes no item from the player's inventory.
                p.level().setBlock(pos, placed);
                if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(pos, old, placed, p)).isCanceled()) {
                    p.level().setBlock(pos, old);
                }
            }
            case "craft" -> {
                ItemStack crafted = stack(w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                // No recipe is checked and no ingredient is used up; the inventory gets a copy and
                // the event gets the crafted stack.
                p.getInventory().add(crafted.copyWithCount(crafted.getCount()));
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, crafted));
            }
            case "fish" -> {
                List<ItemStack> drops = new ArrayList<>();
                for (String id : Arrays.copyOfRange(w, 2, w.length)) drops.add(stack(id, 1));
                // The handlers get the drops list itself, so their edits change what lands in the
                // inventory; the drops go straight there, not as item entities pulled by a hook.
                NeoForge.EVENT_BUS.post(new ItemFishedEvent(p, drops));
                drops.forEach(d -> p.getInventory().add(d.copyWithCount(d.getCount())));
            }
            case "attack" -> attack(p, target(p, w[2]), w.length > 3 ? Float.parseFloat(w[3]) : (float) p.getAttributeValue(
                    net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
            case "kill" -> {
                LivingEntity mob = summon(entityType(w[2]), p.level(), p.getX() + 1, p.getY(), p.getZ());
                mob.setHealth(0);
                die(mob, new DamageSource(DamageType.PLAYER_ATTACK, p));
            }
            case "throw" -> {
                Inventory inventory = p.getInventory();
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    if (inventory.getItem(i).is(Items.SNOWBALL)) {
                        inventory.getItem(i).shrink(1);
                        break;
                    }
                }
                Snowball snowball = new Snowball(p.level());
                snowball.setOwner(p);
                // No snowball flies or is spawned: the impact on the named player is posted at
                // once, even if no snowball was in the inventory.
                NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(snowball, new EntityHitResult(player(w[2]))));
            }
            case "drop" -> {
                ItemStack dropped = stack(w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                Inventory inventory = p.getInventory();
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    if (inventory.getItem(i).is(dropped.getItem())) {
                        int taken = Math.min(inventory.getItem(i).getCount(), dropped.getCount());
                        inventory.getItem(i).shrink(taken);
                        break;
                    }
                }
                p.drop(dropped, false);
            }
            case "give" -> p.getInventory().add(stack(w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hold" -> {
                ItemStack held = p.getMainHandItem();
                p.getInventory().setItem(p.getInventory().selected, stack(w[2], 1));
                p.getInventory().add(held);
            }
            default -> throw new IllegalArgumentException("Unknown action: " + w[1]);
        }
    }

    /** A hit: AttackEntityEvent, then the damage, LivingDamageEvent.Post and, at 0 health, the death. */
    private void attack(ServerPlayer attacker, Entity target, float damage) {
        // Damage comes straight off health, with no armor, effects, attack cooldown or
        // invulnerability time, and of NeoForge's damage events only LivingDamageEvent.Post is
        // posted, not LivingIncomingDamageEvent or Pre.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(attacker, target)).isCanceled()
                || !(target instanceof LivingEntity living) || target.isInvulnerable()) {
            return;
        }
        float before = living.getHealth();
        living.setHealth(before - damage);
        living.hurtTime = 10;
        DamageSource source = new DamageSource(DamageType.PLAYER_ATTACK, attacker);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(living, source, before - living.getHealth()));
        if (living.getHealth() <= 0) {
            die(living, source);
        }
    }

    private void die(LivingEntity entity, DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)).isCanceled()) {
            return;
        }
        if (entity instanceof ServerPlayer dead) {
            server.print(name(dead) + " was slain by " + (source.getEntity() != null ? source.getEntity().getPlainName() : "magic"));
            // A dead player respawns at once in the overworld keeping inventory and experience,
            // with nothing dropped and no respawn event posted.
            dead.teleportTo(server.overworld(), 0.5, Level.GROUND + 1, 0.5, java.util.Set.of(), 0, 0, true);
            dead.setHealth(dead.getMaxHealth());
            dead.getFoodData().setFoodLevel(20);
            dead.getActiveEffectsMap().clear();
        } else {
            // A dead mob is removed with no drops or experience.
            entity.discard();
        }
    }

    private Entity target(ServerPlayer attacker, String name) {
        ServerPlayer player = server.getPlayerByName(name);
        if (player != null) return player;
        EntityType<?> type = entityType(name);
        return attacker.level().getEntities().stream()
                .filter(e -> e.getType() == type && e instanceof LivingEntity && e.isAlive())
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(attacker)))
                .orElseThrow(() -> new IllegalArgumentException("No " + name + " in " + attacker.level().dimension().identifier()));
    }

    private LivingEntity summon(EntityType<?> type, ServerLevel level, double x, double y, double z) {
        // Only entity types that create a Mob can be summoned here; any other type throws.
        if (!(type.create(level) instanceof Mob mob)) throw new IllegalArgumentException("Can't summon " + type);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private void show(ServerPlayer p) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (!p.getInventory().getItem(i).isEmpty()) items.add(p.getInventory().getItem(i).toString());
        }
        server.print("[show " + name(p) + "] pos " + String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", p.getX(), p.getY(), p.getZ())
                + " in " + p.level().dimension().identifier() + ", " + p.gameMode().name().toLowerCase()
                + ", health " + p.getHealth() + "/" + p.getMaxHealth() + ", food " + p.getFoodData().getFoodLevel()
                + ", xp " + p.experienceLevel + ", effects " + p.getActiveEffectsMap().entrySet().stream()
                        .map(e -> e.getKey().value().getDescriptionId().replace("effect.minecraft.", "") + "(" + e.getValue().getDuration() + ")")
                        .toList()
                + ", hand " + p.getMainHandItem() + ", inventory " + items);
    }

    private CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(server, player, LevelBasedPermissionSet.forLevel(player.getPermissionLevel()), false);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    private static String name(ServerPlayer player) {
        return player.getGameProfile().name();
    }

    /** The level named at w[i] (overworld by default). */
    private ServerLevel level(String[] w, int i) {
        if (w.length <= i) return server.overworld();
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(w[i])));
        if (level == null) throw new IllegalArgumentException("Unknown dimension " + w[i]);
        return level;
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    /** `id[prop=value,...]`, e.g. wheat[age=7]. */
    private static BlockState state(String text) {
        Matcher m = STATE.matcher(text);
        if (!m.matches()) throw new IllegalArgumentException("Bad block state " + text);
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(m.group(1)));
        if (block == null) throw new IllegalArgumentException("Unknown block " + m.group(1));
        BlockState state = block.defaultBlockState();
        if (m.group(2) != null) {
            for (String pair : m.group(2).split(",")) {
                String[] kv = pair.split("=");
                state = withValue(state, block.getProperties().stream().filter(p -> p.getName().equals(kv[0])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(block + " has no property " + kv[0])), kv[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        T value = property.parse(text);
        if (value == null) throw new IllegalArgumentException("Bad value " + text + " for " + property.getName());
        return state.setValue(property, value);
    }

    /** `id` or `id[enchanted]`. */
    private static ItemStack stack(String text, int count) {
        boolean enchanted = text.endsWith("[enchanted]");
        String id = enchanted ? text.substring(0, text.length() - "[enchanted]".length()) : text;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        ItemStack stack = new ItemStack(item, count);
        stack.setEnchanted(enchanted);
        return stack;
    }

    private static EntityType<?> entityType(String id) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id));
        if (type == null) throw new IllegalArgumentException("Unknown entity type " + id);
        return type;
    }
}
