/*
 * Registers a Brigadier command tree named spinmob, gated by a requires check on m_6761_(2), with
 * set, reload, status and list branches. set forces spin or normal mode on chosen non-player
 * living entities through SpinMobSystem. status prints one line of a mob's spin data and
 * definition. reload calls the server's m_129861_ and confirms once the returned future completes,
 * and list reports how many definitions the manager holds.
 */
package com.alrevio.spinmysuperman.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinition;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinitionManager;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.spinmob.system.SpinMobSystem;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class SpinMobCommands {
    public static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        // The argument names targets, mode and target must match the names read back in the
        // executes lambdas; mode suggests spin and normal but accepts any word, which set then
        // checks.
        dispatcher.register(Commands.m_82127_("spinmob")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("mode", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82967_(new String[]{"spin", "normal"}, builder))
                                        .executes(ctx -> {
                                            return set(ctx.getSource(),
                                                    EntityArgument.m_91461_(ctx, "targets"),
                                                    StringArgumentType.getString(ctx, "mode"));
                                        }))))
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> reload(ctx.getSource())))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    return status(ctx.getSource(),
                                            EntityArgument.m_91452_(ctx, "target"));
                                })))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> list(ctx.getSource()))));
    }

    private static int set(final CommandSourceStack source, final Collection<? extends Entity> targets,
                           final String raw) {
        // Matching ignores case, so SPIN or Normal also work; any other word sends an error and
        // returns 0 before any entity is touched.
        final boolean spin = raw.equalsIgnoreCase("spin");
        final boolean normal = raw.equalsIgnoreCase("normal");
        if (!spin && !normal) {
            source.m_81352_(Component.m_237113_("模式必須是 spin 或 normal。"));
            return 0;
        }

        int changed = 0;
        for (final Entity entity : targets) {
            // Players and non-living entities are skipped silently, so a selector matching one
            // player and one mob returns 1.
            if (entity instanceof LivingEntity living && !(living instanceof Player)) {
                SpinMobSystem.forceMode(living, spin);
                changed++;
            }
        }
        // Copied into a final local because changed is reassigned in the loop, and the message
        // lambda can capture only effectively final variables.
        final int result = changed;
        source.m_288197_(() -> Component.m_237113_("已更新 " + result + " 個生物的陀螺狀態。"), true);
        return changed;
    }

    private static int reload(final CommandSourceStack source) {
        final MinecraftServer server = source.m_81377_();
        // Returns 1 at once; thenRun sends the confirmation only after the future completes
        // normally, so nothing is sent if it fails.
        server.m_129861_(server.m_129891_().m_10523_())
                .thenRun(() -> source.m_288197_(() -> Component.m_237113_("旋轉生物 JSON 已重新載入。"), true));
        return 1;
    }

    private static int status(final CommandSourceStack source, final Entity entity) {
        if (!(entity instanceof LivingEntity living) || living instanceof Player) {
            source.m_81352_(Component.m_237113_("目標不是可用的非玩家生物。"));
            return 0;
        }
        final SpinMobData data = SpinMobDataAccess.get(living).orElse(null);
        final SpinMobDefinition def = SpinMobSystem.definition(living);
        // A missing data entry returns 0 with no message; a null definition is still allowed and
        // shows as config=none.
        if (data == null) {
            return 0;
        }
        // fightRoll shows PENDING until fightDecisionValid, then SPIN or NORMAL; balance is scaled
        // and rounded, so 0.456 shows as 46%.
        source.m_288197_(() -> Component.m_237113_("entity=" + entity.m_6095_()
                + " eligible=" + data.eligible()
                + " state=" + data.state()
                + " prototype=" + data.prototype()
                + " rps=" + String.format("%.2f", data.angularVelocity())
                + " balance=" + Math.round(data.balance() * 100.0F) + "%"
                + " phase=" + data.phase()
                + " targetRole=" + data.targetRole()
                + " fightRoll=" + (data.fightDecisionValid() ? (data.fightSpinVariant() ? "SPIN" : "NORMAL") : "PENDING")
                + " outOfCombat=" + data.outOfCombatTicks()
                + " home=" + shortPos(data.homePosition())
                + " anchor=" + shortPos(data.orbitAnchor())
                + " config=" + (def == null ? "none" : def.mode() + "/" + def.trigger())), false);
        return 1;
    }

    private static String shortPos(Vec3 pos) {
        // One decimal per field, so 12.04, 64.5 and -3.21 print as (12.0,64.5,-3.2).
        return String.format("(%.1f,%.1f,%.1f)", pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    private static int list(final CommandSourceStack source) {
        // The definition count is the command result, so an empty manager yields 0 although the
        // message is still sent.
        final int size = SpinMobDefinitionManager.INSTANCE.all().size();
        source.m_288197_(() -> Component.m_237113_("已載入 " + size + " 個旋轉生物配置。"), false);
        return size;
    }

    private SpinMobCommands() {
    }
}
