// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);

    /** A registered value with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public boolean is(ResourceKey<T> other) {
            return key == other;
        }
    }
}
