// Stand-in of brigadier for the project's stand-in server: a parsed line handed to a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() { return source; }

    /** The line that was parsed. */
    public String getInput() { return input; }

    public Command<S> getCommand() { return command; }

    /** The parsed value of an argument; IllegalArgumentException if absent or of another class. */
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a "
                    + (value == null ? "null" : value.getClass().getName()) + ", not " + clazz.getName());
        }
        return clazz.cast(value);
    }
}
