// Stand-in of brigadier for the project's stand-in server: what the parser has matched so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    /** A matched node and the part of the line [start, end) it took. */
    public record ParsedNode<S>(CommandNode<S> node, int start, int end) {}

    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<ParsedNode<S>> nodes = new ArrayList<>();

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() { return source; }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, int start, int end) {
        nodes.add(new ParsedNode<>(node, start, end));
        return this;
    }

    public Map<String, Object> getArguments() { return Collections.unmodifiableMap(arguments); }

    public List<ParsedNode<S>> getNodes() { return Collections.unmodifiableList(nodes); }

    /** The command of the last matched node, or null (none matched, or it has no command). */
    public Command<S> getCommand() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).node().getCommand();
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), getCommand());
    }
}
