/*
 * Horizontally facing block that opens the spin tuning menu when a player uses it. Its state has
 * one FACING property: it is added in the state-definition builder, defaults to NORTH in the
 * constructor, and is set from the placement context when placed. Using the block on the side
 * where f_46443_ is false builds a SpinTuningMenu tied to this level and position and opens it for
 * the ServerPlayer through Forge's NetworkHooks.
 */
package com.alrevio.spinmysuperman.block;

import com.alrevio.spinmysuperman.menu.SpinTuningMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class SpinTuningTableBlock extends HorizontalDirectionalBlock {
    /**
     * Reuses the parent's DirectionProperty f_54117_ under the name FACING, so the placement and
     * state code below can refer to it by this name.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public SpinTuningTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be added to this StateDefinition builder; otherwise setting it in the
        // constructor or at placement would not match a property of this block's states.
        builder.m_61104_(FACING);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The menu is opened only when f_46443_ is false and the player really is a ServerPlayer,
        // which the NetworkHooks call requires.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The factory ignores its own player argument and binds the menu to this level and pos
            // through ContainerLevelAccess. The title comes from the
            // container.spinmysuperman.spin_tuning string key.
            MenuProvider provider = new SimpleMenuProvider(
                    (id, inv, p) -> new SpinTuningMenu(id, inv, ContainerLevelAccess.m_39289_(level, pos)),
                    Component.m_237115_("container.spinmysuperman.spin_tuning"));
            // The BlockPos overload of openScreen also sends pos to the client along with the
            // menu.
            NetworkHooks.openScreen(serverPlayer, provider, pos);
        }
        // The result comes from the same f_46443_ flag that gated the opening, so both branches
        // return through a single call.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
