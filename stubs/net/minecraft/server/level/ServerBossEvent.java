// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Prints `[NAME bossbar] text` when shown or renamed, `[NAME bossbar removed]` when taken away. */
public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    @Override
    public void setName(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        super.setName(name);
        if (changed) players.forEach(this::show);
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            show(player);
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) {
            player.getServer().print("[" + player.getGameProfile().name() + " bossbar removed]");
        }
    }

    public void removeAllPlayers() {
        new ArrayList<>(players).forEach(this::removePlayer);
    }

    public Collection<ServerPlayer> getPlayers() {
        return players;
    }

    private void show(ServerPlayer player) {
        player.getServer().print("[" + player.getGameProfile().name() + " bossbar] " + name.getString());
    }
}
