// Stand-in of brigadier for the project's stand-in server: what a node runs once a line is parsed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /** Returns a result number (1 usually means success, 0 failure). */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
