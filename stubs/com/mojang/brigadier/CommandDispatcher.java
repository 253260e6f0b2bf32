// Stand-in of brigadier for the project's stand-in server: holds the command tree, parses, runs and completes lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds a top-level command (merged with one of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /**
     * Walks the tree word by word, words being separated by one space. At each step the usable
     * literal children are tried first, then the usable argument children in the order they were
     * added; the first that matches is taken. Parsing stops at the first word nothing matches;
     * the failures of argument children there are kept in getExceptions().
     */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            int before = reader.getCursor();
            if (node != root) {
                if (!reader.canRead() || reader.peek() != ' ') break;
                reader.skip();
            }
            CommandNode<S> next = null;
            int start = reader.getCursor();
            for (CommandNode<S> child : ordered(node)) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    child.parse(reader, context);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (!(child instanceof LiteralCommandNode)) errors.put(child, e);
                }
            }
            if (next == null) {
                reader.setCursor(before);
                break;
            }
            context.withNode(next, start, reader.getCursor());
            errors.clear();
            node = next;
        }
        return new ParseResults<>(context, reader, errors);
    }

    private static <S> List<CommandNode<S>> ordered(CommandNode<S> node) {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child instanceof LiteralCommandNode) list.add(child);
        for (CommandNode<S> child : node.getChildren()) if (!(child instanceof LiteralCommandNode)) list.add(child);
        return list;
    }

    /** Parses and runs a line in one go. */
    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    /**
     * Runs the command of the last matched node and returns its result. Throws, with the position
     * of the word at fault: the argument's own error if exactly one argument failed there;
     * "Unknown command" if not even the first word matched (or the line is empty);
     * "Incorrect argument for command" for any other unmatched or extra word;
     * "Incomplete command" if the last matched node has no command.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        String input = reader.getString();
        CommandContextBuilder<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            int at = reader.getCursor() + (reader.peek() == ' ' ? 1 : 0);
            if (context.getNodes().isEmpty()) throw new CommandSyntaxException("Unknown command", input, at);
            throw new CommandSyntaxException("Incorrect argument for command", input, at);
        }
        if (context.getNodes().isEmpty()) throw new CommandSyntaxException("Unknown command", input, reader.getCursor());
        Command<S> command = context.getCommand();
        if (command == null) throw new CommandSyntaxException("Incomplete command", input, input.length());
        return command.run(context.build(input));
    }

    /** Completions for the last word of the whole line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    /**
     * Completions for the partial word that ends at cursor (the text after the last space before
     * the cursor, possibly empty). The line before that word must parse fully; then each usable
     * child of the node reached is asked: literals whose name starts with the partial word (case
     * ignored), argument nodes through their SuggestionProvider or else their type's listSuggestions.
     * The result is sorted and without repeats; each Suggestion's getStart() is where the word starts.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String full = parse.getReader().getString();
        String text = full.substring(0, Math.max(0, Math.min(cursor, full.length())));
        S source = parse.getContext().getSource();
        int start = text.lastIndexOf(' ') + 1;
        String before = start == 0 ? "" : text.substring(0, start - 1);
        ParseResults<S> prefix = parse(before, source);
        List<CommandContextBuilder.ParsedNode<S>> nodes = prefix.getContext().getNodes();
        if (prefix.getReader().canRead() || (nodes.isEmpty() && start != 0)) return Suggestions.empty();
        CommandNode<S> parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1).node();
        CommandContext<S> context = prefix.getContext().build(before);

        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(text, start)));
            } catch (CommandSyntaxException e) {
                // a provider that fails offers nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]))
                .thenApply(done -> Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }
}
