// Stand-in host: Brigadier's CommandDispatcher, for one-word literal commands.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new HashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
        return command;
    }

    /** Runs the command named by the input; a source that fails its requirement doesn't see it. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Only a whole-input literal is found; Brigadier parses words and arguments.
        LiteralArgumentBuilder<S> command = literals.get(input);
        if (command == null || !command.getRequirement().test(source)) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.getCommand().applyAsInt(new CommandContext<>(source));
    }
}
