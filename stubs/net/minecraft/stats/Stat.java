// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
