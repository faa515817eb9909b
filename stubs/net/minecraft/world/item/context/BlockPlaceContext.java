// Stand-in for the host's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_8083_(),
                context.m_43719_());
        BlockPos clicked = context.m_8083_();
        // Ignores the held item; the game's class passes this context so the item can also decide.
        if (context.m_43725_().m_8055_(clicked).m_247087_()) {
            placePos = clicked;
        } else {
            placePos = switch (context.m_43719_()) {
                case DOWN -> clicked.m_7918_(0, -1, 0);
                case UP -> clicked.m_7918_(0, 1, 0);
                case NORTH -> clicked.m_7918_(0, 0, -1);
                case SOUTH -> clicked.m_7918_(0, 0, 1);
                case WEST -> clicked.m_7918_(-1, 0, 0);
                case EAST -> clicked.m_7918_(1, 0, 0);
            };
        }
    }

    @Override
    public BlockPos m_8083_() {
        return placePos;
    }
}
