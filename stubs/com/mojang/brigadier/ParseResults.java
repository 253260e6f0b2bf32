// Stand-in of brigadier for the project's stand-in server: the outcome of parsing one command line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /** Source, matched nodes and parsed arguments. */
    public CommandContextBuilder<S> getContext() { return context; }

    /** The whole line ({@code getString()}), with the cursor where parsing stopped. */
    public ImmutableStringReader getReader() { return reader; }

    /** Errors of the argument nodes that failed where parsing stopped. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
