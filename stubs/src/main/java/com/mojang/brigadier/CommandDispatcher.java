// Stand-in for Brigadier's CommandDispatcher: literal nodes only, words split on spaces.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public final class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
        return command;
    }

    /** Runs the command; an unknown or incomplete one throws IllegalArgumentException. */
    public int execute(String input, S source) {
        String[] words = input.trim().split(" +");
        LiteralArgumentBuilder<S> node = roots.get(words[0]);
        for (int i = 1; node != null && i < words.length; i++) node = node.getChild(words[i]);
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
