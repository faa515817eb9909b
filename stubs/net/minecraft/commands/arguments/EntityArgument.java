// Stand-in for the host's EntityArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument m_91449_() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument m_91460_() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument(true, true);
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        // Takes the first match, where the game's single-entity lookup throws when a selector
        // matches more than one entity.
        return m_91461_(context, name).iterator().next();
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<Entity> entities = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (entities.isEmpty()) {
            throw new CommandSyntaxException(new LiteralMessage("No entity was found"));
        }
        return entities;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        // Returns the first player among the matches, where the game's lookup throws unless
        // exactly one player matches.
        for (Entity entity : context.getArgument(name, EntitySelector.class).findEntities(context.getSource())) {
            if (entity instanceof ServerPlayer player) {
                return player;
            }
        }
        throw new CommandSyntaxException(new LiteralMessage("No player was found"));
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) {
                throw reader.error("Invalid name or UUID");
            }
            return new EntitySelector(name, 'n');
        }
        reader.skip();
        char kind = reader.canRead() ? reader.peek() : ' ';
        // @r falls into the unknown-type error here, though the game accepts it as a random
        // player.
        String problem = "spae".indexOf(kind) < 0 ? "Unknown selector type '@" + kind + "'"
                : playersOnly && kind == 'e' ? "Only players may be affected by this command, but the provided selector includes entities"
                : single && (kind == 'a' || kind == 'e') ? "Only one " + (playersOnly ? "player" : "entity")
                        + " is allowed, but the provided selector allows more than one"
                : null;
        if (problem != null) {
            reader.setCursor(start);
            throw reader.error(problem);
        }
        reader.skip();
        return new EntitySelector(null, kind);
    }
}
