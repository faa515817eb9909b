/*
 * Applies server-to-client spin packets to client state. Every handler except handleActionFail
 * queues its work with Minecraft.execute so that it runs on the client main thread. Each one then
 * looks up the target entity by id in the current level, or uses the local player, and copies
 * packet fields into its SpinDataAccess or SpinMobDataAccess data. Spin snapshots and mob syncs
 * also start or stop the shared ClientSpinVisual animation for that entity id, and corrections
 * feed ClientSpinCorrection. Event, tutorial and failure packets drive trails, sounds, impacts and
 * HUD helpers.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.client.screen.SpinTuningScreen;
import com.alrevio.spinmysuperman.client.trail.SpinTrailManager;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.network.packet.S2CActionFailPacket;
import com.alrevio.spinmysuperman.network.packet.S2CCoreCatalogPacket;
import com.alrevio.spinmysuperman.network.packet.S2CCoreProgressPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinCorrectionPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinEventPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinLoadoutPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinLoadoutVisualPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinMobSyncPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinSessionPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinSnapshotPacket;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialEventPacket;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialHudTogglePacket;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientPacketHandlers {

    /**
     * Copies the core choice and body tuning for one entity; packets that arrive with no level, or
     * for an entity this client does not know, are dropped.
     */
    public static void handleSession(final S2CSpinSessionPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91073_ == null) return;
            final Entity entity = minecraft.f_91073_.m_6815_(msg.entityId);
            if (entity == null) return;
            SpinDataAccess.get(entity).ifPresent(data -> {
                data.setCoreId(msg.coreId);
                data.setMaxEnergy(msg.maxEnergy);
                data.setCombatMode(msg.combatMode);
                data.setPoseOverride(msg.poseOverride);
                data.setContactOverride(msg.contactOverride);
                data.setShoulderWidth(msg.shoulderWidth);
                data.setWaistWidth(msg.waistWidth);
                data.setHipWidth(msg.hipWidth);
                data.setCenterOfMass(msg.centerOfMass);
                data.setLaunchBias(msg.launchBias);
                data.setModuleBranch(msg.coreId, msg.moduleBranch);
                // Mastery is only ever raised, by adding the gap: local 5 and packet 8 adds 3,
                // while packet 3 leaves 5 as it is.
                int currentMastery = data.mastery(msg.coreId);
                if (msg.mastery > currentMastery) {
                    data.addMastery(msg.coreId, msg.mastery - currentMastery);
                }
                data.setSelectedCosmeticTier(msg.coreId, msg.cosmeticTier);
            });
        });
    }

    /**
     * Mirrors the live spin state of one entity; angle, angular velocity and direction are both
     * stored and handed to ClientSpinVisual.
     */
    public static void handleSnapshot(final S2CSpinSnapshotPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91073_ == null) return;
            final Entity entity = minecraft.f_91073_.m_6815_(msg.entityId);
            if (entity == null) return;
            SpinDataAccess.get(entity).ifPresent(data -> {
                data.setState(msg.state, msg.reason);
                data.setAngularVelocity(msg.angularVelocity);
                data.setEnergy(msg.energy);
                data.setBalance(msg.balance);
                data.setVisualAngle(msg.visualAngle);
                data.setControlYaw(msg.controlYaw);
                data.setResolvedMaxAngular(msg.resolvedMaxAngular);
                data.setResolvedMaxSpeed(msg.resolvedMaxSpeed);
                data.setClockwise(msg.clockwise);
                data.setAbility(msg.abilityId, msg.abilityTicks, msg.abilityPower);
                data.setRushReadyTicks(msg.rushReadyTicks);
                // Without the flag, the previous runtime state is kept, not cleared.
                if (msg.hasRuntimeState) {
                    data.runtimeState().loadSynced(msg.runtimeState);
                }
                // Spinning states pass the server tick with the angle to ClientSpinVisual; any
                // other state stops the entity's visual.
                if (msg.state.isSpinningVisual()) {
                    ClientSpinVisual.onSnapshot(msg.entityId, msg.serverTick, msg.visualAngle, msg.angularVelocity, msg.clockwise);
                } else {
                    ClientSpinVisual.stop(msg.entityId);
                }
            });
        });
    }

    /**
     * Pulls the local player toward the server's position and velocity. Packets for any other
     * entity id are ignored. ClientSpinCorrection.accept can also reject a packet by its server
     * tick, and then not even the sample is stored.
     */
    public static void handleCorrection(final S2CSpinCorrectionPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91074_ == null || minecraft.f_91074_.m_19879_() != msg.entityId()) return;
            if (!ClientSpinCorrection.accept(msg.serverTick())) return;
            double dx = msg.x() - minecraft.f_91074_.m_20185_();
            double dy = msg.y() - minecraft.f_91074_.m_20186_();
            double dz = msg.z() - minecraft.f_91074_.m_20189_();
            // Both errors stay squared; blendFactor turns them and the hard flag into the fraction
            // of the gap to close.
            double errorSqr = dx * dx + dy * dy + dz * dz;
            Vec3 currentVel = minecraft.f_91074_.m_20184_();
            double dvx = msg.vx() - currentVel.f_82479_;
            double dvy = msg.vy() - currentVel.f_82480_;
            double dvz = msg.vz() - currentVel.f_82481_;
            double velErrorSqr = dvx * dvx + dvy * dvy + dvz * dvz;
            double blend = ClientSpinCorrection.blendFactor(errorSqr, velErrorSqr, msg.hard());
            // A blend of 0.999 or more snaps position and velocity to the server values. A smaller
            // positive blend moves part way: 2 blocks off on x with blend 0.25 moves 0.5 blocks,
            // and velocity closes the same fraction. A blend of zero or less changes nothing.
            if (blend >= 0.999) {
                minecraft.f_91074_.m_6034_(msg.x(), msg.y(), msg.z());
                minecraft.f_91074_.m_20334_(msg.vx(), msg.vy(), msg.vz());
            } else if (blend > 0.0) {
                minecraft.f_91074_.m_6034_(minecraft.f_91074_.m_20185_() + dx * blend,
                        minecraft.f_91074_.m_20186_() + dy * blend,
                        minecraft.f_91074_.m_20189_() + dz * blend);
                minecraft.f_91074_.m_20334_(currentVel.f_82479_ + dvx * blend,
                        currentVel.f_82480_ + dvy * blend,
                        currentVel.f_82481_ + dvz * blend);
            }
            // The server sample is stored whatever the blend was.
            ClientSpinCorrection.storeSample(msg.x(), msg.y(), msg.z(), msg.vx(), msg.vy(), msg.vz());
        });
    }

    /**
     * Follows the same pattern as handleSnapshot for mobs using SpinMobDataAccess, and marks the
     * data initialised on every sync that reaches it.
     */
    public static void handleMobSync(final S2CSpinMobSyncPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91073_ == null) return;
            final Entity entity = minecraft.f_91073_.m_6815_(msg.entityId);
            if (entity == null) return;
            SpinMobDataAccess.get(entity).ifPresent(data -> {
                data.setInitialized(true);
                data.setEligible(msg.eligible);
                data.setState(msg.state);
                data.setPrototype(msg.prototype);
                data.setAngularVelocity(msg.angularVelocity);
                data.setBalance(msg.balance);
                data.setVisualAngle(msg.visualAngle);
                data.setClockwise(msg.clockwise);
                data.setPhase(msg.phase);
                data.setPhaseStartGameTime(msg.phaseStartGameTime);
                data.setCameraShake(msg.cameraShake);
                if (msg.state.spinningVisual()) {
                    // The snapshot tick comes from the client level's game time at the moment the
                    // packet is handled.
                    long tick = minecraft.f_91073_.m_46467_();
                    ClientSpinVisual.onSnapshot(msg.entityId, tick, msg.visualAngle, msg.angularVelocity, msg.clockwise);
                } else {
                    ClientSpinVisual.stop(msg.entityId);
                }
            });
        });
    }

    /**
     * Replaces the client core catalog with the packet's version, hash and definitions on the main
     * thread.
     */
    public static void handleCoreCatalog(final S2CCoreCatalogPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> SpinClientCoreCatalog.install(msg.version, msg.hash, msg.definitions));
    }

    /**
     * Updates only the local player's progress for one core: discovery is only added, mastery is
     * only raised by the gap, and branch and cosmetic tier are overwritten.
     */
    public static void handleCoreProgress(final S2CCoreProgressPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91074_ != null) {
                SpinDataAccess.get(minecraft.f_91074_).ifPresent(data -> {
                    if (msg.discovered()) data.discoverCore(msg.coreId());
                    int current = data.mastery(msg.coreId());
                    if (msg.mastery() > current) data.addMastery(msg.coreId(), msg.mastery() - current);
                    data.setModuleBranch(msg.coreId(), msg.moduleBranch());
                    data.setSelectedCosmeticTier(msg.coreId(), msg.selectedCosmeticTier());
                });
            }
            // An open tuning screen gets the packet too, even when the player is null.
            if (minecraft.f_91080_ instanceof SpinTuningScreen screen) {
                screen.acceptCoreProgress(msg);
            }
        });
    }

    /**
     * Plays the client side of a spin event: a trail and a sound always, plus an impact on
     * ClientSpinRuntime only near the local player.
     */
    public static void handleEvent(final S2CSpinEventPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            final ClientLevel level = minecraft.f_91073_;
            if (level == null) return;
            // Intensity is floored at 0.1, so a zero or negative value still adds an impact of
            // 0.1.
            float intensity = Math.max(0.1f, msg.intensity);
            SpinTrailManager.onVisualEvent(msg);
            playLocalSound(level, msg);
            double range = SpinClientConfig.particleViewRange();
            // Squared distance is compared with the squared range: a range of 32 admits squared
            // distances under 1024, that is, within 32 blocks.
            if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20275_(msg.x, msg.y, msg.z) < range * range) {
                // Even entity ids push with +1 and odd ids with -1, so the direction varies by
                // source without extra data.
                float direction = ((msg.entityId & 1) == 0) ? 1.0f : -1.0f;
                ClientSpinRuntime.addImpact(intensity, direction);
            }
        });
    }

    /**
     * Maps each event type to a sound, volume and pitch played at the event position. The final
     * false asks for no distance delay, and unlisted types stay silent.
     */
    private static void playLocalSound(final ClientLevel level, final S2CSpinEventPacket msg) {
        switch (msg.type) {
            case HEAVY_CONTACT -> level.m_7785_(msg.x, msg.y, msg.z,
                    SoundEvents.f_11668_, SoundSource.PLAYERS,
                    0.55f, 1.4f, false);
            case CONTACT -> level.m_7785_(msg.x, msg.y, msg.z,
                    SoundEvents.f_12314_, SoundSource.PLAYERS,
                    0.35f, 1.75f, false);
            case WALL_REBOUND -> level.m_7785_(msg.x, msg.y, msg.z,
                    SoundEvents.f_12346_, SoundSource.PLAYERS,
                    0.45f, 0.85f, false);
            case EMERGENCY_BRAKE -> level.m_7785_(msg.x, msg.y, msg.z,
                    SoundEvents.f_11998_, SoundSource.PLAYERS,
                    0.6f, 0.65f, false);
            case ULTIMATE -> level.m_7785_(msg.x, msg.y, msg.z,
                    SoundEvents.f_12376_, SoundSource.PLAYERS,
                    0.55f, 0.72f, false);
            default -> {
            }
        }
    }

    /**
     * Replaces the entity's loadout with the packet's slots and sets its feel preset.
     */
    public static void handleLoadout(final S2CSpinLoadoutPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91073_ == null) return;
            final Entity entity = minecraft.f_91073_.m_6815_(msg.entityId);
            if (entity == null) return;
            SpinDataAccess.get(entity).ifPresent(data -> { data.copyLoadoutFrom(msg.slots); data.setFeelPreset(msg.feelPreset); });
        });
    }

    /**
     * Rebuilds visible loadout items from registry ids, one per SpinEquipmentSlot. A missing id
     * array, a too-short array, a null id or an id not in the item registry each give an empty
     * stack for that slot.
     */
    public static void handleLoadoutVisual(final S2CSpinLoadoutVisualPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            if (minecraft.f_91073_ == null) return;
            final Entity entity = minecraft.f_91073_.m_6815_(msg.entityId);
            if (entity == null) return;
            SpinDataAccess.get(entity).ifPresent(data -> {
                data.setDisabledLoadoutMask(msg.disabledMask);
                ItemStack[] stacks = new ItemStack[SpinEquipmentSlot.values().length];
                for (int i = 0; i < stacks.length; i++) {
                    if (msg.itemIds == null || i >= msg.itemIds.length || msg.itemIds[i] == null) {
                        stacks[i] = ItemStack.f_41583_;
                        continue;
                    }
                    Item item = ForgeRegistries.ITEMS.getValue(msg.itemIds[i]);
                    if (item == null) {
                        stacks[i] = ItemStack.f_41583_;
                        continue;
                    }
                    ItemStack stack = new ItemStack(item);
                    // Rebuild visible wear from the synced durability ratio
                    if (stack.m_41763_() && msg.damageRatio != null && i < msg.damageRatio.length) {
                        // The ratio is what remains: max 250 with ratio 0.2 gives damage 200.
                        // Ratio 0 gives 250, which is clamped to 249 so the copy keeps at least
                        // one point, and ratios above 1 clamp to 0.
                        int dmg = Math.round((1.0f - msg.damageRatio[i]) * stack.m_41776_());
                        stack.m_41721_(Math.max(0, Math.min(stack.m_41776_() - 1, dmg)));
                    }
                    stacks[i] = stack;
                }
                // The rebuilt stacks replace the loadout after the disabled mask is set.
                data.copyLoadoutFrom(stacks);
            });
        });
    }

    /**
     * Not queued through execute; show only writes the HUD's static fields on the calling thread.
     */
    public static void handleActionFail(final S2CActionFailPacket msg) {
        ClientActionFailHud.show(msg.reason);
    }

    /**
     * Stores the toggle in the client config, then tells the local player which way it was set.
     */
    public static void handleTutorialHudToggle(final S2CTutorialHudTogglePacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            SpinClientConfig.SHOW_TUTORIAL_HUD.set(msg.show);
            minecraft.f_91074_.m_5661_(Component.m_237115_(
                    msg.show ? "message.spinmysuperman.tutorial_hud_on"
                            : "message.spinmysuperman.tutorial_hud_off"), true);
        });
    }

    /**
     * Forwards each tutorial kind to its ClientTutorialHud callback. A SERVER_STEP of zero or less
     * resets the tutorial, a positive value applies that step, and other kinds are ignored.
     */
    public static void handleTutorial(final S2CTutorialEventPacket msg) {
        final Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> {
            switch (msg.kind) {
                case LAUNCHED -> ClientTutorialHud.onLaunched();
                case COLLISION -> ClientTutorialHud.onCollision();
                case SIDE_CUT -> ClientTutorialHud.onSideCut();
                case SNAP_TURN -> ClientTutorialHud.onSnapTurn();
                case DIVE -> ClientTutorialHud.onDive();
                case GRIP -> ClientTutorialHud.onGrip();
                case SERVER_STEP -> {
                    if (msg.value <= 0) ClientTutorialHud.reset();
                    else ClientTutorialHud.applyServerStep(msg.value);
                }
                default -> {
                }
            }
        });
    }

    private ClientPacketHandlers() {}
}
