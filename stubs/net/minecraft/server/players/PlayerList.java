// Stand-in for the host's PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The online players; the host adds a player here when it logs in. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
