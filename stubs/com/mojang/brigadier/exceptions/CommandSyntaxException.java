// Stand-in of brigadier for the project's stand-in server: a command line that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** Remembers the reader's line and cursor, to show where the error is. */
    public CommandSyntaxException(String message, ImmutableStringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message alone, e.g. "Unknown command". */
    public String getRawMessage() { return rawMessage; }

    /** The line, or null when not known. */
    public String getInput() { return input; }

    /** Position in the line, or -1 when not known. */
    public int getCursor() { return cursor; }

    /** Up to ten characters before the error, then "&lt;--[HERE]"; null when the position is not known. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int end = Math.min(cursor, input.length());
        return (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }

    /** A line for the user, e.g. "Unknown command at position 0: &lt;--[HERE]". */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }
}
