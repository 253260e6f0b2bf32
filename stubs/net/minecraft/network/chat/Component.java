// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    /** Without the client's language files a translatable text shows as its key. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text: own text then the appended parts. */
    String getString();

    MutableComponent copy();
}
