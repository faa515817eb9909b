/*
 * Routes Forge game events into the spin systems. Players get a SpinData capability and other
 * living entities a SpinMobData capability. Most handlers read one of these through SpinDataAccess
 * or SpinMobDataAccess and act only when it is present and in a matching state. Lifecycle events
 * (login, respawn, clone, logout, dimension change, death) reset temporary fields, resync clients
 * or force-stop a spin through SpinController. Combat and interaction events cancel, zero or
 * redirect vanilla behaviour while a player is spinning, and hurt builds balance until an
 * ejection. Reload and command registration wire in the data managers and command trees.
 */
package com.alrevio.spinmysuperman.event;

import com.alrevio.spinmysuperman.advancement.SpinAdvancementSystem;
import com.alrevio.spinmysuperman.api.SpinRuntimeGuard;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinDataProvider;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.capability.SpinStopReason;
import com.alrevio.spinmysuperman.command.SpinCommands;
import com.alrevio.spinmysuperman.command.SpinMobCommands;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentManager;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutDefaults;
import com.alrevio.spinmysuperman.loadout.SpinSetBonusManager;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.S2CSpinMobSyncPacket;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialEventPacket;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinitionManager;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataProvider;
import com.alrevio.spinmysuperman.spinmob.system.SpinMobCarrySanitizer;
import com.alrevio.spinmysuperman.spinmob.system.SpinMobSystem;
import com.alrevio.spinmysuperman.spinmob.system.SpinMobTemporaryBlockSystem;
import com.alrevio.spinmysuperman.system.SpinCombatEnergy;
import com.alrevio.spinmysuperman.system.SpinController;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;
import com.alrevio.spinmysuperman.system.SpinEffectKind;
import com.alrevio.spinmysuperman.system.SpinInteractionPolicy;
import com.alrevio.spinmysuperman.system.SpinProgressionSystem;
import com.alrevio.spinmysuperman.system.SpinTargetPolicy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Subscribes on the Forge bus; every handler is static, so the class is never instantiated, which
 * the private constructor enforces.
 */
