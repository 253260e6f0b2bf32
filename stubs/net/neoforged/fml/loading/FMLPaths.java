// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public Path get() {
        return path;
    }

    /** Set by the host at boot. */
    public void set(Path path) {
        this.path = path;
    }
}
