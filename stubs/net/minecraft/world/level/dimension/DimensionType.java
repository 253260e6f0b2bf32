// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasCeiling) {
}
