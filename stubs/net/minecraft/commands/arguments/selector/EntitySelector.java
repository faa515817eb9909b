// Stand-in for the host's EntitySelector.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * A player name or an entity's UUID, or @s (the source's entity), @p (the nearest player in the source's level), @a (every
 * player) or @e (every living entity in the source's level); no [..] filters.
 */
public class EntitySelector {
    @Nullable
    private final String playerName;
    private final char kind;

    public EntitySelector(@Nullable String playerName, char kind) {
        this.playerName = playerName;
        this.kind = kind;
    }

    /**
     * No permission check is made here, where the game refuses @ selectors from a source without
     * permission level 2.
     */
    public List<Entity> findEntities(CommandSourceStack source) {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        List<Entity> found = new ArrayList<>();
        if (playerName != null) {
            players.stream().filter(p -> playerName.equals(p.m_36316_().getName())).forEach(found::add);
            UUID uuid = uuid(playerName);
            for (ServerLevel level : source.m_81377_().m_129785_()) {
                Entity entity = uuid == null ? null : level.m_8791_(uuid);
                if (entity != null) {
                    found.add(entity);
                }
            }
        } else if (kind == 's') {
            if (source.m_81373_() != null) {
                found.add(source.m_81373_());
            }
        } else if (kind == 'p') {
            players.stream().filter(p -> p.m_9236_() == source.m_81372_())
                    .min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_())))
                    .ifPresent(found::add);
        } else if (kind == 'a') {
            found.addAll(players);
        } else {
            // @e searches only the source's level, inside this box, where the game's unfiltered @e
            // searches every level.
            double far = 3.0E7D;
            found.addAll(source.m_81372_().m_6249_(null, new AABB(-far, -far, -far, far, far, far), Entity::m_6084_));
        }
        return found;
    }

    @Nullable
    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
