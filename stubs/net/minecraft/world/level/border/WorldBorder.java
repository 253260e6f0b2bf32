// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.border;

/** The vanilla default border: 59,999,968 blocks wide around 0 0. */
public class WorldBorder {
    private final double size = 5.9999968E7;

    public double getMinX() {
        return -size / 2;
    }

    public double getMaxX() {
        return size / 2;
    }

    public double getMinZ() {
        return -size / 2;
    }

    public double getMaxZ() {
        return size / 2;
    }
}
