// Stand-in of brigadier for the project's stand-in server: a single word (letters, digits, _ - . +).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private static final StringArgumentType WORD = new StringArgumentType();

    private StringArgumentType() {}

    public static StringArgumentType word() { return WORD; }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        // An empty word throws here, whereas brigadier's word() returns the empty string and
        // leaves any error to later parsing.
        if (word.isEmpty()) throw new CommandSyntaxException("Expected word", reader);
        return word;
    }
}
