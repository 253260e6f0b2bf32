// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public BlockPos below() {
        return new BlockPos(getX(), getY() - 1, getZ());
    }

    /** 26 bits of x, 26 of z, 12 of y, as the real game packs them. */
    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getZ() & 0x3FFFFFFL) << 12 | ((long) getY() & 0xFFFL);
    }
}
