// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>();
    public static final Identifier JUMP = Identifier.withDefaultNamespace("jump");

    private Stats() {
    }
}