@Mod.EventBusSubscriber(modid = "spinmysuperman", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonForgeEvents {
    private CommonForgeEvents() {
    }

    /**
     * Players and other living entities get mutually exclusive capabilities: the Player test comes
     * first, so a player never also receives SpinMobData, and non-living entities get nothing.
     * Each provider's invalidate is registered as a listener, so the provider is told when the
     * entity's capabilities are invalidated.
     */
    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            SpinDataProvider provider = new SpinDataProvider();
            event.addCapability(SpinDataProvider.ID, provider);
            event.addListener(provider::invalidate);
        } else if (event.getObject() instanceof LivingEntity) {
            SpinMobDataProvider provider = new SpinMobDataProvider();
            event.addCapability(SpinMobDataProvider.ID, provider);
            event.addListener(provider::invalidate);
        }
    }

    /**
     * Runs once per tick for each server player, at the END phase only, so SpinController sees the
     * player after that tick's vanilla player update. Client-side player copies are skipped by the
     * ServerPlayer test.
     */
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            SpinController.tick(player);
        }
    }

    /**
     * Advances the temporary-block system once per server tick for each ServerLevel the server
     * yields. The START phase returns early, so each tick is processed exactly once.
     */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            SpinMobTemporaryBlockSystem.tick(level);
        }
    }

    /**
     * purgeExpired is run for each server level as that level loads.
     */
    @SubscribeEvent
    public static void levelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            SpinMobTemporaryBlockSystem.purgeExpired(level);
        }
    }

    /**
     * At shutdown, each level is handed to restoreAll, in addition to the per-tick and load-time
     * handling above.
     */
    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        for (ServerLevel level : event.getServer().m_129785_()) {
            SpinMobTemporaryBlockSystem.restoreAll(level);
        }
    }

    /**
     * Drives SpinMobSystem for non-player living entities only, and only when the level's f_46443_
     * flag is false; players go through playerTick and SpinController instead.
     */
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && !(event.getEntity() instanceof Player)) {
            SpinMobSystem.tick(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void entityJoin(EntityJoinLevelEvent event) {
        // Applies the same non-player and f_46443_ filters as livingTick, and tells initialize
        // whether the entity was loaded from disk or newly added.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof LivingEntity living && !(living instanceof Player)) {
            SpinMobSystem.initialize(living, event.loadedFromDisk());
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The original's capabilities are revived only long enough to copy its data.
        event.getOriginal().reviveCaps();
        SpinData oldData = SpinDataAccess.get(event.getOriginal()).orElse(null);
        SpinData newData = SpinDataAccess.get(player).orElse(null);
        // Copying goes through save and load, so every field that save writes carries over.
        // resetTemporary then clears whatever the new copy treats as temporary. If either
        // capability is missing, nothing is copied.
        if (oldData != null && newData != null) {
            newData.load(oldData.save());
            newData.resetTemporary();
        }
        // The original's capabilities are invalidated again after the copy, so the revived ones do
        // not stay live on the discarded entity.
        event.getOriginal().invalidateCaps();
    }

    /**
     * Order matters inside the lambda: temporary state is reset and a starter loadout ensured
     * before the loadout profile is computed and synced, so the first sync already reflects the
     * starter. A tutorial step above zero is resent so the client resumes it; step 0 sends
     * nothing. The starter core and core catalog are handled even when the player has no SpinData.
     */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpinDataAccess.get(player).ifPresent(data -> {
                data.resetTemporary();
                SpinLoadoutDefaults.ensureStarter(player, data);
                SpinCoreLogic.loadoutProfile(player, data);
                SpinNetwork.sync(player, data);
                if (data.tutorialStep() > 0) SpinNetwork.sendTutorial(player, S2CTutorialEventPacket.serverStep(data.tutorialStep()));
            });
            SpinProgressionSystem.ensureStarterCore(player);
            SpinNetwork.sendCoreCatalog(player);
        }
    }

    /**
     * Only temporary fields are cleared and resynced here, because clone has already copied the
     * persistent data onto the new player.
     */
    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpinDataAccess.get(player).ifPresent(data -> {
                data.resetTemporary();
                SpinNetwork.sync(player, data);
            });
        }
    }

    /**
     * Logging out stops any spin with FORCED_STATE and false as the last argument. Death and
     * dimension change also pass false, while the mount and interaction paths pass true.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpinController.forceStop(player, SpinStopReason.FORCED_STATE, false);
        }
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpinController.forceStop(player, SpinStopReason.TELEPORT, false);
        }
    }

    /**
     * When a player starts tracking an entity, only that tracker is sent the entity's current spin
     * data. Player targets go through sendSpinState; other living targets get an
     * S2CSpinMobSyncPacket keyed by their m_19879_ value. The player check comes first because a
     * ServerPlayer is also a LivingEntity.
     */
    @SubscribeEvent
    public static void startTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer tracker)) {
            return;
        }
        if (event.getTarget() instanceof ServerPlayer target) {
            SpinDataAccess.get(target).ifPresent(data -> SpinNetwork.sendSpinState(tracker, target, data));
            return;
        }
        if (event.getTarget() instanceof LivingEntity living) {
            SpinMobDataAccess.get(living).ifPresent(data -> SpinNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker), new S2CSpinMobSyncPacket(living.m_19879_(), data)));
        }
    }

    /**
     * A dying player's spin is stopped first. Then, if the damage source's m_7639_ entity is a
     * server player, kill progression is credited along with whether that killer was visibly
     * spinning.
     */
    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpinController.forceStop(player, SpinStopReason.DEATH, false);
        }
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            boolean spinning = SpinDataAccess.get(killer)
                    .map(data -> data.state().isSpinningVisual())
                    .orElse(false);
            SpinProgressionSystem.onKill(killer, event.getEntity(), spinning);
            SpinMobDataAccess.get(event.getEntity()).ifPresent(data -> {
                // Mob advancements require the victim to be spinning or eligible. The Wither one
                // also requires phase 2 or higher, while the Warden one needs only the Warden
                // type.
                if (data.state().spinningVisual() || data.eligible()) {
                    SpinAdvancementSystem.onSpinMobKill(killer, data.prototype());
                    if (event.getEntity() instanceof WitherBoss && data.phase() >= 2) {
                        SpinAdvancementSystem.onWitherSawKill(killer);
                    }
                    if (event.getEntity() instanceof Warden) {
                        SpinAdvancementSystem.onWardenResonance(killer);
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void pickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getItem().m_32055_().m_41720_() instanceof SpinCoreItem coreItem) {
            ItemStack stack = event.getItem().m_32055_();
            boolean converted = SpinProgressionSystem.handleCoreItemPickup(
                    player,
                    stack,
                    coreItem.coreId(event.getItem().m_32055_())
            );
            // m_146870_ is called on the item entity only when conversion succeeded and m_41619_
            // holds for the same stack passed to handleCoreItemPickup, since that stack may have
            // been changed in place.
            if (converted && stack.m_41619_()) {
                event.getItem().m_146870_();
            }
        }
    }

    @SubscribeEvent
    public static void fishing(ItemFishedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only the first drop is passed on; an empty drop list becomes ItemStack.f_41583_, so
            // onFishing never receives null.
            ItemStack caught = event.getDrops().isEmpty() ? ItemStack.f_41583_ : event.getDrops().get(0);
            SpinProgressionSystem.onFishing(player, caught);
        }
    }

    /**
     * Mounting while visually spinning switches to a carried spin only when the config allows it
     * and the mount is a player; any other mount force-stops the spin. Dismounting ends only a
     * CARRIED_SPIN, and passes true as the last argument, unlike the mounting stop.
     */
    @SubscribeEvent
    public static void mount(EntityMountEvent event) {
        if (!(event.getEntityMounting() instanceof ServerPlayer player)) {
            return;
        }
        if (event.isMounting()) {
            SpinDataAccess.get(player).ifPresent(data -> {
                if (!data.state().isSpinningVisual()) {
                    return;
                }
                if (SpinCommonConfig.ALLOW_VISUAL_CARRIED_SPIN.get() && event.getEntityBeingMounted() instanceof Player) {
                    SpinController.enterCarriedSpin(player);
                } else {
                    SpinController.forceStop(player, SpinStopReason.FORCED_STATE, false);
                }
            });
        } else {
            SpinDataAccess.get(player).ifPresent(data -> {
                if (data.state() == SpinState.CARRIED_SPIN) {
                    SpinController.forceStop(player, SpinStopReason.FORCED_STATE, true);
                }
            });
        }
    }

    @SubscribeEvent
    public static void entityLeave(EntityLeaveLevelEvent event) {
        // When m_5776_ returns true the handler stops here; otherwise non-player living entities
        // leaving the level pass their mob data to SpinMobCarrySanitizer.onExternalUnload.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof LivingEntity living && !(living instanceof Player)) {
            SpinMobDataAccess.get(living).ifPresent(SpinMobCarrySanitizer::onExternalUnload);
        }
    }

    /**
     * Three stages run in order. First, damage is cancelled and nothing else runs when its m_7639_
     * entity is a player able to deal contact damage, or a mob whose state can damage, and
     * SpinTargetPolicy refuses the target. Second, every non-player victim is marked hurt, with
     * its living attacker or null. Third, a server player taking positive damage while visibly
     * spinning receives combat-energy handling and gains balance.
     */
    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity livingOwner) {
            boolean spinPlayerSource = SpinDataAccess.get(livingOwner)
                    .map(data -> data.state().canDealContactDamage())
                    .orElse(false);
            boolean spinMobSource = SpinMobDataAccess.get(livingOwner)
                    .map(data -> data.state().canDamage())
                    .orElse(false);
            if ((spinPlayerSource || spinMobSource)
                    && !SpinTargetPolicy.canAffect(livingOwner, event.getEntity(), SpinEffectKind.DAMAGE)) {
                event.setCanceled(true);
                return;
            }
        }
        if (!(event.getEntity() instanceof Player)) {
            var attacker = event.getSource().m_7639_();
            SpinMobSystem.markHurt(event.getEntity(), attacker instanceof LivingEntity livingAttacker ? livingAttacker : null);
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }
        SpinDataAccess.get(player).ifPresent(data -> {
            if (!data.state().isSpinningVisual()) {
                return;
            }
            SpinCombatEnergy.applyHitTaken(data, event.getAmount(), event.getSource(), player);
            // Hits taken while spinning build up imbalance; braking makes it build faster.
            float multiplier = data.state() == SpinState.BRAKING || data.state() == SpinState.AIR_BRAKING ? 0.035F : 0.022F;
            data.addBalance(event.getAmount() * multiplier);
            // Example: 20 damage while braking adds 20 × 0.035 = 0.7, so a prior balance of 0.3
            // reaches 1.0 and forces an ejection. The same hit outside braking adds only 0.44.
            if (data.balance() >= 1.0F) {
                Vec3 source = event.getSource().m_7270_();
                // The eject direction is derived from the player's m_20182_ value and the m_7270_
                // source position. When the source has no position, the player's m_20184_ vector
                // scaled by -1.0 is used instead.
                Vec3 direction = source == null
                        ? player.m_20184_().m_82490_(-1.0D)
                        : player.m_20182_().m_82546_(source);
                SpinController.forceEject(player, data, direction, SpinStopReason.BALANCE_BROKEN);
            }
        });
    }

    /**
     * While the spin state can deal contact damage, ordinary attack events from the player are
     * cancelled.
     */
    @SubscribeEvent
    public static void attack(AttackEntityEvent event) {
        SpinDataAccess.get(event.getEntity()).ifPresent(data -> {
            if (data.state().canDealContactDamage()) {
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    public static void livingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        SpinDataAccess.get(player).ifPresent(data -> {
            // States that do not accept control are left untouched.
            if (!data.state().acceptsControl()) {
                return;
            }
            Vec3 v = player.m_20184_();
            // Airborne spins are left alone, as is any jump whose f_82480_ component exceeds 0.48,
            // which lets stronger upward pushes through.
            if (data.state() == SpinState.AIRBORNE_SPIN || v.f_82480_ > 0.48D) {
                return;
            }
            // Ordinary jumps are cancelled while spinning on the ground.
            if (v.f_82480_ > 0.0D) {
                // Only f_82480_ is zeroed; the other two components are passed back unchanged.
                player.m_20334_(v.f_82479_, 0.0D, v.f_82481_);
            }
        });
    }

    @SubscribeEvent
    public static void useOtherItem(PlayerInteractEvent.RightClickItem event) {
        SpinDataAccess.get(event.getEntity()).ifPresent(data -> {
            if (!data.state().isSpinningVisual()) {
                return;
            }
            // While spinning, right-click use of any item except a SpinLauncherItem fails, so the
            // launcher stays usable mid-spin.
            if (event.getItemStack().m_41720_() instanceof SpinLauncherItem) {
                return;
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        });
    }

    @SubscribeEvent
    public static void useBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        SpinDataAccess.get(player).ifPresent(data -> {
            if (!data.state().isSpinningVisual()) {
                return;
            }
            Level level = player.m_9236_();
            BlockPos pos = event.getPos();
            // The policy is chosen from the m_8055_ and m_7702_ results at the clicked position,
            // then applied the same way as for entity interactions.
            var policy = SpinInteractionPolicy.forBlock(level.m_8055_(pos), level.m_7702_(pos));
            applyInteractionPolicy(event, player, policy);
        });
    }

    @SubscribeEvent
    public static void useEntity(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        SpinDataAccess.get(player).ifPresent(data -> {
            if (!data.state().isSpinningVisual()) {
                return;
            }
            applyInteractionPolicy(event, player, SpinInteractionPolicy.forEntity(event.getTarget()));
        });
    }

    /**
     * EntityInteractSpecific gets the same entity policy as EntityInteract, so both interaction
     * events follow one rule.
     */
    @SubscribeEvent
    public static void useEntitySpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        SpinDataAccess.get(player).ifPresent(data -> {
            if (!data.state().isSpinningVisual()) {
                return;
            }
            applyInteractionPolicy(event, player, SpinInteractionPolicy.forEntity(event.getTarget()));
        });
    }

    /**
     * DENY cancels the interaction with a FAIL result. STOP_THEN_ALLOW ends the spin but leaves
     * the event uncancelled, so the interaction goes ahead. Every other policy changes nothing.
     */
    private static void applyInteractionPolicy(PlayerInteractEvent event, ServerPlayer player, SpinInteractionPolicy policy) {
        switch (policy) {
            case DENY -> {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
            case STOP_THEN_ALLOW -> SpinController.forceStop(player, SpinStopReason.FORCED_STATE, true);
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void breakSpeed(PlayerEvent.BreakSpeed event) {
        SpinDataAccess.get(event.getEntity()).ifPresent(data -> {
            if (data.state().isSpinningVisual()) {
                // A visible spin sets the break speed to zero, so the player cannot break blocks
                // while spinning.
                event.setNewSpeed(0.0F);
            }
        });
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        // SpinRuntimeGuard is cleared each time reload listeners are gathered. The core,
        // mob-definition, equipment and set-bonus managers are then added as reload listeners, in
        // that order.
        SpinRuntimeGuard.clear();
        event.addListener(SpinCoreManager.INSTANCE);
        event.addListener(SpinMobDefinitionManager.INSTANCE);
        event.addListener(SpinEquipmentManager.INSTANCE);
        event.addListener(SpinSetBonusManager.INSTANCE);
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Both command trees are added to the same dispatcher each time commands are registered.
        SpinCommands.register(event.getDispatcher());
        SpinMobCommands.register(event.getDispatcher());
    }
}
