// Stand-in for the host's PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    /** The online players; the host adds a player here when it logs in. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** Host hook: a player's advancements by UUID, the same for each server player it logs in or respawns as. */
    public PlayerAdvancements advancements(UUID player) {
        return advancements.computeIfAbsent(player, id -> new PlayerAdvancements());
    }
}
