// Stand-in host: Brigadier's CommandContext, written from the mod's callers.
package com.mojang.brigadier.context;

public record CommandContext<S>(S source) {
    public S getSource() {
        return source;
    }
}
