// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The server: its levels, players, command dispatcher, task queue and clock; what players see is printed. */
public class MinecraftServer implements Executor {
    private final PrintStream out;
    private final Path worldPath;
    private final String singleplayerOwner;
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands = new Commands();
    private int tickCount;

    /** singleplayerOwner: the owner of an integrated server, or null for a dedicated one. */
    public MinecraftServer(Path worldPath, String singleplayerOwner, PrintStream out) {
        this.worldPath = worldPath;
        this.singleplayerOwner = singleplayerOwner;
        this.out = out;
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    /** A line as a player or the console would read it, colour codes left out. */
    public void print(String line) {
        synchronized (out) {
            out.println(line.replaceAll("\u00a7.", ""));
            out.flush();
        }
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public boolean isSingleplayer() {
        return singleplayerOwner != null;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return singleplayerOwner != null && singleplayerOwner.equalsIgnoreCase(player.name());
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's source: permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, LevelBasedPermissionSet.OWNER, false);
    }

    /** One tick: the queued tasks, then ServerTickEvent.Pre, then the entities' own clocks. */
    public void tickServer() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) {
            for (Entity entity : new java.util.ArrayList<>(level.getEntities())) {
                if (entity instanceof LivingEntity living) living.baseTick();
                if (entity instanceof ItemEntity item) item.tickAge();
            }
        }
    }

    public ServerPlayer getPlayerByName(String name) {
        return playerList.getPlayerByName(name);
    }
}
