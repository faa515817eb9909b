// Stand-in for the host's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses a command line (without the leading '/') and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.error != null) {
            throw parse.error;
        }
        if (parse.node.getCommand() == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"), input, input.length());
        }
        return parse.node.getCommand().run(new CommandContext<>(source, parse.arguments));
    }

    /** Completions for the last word of a command line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // This stub suggests from just after the last space, so a greedy argument or anything
        // holding a space is cut short; Brigadier instead parses the input up to the cursor and
        // asks the node reached there.
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (start > 0) {
            Parse<S> parse = parse(root, new StringReader(input.substring(0, start - 1)), source, arguments);
            if (parse.error != null) {
                return CompletableFuture.completedFuture(new Suggestions(List.of()));
            }
            node = parse.node.getRedirect() != null ? parse.node.getRedirect() : parse.node;
            arguments = parse.arguments;
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        Set<String> texts = new LinkedHashSet<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                try {
                    texts.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // A provider that cannot suggest here adds nothing.
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(texts)));
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
                            CommandSyntaxException error) {
    }

    /** Tries the relevant children in order; the first full match wins, else the error that got furthest. */
    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        Parse<S> failure = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            Parse<S> result;
            try {
                Object value = child.parse(childReader);
                if (value != null) {
                    childArguments.put(child.getName(), value);
                }
                if (!childReader.canRead()) {
                    return new Parse<>(child, childArguments, childReader.getCursor(), null);
                }
                if (childReader.peek() != ' ') {
                    throw childReader.error("Expected whitespace to end one argument, but found trailing data");
                }
                childReader.skip();
                CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
                result = parse(next, childReader, source, childArguments);
            } catch (CommandSyntaxException e) {
                result = new Parse<>(child, childArguments, e.getCursor(), e);
            }
            // This stub keeps the first error-free child at once, whereas Brigadier weighs all
            // candidate parses and prefers one that used up the input.
            if (result.error == null) {
                return result;
            }
            if (failure == null || result.cursor > failure.cursor) {
                failure = result;
            }
        }
        if (failure != null) {
            return failure;
        }
        String message = start == 0 ? "Unknown command" : "Incorrect argument for command";
        return new Parse<>(node, arguments, start,
                new CommandSyntaxException(new LiteralMessage(message), reader.getString(), start));
    }
}
