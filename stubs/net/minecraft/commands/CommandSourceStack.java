// Stand-in for the host's CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Who runs a command, where, with which permission level; its messages go to the output the host gives. */
public class CommandSourceStack {
    private final Consumer<Component> output;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;

    /** entity is null for the server console. */
    public CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, int permissionLevel,
                              MinecraftServer server, @Nullable Entity entity) {
        this.output = output;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    /**
     * Throws a plain-text error, where the host uses its translated player-required error.
     */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * allowLogging is ignored, so no copy goes to operators or the log as in the host.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        output.accept(message.get());
    }

    /**
     * Passed unstyled, where the host colors failures red.
     */
    public void m_81352_(Component message) {
        output.accept(message);
    }
}
