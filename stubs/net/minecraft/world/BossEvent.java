// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    protected Component name;
    protected float progress = 1.0f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    /**
     * Unlike the real BossEvent, this constructor takes no UUID, and the bar keeps no id.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setColor(BossBarColor color) {
        this.color = color;
    }
}
