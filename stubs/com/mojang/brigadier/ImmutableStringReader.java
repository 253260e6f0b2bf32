// Stand-in of brigadier for the project's stand-in server: read-only view of a cursor over a command line.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    /** The whole line. */
    String getString();

    int getCursor();

    /** The text from the cursor to the end. */
    String getRemaining();

    boolean canRead();

    char peek();
}
