// Stand-in for brigadier's CommandDispatcher: registers command trees and runs a typed command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> parsed = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                // The first child in registration order that takes the word wins, so an argument
                // node listed before a literal sibling swallows its word; brigadier prefers a
                // literal that matches.
                if (child.getRequirement().test(source) && child.accept(word, parsed)) {
                    node = child;
                    break;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            children = node.getArguments();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, parsed));
    }
}
