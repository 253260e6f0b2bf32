// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();

    static RandomSource create() {
        Random random = new Random();
        return random::nextLong;
    }
}
