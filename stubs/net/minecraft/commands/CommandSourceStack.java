// Stand-in host: Minecraft 1.20.1's CommandSourceStack, written from the mod's callers.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    /** What sendSuccess told this source. */
    public final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * broadcastToOps is ignored; Minecraft also tells other online operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        feedback.add(message.get());
    }
}
