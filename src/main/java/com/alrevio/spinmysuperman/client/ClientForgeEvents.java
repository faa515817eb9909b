/*
 * Turns local key state into spin control, ability and brake packets, predicts the local player's
 * spin movement between server updates, and adds camera, field-of-view, hand and world-overlay
 * effects while a spin is active. Each handler reads the local SpinData from ClientSpinRuntime and
 * returns early when it is missing or not in a fitting state. Static fields hold the previous
 * tick's keys and the last values sent, so only edges and changes produce packets. One
 * inputSequence counter numbers every control, ability and brake packet. interactionKey sets
 * pendingAttackEdge, which the next client tick consumes, and the level-stage handler times frames
 * to report hitches.
 */
package com.alrevio.spinmysuperman.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.client.render.ModRenderTypes;
import com.alrevio.spinmysuperman.client.render.SpinPlayerRenderHandler;
import com.alrevio.spinmysuperman.client.trail.SpinTrailManager;
import com.alrevio.spinmysuperman.client.trail.SpinTrailRenderer;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.C2SAbilityPacket;
import com.alrevio.spinmysuperman.network.packet.C2SBrakePacket;
import com.alrevio.spinmysuperman.network.packet.C2SControlPacket;
import com.alrevio.spinmysuperman.spinmob.client.SpinMobClientEffects;
import com.alrevio.spinmysuperman.spinmob.client.SpinMobRenderHandler;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;
import com.alrevio.spinmysuperman.system.SpinLaunchMath;
import com.alrevio.spinmysuperman.system.SpinMovementMath;
import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus for the client side only, so every handler here is static and shares
 * the class fields below.
 */
@Mod.EventBusSubscriber(modid = "spinmysuperman", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents {
    /**
     * Reads the config value each time a hitch is seen instead of caching it, so the current
     * setting always applies.
     */
    private static boolean hitchLogEnabled() {
        return SpinClientConfig.DEBUG_HITCH_LOG.get();
    }

    /**
     * Shared by renderLaunchPreview across frames; each render type is closed in a finally block
     * so geometry from one frame is not left in this source for the next.
     */
    private static final MultiBufferSource.BufferSource OVERLAY_SOURCE =
            MultiBufferSource.m_109898_(new BufferBuilder(256));
    /**
     * Time of the previous AFTER_PARTICLES stage; it starts at class load, so the very first
     * measured frame includes everything since then.
     */
    private static long lastFrameNanos = System.nanoTime();
    /**
     * Pre-incremented before each send, so the first packet carries 1, and the three packet types
     * share one increasing sequence.
     */
    private static int inputSequence;
    /**
     * Key states from the previous tick, used only to detect rising edges.
     */
    private static boolean previousJump;
    private static boolean previousSprint;
    private static boolean previousAttack;

    /**
     * Values from the last control packet actually sent; they change only when a packet goes out,
     * so change detection compares against what the server last received, not against the previous
     * tick.
     */
    private static float lastForward;
    private static float lastStrafe;
    private static float lastYaw;
    private static boolean lastBoost;
    /**
     * Set by interactionKey when an attack click is cancelled, then read and cleared on the next
     * clientTick so that click still reaches the server as attackPressed.
     */
    private static boolean pendingAttackEdge;

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Handles only the END phase, so this runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // These runtime ticks run before the world check, so they keep advancing with no player or
        // world.
        SpinImeGuard.tick(mc);
        ClientSpinRuntime.tick();
        if (SpinClientConfig.allowWorldOverlayFx()) {
            SpinTrailManager.tick(mc);
        }

        // With no player or world, the edge flags are reset so the first press after joining
        // counts as a fresh edge.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            previousJump = false;
            previousSprint = false;
            previousAttack = false;
            return;
        }
        // Loops until the mapping reports no more queued presses, so several presses in one tick
        // each toggle the camera mode once.
        while (SpinKeyMappings.CAMERA_MODE.m_90859_()) {
            ClientSpinRuntime.toggleCameraMode();
            mc.f_91074_.m_5661_(Component.m_237115_(ClientSpinRuntime.wildCamera() ? "message.spinmysuperman.camera_wild" : "message.spinmysuperman.camera_stable"), true);
        }
        while (SpinKeyMappings.OPEN_LOADOUT.m_90859_()) {
            // The loadout request is sent only when no screen is open; presses made while a screen
            // is open are still drained and dropped.
            if (mc.f_91080_ == null) SpinNetwork.sendOpenLoadout();
        }

        SpinData data = ClientSpinRuntime.localData();
        // When not spinning, the edge flags track the live keys so a key already held when a spin
        // starts is not seen as a new press, and queued ability presses are drained so they cannot
        // fire at spin start.
        if (data == null || data.state() == SpinState.IDLE) {
            previousJump = SpinKeyMappings.leapDown();
            previousSprint = mc.f_91066_.f_92091_.m_90857_();
            previousAttack = mc.f_91066_.f_92096_.m_90857_();
            while (SpinKeyMappings.ULTIMATE.m_90859_()) { }
            while (SpinKeyMappings.ACTIVE_ABILITY.m_90859_()) { }
            return;
        }
        if (data.state().isSpinningVisual() || data.state().acceptsControl()) {
            ClientTutorialHud.onSpinTick();
        }

        // Ability clicks are drained even when contact damage is not allowed, so they are dropped
        // rather than buffered.
        while (SpinKeyMappings.ULTIMATE.m_90859_()) {
            if (data.state().canDealContactDamage()) {
                // The boolean picks the ultimate (true) or the active ability (false).
                SpinNetwork.sendAbility(new C2SAbilityPacket(true, ++inputSequence));
                ClientTutorialHud.onUltimateHintSeen();
            }
        }
        while (SpinKeyMappings.ACTIVE_ABILITY.m_90859_()) {
            if (data.state().canDealContactDamage()) {
                SpinNetwork.sendAbility(new C2SAbilityPacket(false, ++inputSequence));
            }
        }

        // Each axis is the difference of two opposing keys, so it is -1, 0 or 1; holding both keys
        // of a pair gives 0.
        float forward = (mc.f_91066_.f_92085_.m_90857_() ? 1.0F : 0.0F) - (mc.f_91066_.f_92087_.m_90857_() ? 1.0F : 0.0F);
        float strafe = (mc.f_91066_.f_92088_.m_90857_() ? 1.0F : 0.0F) - (mc.f_91066_.f_92086_.m_90857_() ? 1.0F : 0.0F);
        boolean boost = mc.f_91066_.f_92091_.m_90857_();
        boolean sneak = SpinKeyMappings.brakeDown();
        boolean jump = SpinKeyMappings.leapDown();
        // Rising edge only: true on the first tick the leap key is down after a tick where it was
        // up.
        boolean jumpPressed = jump && !previousJump;
        boolean sprintPressed = boost && !previousSprint;
        boolean attackDown = mc.f_91066_.f_92096_.m_90857_();
        // Also true when a cancelled attack click was recorded since the last tick, even if the
        // button is already released.
        boolean attackPressed = pendingAttackEdge || attackDown && !previousAttack;
        // Also true on release, so letting go of the leap key sends one more packet.
        boolean jumpChanged = jump != previousJump || jumpPressed;
        // The previous-state flags are updated every tick whether or not a packet is sent, so each
        // edge lasts exactly one tick.
        pendingAttackEdge = false;
        previousJump = jump;
        previousSprint = boost;
        previousAttack = attackDown;
        float yaw = mc.f_91074_.m_146908_();
        float pitch = mc.f_91074_.m_146909_();

        // Yaw counts as changed only when the difference passed through Mth.m_14177_ exceeds 0.35
        // degrees; any held brake key counts as a change, so braking sends every tick.
        boolean changed = forward != lastForward || strafe != lastStrafe || boost != lastBoost ||
                Math.abs(Mth.m_14177_(yaw - lastYaw)) > 0.35F || jumpChanged
                || attackPressed || sprintPressed || sneak;
        // A packet is sent when anything changed or any input is active, so held movement keys
        // send every tick; when all keys are released, the change from the last sent values sends
        // one final packet, then sending stops.
        boolean idleInput = forward == 0.0F && strafe == 0.0F && !boost && !sneak && !jump && !jumpPressed
                && !attackPressed && !sprintPressed
                && Math.abs(Mth.m_14177_(yaw - lastYaw)) <= 0.35F;
        if (data.state().acceptsControl() && (changed || !idleInput)) {
            // Tutorial hooks fire only on ticks when a packet is sent.
            if (Math.abs(forward) > 0.01F || Math.abs(strafe) > 0.01F) ClientTutorialHud.onMoved();
            if (sneak || forward < -0.01F) ClientTutorialHud.onBraked();
            if (jumpPressed) ClientTutorialHud.onJumped();
            if (boost && forward > 0.5F) ClientTutorialHud.onBoosted();
            SpinNetwork.sendControl(new C2SControlPacket(forward, strafe, yaw, pitch, boost, sneak, jump, jumpPressed,
                    attackPressed, sprintPressed, ++inputSequence));
            lastForward = forward;
            lastStrafe = strafe;
            lastYaw = yaw;
            lastBoost = boost;
        }
        if (data.state().acceptsControl()) {
            // Prediction runs on every controllable tick, even when no packet was sent, so local
            // motion keeps updating between server corrections.
            predictLocalMovement(mc.f_91074_, data, forward, strafe, yaw, boost, jumpPressed);
        }
    }

    /**
     * Runs the spin movement model locally: it resolves core stats for the current surface,
     * updates angular velocity, control yaw and the resolved caps in data, then writes a new
     * motion vector to the player through m_20334_, either a leap or the integrated horizontal
     * motion.
     */
    private static void predictLocalMovement(LocalPlayer player, SpinData data,
                                             float forward, float strafe, float yaw, boolean boostHeld, boolean jumpPressed) {
        SpinCoreDefinition def = SpinClientCoreCatalog.get(data.coreId());
        SpinSurfacePhysics.Surface surface = SpinSurfacePhysics.sample(player);
        // Resolved with boosting forced on to find the boosted angular cap; maintainBoost holds
        // once the spin reaches 92% of it, e.g. a cap of 20 needs at least 18.4.
        float maxAngularProbe = Math.max(1F, SpinCoreLogic.resolved(SpinStat.MAX_ANGULAR_VELOCITY, def, data,
                surface, true, SpinCommonConfig.MAX_ANGULAR_VELOCITY.get().floatValue()).finalValue());
        boolean maintainBoost = boostHeld && data.angularVelocity() >= maxAngularProbe * 0.92F && player.m_20096_();
        // Boosting needs more than twice one tick's energy drain, e.g. a drain of 3 needs energy
        // above 6.
        boolean boosting = boostHeld && data.energy() > SpinCoreLogic.energyDrain(def, data, surface, true, maintainBoost) * 2.0F && player.m_20096_();
        float grip = SpinCoreLogic.grip(def, data, surface);
        float turn = SpinCoreLogic.turnRate(def, data);
        // Resolved again with the real boosting flag; the floor of 1 keeps the ratio below from
        // dividing by zero.
        float maxAngular = Math.max(1F, SpinCoreLogic.resolved(SpinStat.MAX_ANGULAR_VELOCITY, def, data,
                surface, boosting, SpinCommonConfig.MAX_ANGULAR_VELOCITY.get().floatValue()).finalValue());
        // Clamped to [0, 1], e.g. angular velocity 15 against a cap of 20 gives 0.75.
        float speedRatio = Mth.m_14036_(data.angularVelocity() / Math.max(1F, maxAngular), 0.0F, 1.0F);
        float targetAngular = SpinMovementMath.targetAngular(speedRatio, maxAngular, boosting);
        // The target is capped at maxAngular before lerping, so prediction cannot aim above the
        // resolved cap.
        data.setAngularVelocity(SpinMovementMath.lerpAngular(data.angularVelocity(), Math.min(targetAngular, maxAngular), boosting));
        data.setControlYaw(yaw);
        data.setResolvedMaxAngular(maxAngular);

        Vec3 current = player.m_20184_();
        // Scales the configured base from 0.78 times at ratio 0 to 1.33 times at ratio 1, then by
        // 1.62 when boosting; ratio 0.5 gives 1.055 times, or about 1.709 times while boosting.
        double baseGroundSpeed = SpinCommonConfig.BASE_MAX_GROUND_SPEED.get() * (0.78 + speedRatio * 0.55)
                * (boosting ? 1.62 : 1.0);
        double maxSpeed = SpinCoreLogic.resolved(SpinStat.GROUND_SPEED, def, data, surface, boosting,
                (float) baseGroundSpeed).finalValue();
        // Cut by 8% whenever player.m_20096_() is false.
        if (!player.m_20096_()) maxSpeed *= 0.92;
        data.setResolvedMaxSpeed((float) maxSpeed);
        // Only the x and z parts are integrated here; the vertical part is taken from the current
        // motion unless a leap replaces it.
        Vec3 horizontal = SpinMovementMath.integrateHorizontal(new Vec3(current.f_82479_, 0, current.f_82481_), forward, strafe, yaw,
                grip, turn, player.m_20096_(), boosting, maxSpeed, surface.slopeMagnitude(),
                surface.slopeX(), surface.slopeZ(), SpinCoreLogic.intentScale(data), 0.0F, SpinCoreLogic.gripScale(data));

        // Boost pushes along the horizontal look direction by at most 0.42 (0.12 when m_20096_()
        // is false) until the speed along it reaches 1.85 (1.15); with 1.6 already along it, only
        // min(0.42, 0.25) = 0.25 is added.
        if (boosting && forward > 0.5F) {
            Vec3 look = player.m_20154_();
            Vec3 lookH = new Vec3(look.f_82479_, 0, look.f_82481_);
            // Looking almost straight up or down leaves no usable horizontal direction, so
            // normalising is skipped.
            if (lookH.m_82556_() > 1.0E-6) {
                lookH = lookH.m_82541_();
                double cap = player.m_20096_() ? 1.85 : 1.15;
                double along = horizontal.m_82526_(lookH);
                if (along < cap) {
                    horizontal = horizontal.m_82549_(lookH.m_82490_(Math.min(player.m_20096_() ? 0.42 : 0.12, cap - along)));
                }
            }
        }
        // A leap needs a fresh press, m_20096_() true, no jump cooldown and at least 18 energy;
        // this method itself takes no energy.
        if (jumpPressed && player.m_20096_() && data.jumpCooldown() <= 0 && data.energy() >= 18.0F) {
            boolean forwardIntent = forward > 0.15F;
            // Evaluates to 1.0 as written.
            float mass = Math.max(0.65F, 1.0F);
            double jumpPower = SpinCoreLogic.resolved(SpinStat.JUMP_POWER, def, data, surface, false, 0.58F).finalValue();
            Vec3 leap = SpinLaunchMath.lookBasedLeap(player, horizontal, forwardIntent ? 0.35F : 0.12F, forwardIntent,
                    jumpPower, mass,
                    (float) Math.min(1.0, horizontal.m_82553_() / 0.55) * 0.35F);
            player.m_20334_(leap.f_82479_, leap.f_82480_, leap.f_82481_);
        } else player.m_20334_(horizontal.f_82479_, current.f_82480_, horizontal.f_82481_);
    }

    /**
     * While the spin accepts control, the input's two float fields and one flag are cleared so the
     * player's own movement input does not add to the predicted spin motion.
     */
    @SubscribeEvent
    public static void movementInput(MovementInputUpdateEvent event) {
        SpinData data = ClientSpinRuntime.localData();
        if (data != null && data.state().acceptsControl()) {
            event.getInput().f_108567_ = 0.0F;
            event.getInput().f_108566_ = 0.0F;
            event.getInput().f_108572_ = false;
        }
    }

    /**
     * During a spin that can deal contact damage, attack clicks are cancelled without a swing and
     * handed to the next tick as an attack edge; use clicks with a launcher in either hand send a
     * brake packet carrying the current brake key state. Any other click passes through to normal
     * handling.
     */
    @SubscribeEvent
    public static void interactionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        SpinData data = ClientSpinRuntime.localData();
        if (data == null || !data.state().isSpinningVisual()) return;
        if (event.isAttack() && data.state().canDealContactDamage()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            pendingAttackEdge = true;
            return;
        }
        boolean holdsLauncher = mc.f_91074_.m_21205_().m_41720_() instanceof SpinLauncherItem
                || mc.f_91074_.m_21206_().m_41720_() instanceof SpinLauncherItem;
        if (event.isUseItem() && holdsLauncher && data.state().canBrake()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            SpinNetwork.sendBrake(new C2SBrakePacket(SpinKeyMappings.brakeDown(), ++inputSequence));
        }
    }

    /**
     * Mob shake is added first and applies even when the player is not spinning; spin effects are
     * then layered on top. Nothing happens unless mc.m_91302_() is true.
     */
    @SubscribeEvent
    public static void cameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!mc.m_91302_()) return;

        float mobShake = SpinMobClientEffects.nearbyShake(mc);
        if (mobShake > 0.0F && SpinClientConfig.allowSpinCameraMotion()) {
            // f_19797_ plus the partial tick gives a time value that moves smoothly between ticks,
            // so the wave changes every frame.
            float time = mc.f_91074_.f_19797_ + (float) event.getPartialTick();
            event.setPitch(event.getPitch() + Mth.m_14031_(time * 1.65F) * mobShake * 1.35F);
            event.setRoll(event.getRoll() + Mth.m_14089_(time * 1.2F) * mobShake * 0.85F);
        }

        SpinData data = ClientSpinRuntime.localData();
        if (data == null || !data.state().isSpinningVisual()) return;

        // With spin camera motion turned off, only impact shake is applied, as pitch limited to 2
        // degrees either way.
        if (!SpinClientConfig.allowSpinCameraMotion()) {
            float shake = ClientSpinRuntime.impactShake() * SpinClientConfig.effectiveShakeScale();
            if (shake > 0.001F) {
                event.setPitch(event.getPitch() + Mth.m_14036_(Mth.m_14031_((mc.f_91074_.f_19797_ + (float) event.getPartialTick()) * 2.7F) * shake * 0.55F, -2.0F, 2.0F));
            }
            return;
        }

        float angle = ClientSpinRuntime.interpolatedVisualAngle(mc.f_91074_, (float) event.getPartialTick());
        float speed = Mth.m_14036_(data.angularVelocity() / 10.0F, 0.0F, 1.0F);
        float yawScale = SpinClientConfig.effectiveYawScale();
        float rollScale = SpinClientConfig.effectiveRollScale() * 0.5F;
        SpinCoreDefinition def = SpinClientCoreCatalog.get(data.coreId());
        SpinBodyPose pose = ClientSpinRuntime.resolvedPose(data, def);
        // Per-pose multipliers; any pose not listed uses 1.0.
        float yawPose = switch (pose) {
            case HEAD_SPIN -> 1.45F;
            case LOW_WHEEL -> 0.62F;
            case DOUBLE_LEG_STAND -> 0.48F;
            case HANDSTAND -> 1.18F;
            default -> 1.0F;
        };
        float rollPose = switch (pose) {
            case HEAD_SPIN -> 1.75F;
            case LOW_WHEEL -> 1.35F;
            case DOUBLE_LEG_STAND -> 0.42F;
            case T_POSE_CYCLONE -> 1.18F;
            default -> 1.0F;
        };
        if (ClientSpinRuntime.wildCamera()) {
            // The yaw offset follows the spin angle and is clamped to 18 degrees, e.g. angle 40
            // with yaw scale 1 in HEAD_SPIN gives 40 × 1.45 × 0.35 = 20.3, clamped to 18.
            // 0.017453292 converts degrees to radians for the sine.
            float yawOff = Mth.m_14036_(angle * yawScale * yawPose * 0.35F, -18.0F, 18.0F);
            float rollOff = Mth.m_14036_(Mth.m_14031_(angle * 0.017453292F) * 8.0F * speed * rollScale * rollPose + ClientSpinRuntime.impactRoll(), -12.0F, 12.0F);
            event.setYaw(event.getYaw() + yawOff);
            event.setRoll(event.getRoll() + rollOff);
            if (pose == SpinBodyPose.LOW_WHEEL) {
                event.setPitch(event.getPitch() + Mth.m_14036_(Mth.m_14031_(angle * 0.017453292F) * 5.0F * speed, -8.0F, 8.0F));
            }
            if (pose == SpinBodyPose.HEAD_SPIN) {
                event.setPitch(event.getPitch() + Mth.m_14036_(Mth.m_14089_(angle * 0.7F * 0.017453292F) * 4.0F * speed, -8.0F, 8.0F));
            }
        } else {
            // The stable camera uses a slow sway whose size is 0.8 + 1.2 × balance instead of
            // following the spin angle.
            float t = mc.f_91074_.f_19797_ + (float) event.getPartialTick();
            float sway = Mth.m_14031_(t * 0.08F) * (0.8F + data.balance() * 1.2F);
            event.setYaw(event.getYaw() + sway * 0.25F * yawScale * yawPose);
            event.setRoll(event.getRoll() + Mth.m_14036_(sway * 0.18F * rollScale * rollPose + ClientSpinRuntime.impactRoll() * 0.35F, -6.0F, 6.0F));
        }
        // When rush feedback is enabled, SPIN_BOOST adds a steady 0.08 of shake; the total pitch
        // wobble is clamped to 6 degrees either way.
        float shake = ClientSpinRuntime.impactShake() * SpinClientConfig.effectiveShakeScale();
        if (SpinClientConfig.RUSH_LEAP_FEEDBACK.get() && data.state() == SpinState.SPIN_BOOST) {
            shake += 0.08F * SpinClientConfig.effectiveShakeScale();
        }
        event.setPitch(event.getPitch() + Mth.m_14036_(Mth.m_14031_((mc.f_91074_.f_19797_ + (float) event.getPartialTick()) * 2.7F) * shake * 1.2F, -6.0F, 6.0F));
    }

    /**
     * Widens the field of view by a pulse; with scale 1, SPIN_BOOST with rush ready adds 4.5 +
     * 0.55 × 2.5 = 5.875, and AIRBORNE_SPIN with rush ready adds 1.05 + 1.375 = 2.425.
     */
    @SubscribeEvent
    public static void computeFov(ViewportEvent.ComputeFov event) {
        if (!SpinClientConfig.RUSH_LEAP_FEEDBACK.get()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        SpinData data = ClientSpinRuntime.localData();
        if (data == null || !data.state().isSpinningVisual()) return;
        float scale = SpinClientConfig.FOV_PULSE_SCALE.get().floatValue();
        if (scale <= 0) return;
        float boost = data.state() == SpinState.SPIN_BOOST ? 1.0F : 0.0F;
        float rush = data.rushReadyTicks() > 0 ? 0.55F : 0.0F;
        float leap = data.state() == SpinState.AIRBORNE_SPIN ? 0.35F : 0.0F;
        float punch = (boost * 4.5F + rush * 2.5F + leap * 3.0F) * scale;
        event.setFOV(event.getFOV() + punch);
    }

    /**
     * While charging with a launcher, the held item is shifted and tilted more as the charge
     * grows; charge reaches 1 after 20 ticks of the m_21252_() count, e.g. 10 ticks gives 0.5 and
     * rotations of -13 and -7 degrees.
     */
    @SubscribeEvent
    public static void renderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!(event.getItemStack().m_41720_() instanceof SpinLauncherItem)) return;
        SpinData data = ClientSpinRuntime.localData();
        if (data == null || data.state() != SpinState.CHARGING) return;

        PoseStack poseStack = event.getPoseStack();
        float useTicks = mc.f_91074_.m_21252_() + event.getPartialTick();
        float charge = Mth.m_14036_(useTicks / 20.0F, 0.0F, 1.0F);
        float wobble = Mth.m_14031_(useTicks * 0.8F) * (0.005F + charge * 0.007F);
        poseStack.m_85837_(-0.02 * charge, wobble, -0.03 * charge);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-8.0F - charge * 10.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-4.0F - charge * 6.0F));
    }

    /**
     * Player and living-entity rendering is passed straight to the spin and spin-mob render
     * handlers.
     */
    @SubscribeEvent
    public static void renderPlayerPre(RenderPlayerEvent.Pre event) {
        SpinPlayerRenderHandler.pre(event);
    }

    @SubscribeEvent
    public static void renderPlayerPost(RenderPlayerEvent.Post event) {
        SpinPlayerRenderHandler.post(event);
    }

    @SubscribeEvent
    public static void renderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        SpinMobRenderHandler.pre(event);
    }

    @SubscribeEvent
    public static void renderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        SpinMobRenderHandler.post(event);
    }

    /**
     * Works only at AFTER_PARTICLES, so frame time is sampled once per frame. Trails are drawn
     * before the hitch check so drewTrails describes the current frame.
     */
    @SubscribeEvent
    public static void renderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        long now = System.nanoTime();
        double frameMs = (now - lastFrameNanos) / 1_000_000.0;
        lastFrameNanos = now;
        boolean drewTrails = false;
        if (mc.f_91073_ != null && mc.f_91074_ != null && SpinClientConfig.allowWorldOverlayFx()) {
            SpinTrailRenderer.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
            drewTrails = SpinTrailRenderer.lastFrameDrewTrails();
            renderLaunchPreview(event, mc);
        }
        // Every detected hitch is reported to the trail manager; logging is optional and adds the
        // spin state, screen and trail count.
        if (isGameplayHitch(mc, frameMs)) {
            SpinTrailManager.noteClientHitch();
            if (hitchLogEnabled()) {
                SpinData data = ClientSpinRuntime.localData();
                String spinning = data == null ? "none" : data.state().name();
                String screen = mc.f_91080_ == null ? "null" : mc.f_91080_.getClass().getSimpleName();
                SpinMySupermanMod.LOGGER.info("[spin-hitch] frameMs={} paused={} screen={} spinning={} trails={} trailDraw={}",
                        String.format(Locale.ROOT, "%.1f", frameMs),
                        mc.m_91104_(),
                        screen,
                        spinning,
                        SpinTrailManager.buffers().size(),
                        drewTrails);
            }
        }
    }

    /**
     * Frames under 80 ms never count, and neither do frames that are paused or show a screen whose
     * class name suggests pause, loading or connecting. A spinning player counts from 80 ms and
     * anyone else from 120 ms, so a 95 ms frame is a hitch only while spinning.
     */
    private static boolean isGameplayHitch(Minecraft mc, double frameMs) {
        if (frameMs < 80.0) {
            return false;
        }
        if (mc.m_91104_()) {
            return false;
        }
        if (mc.f_91080_ != null) {
            String name = mc.f_91080_.getClass().getSimpleName();
            if (name.contains("Pause")
                    || name.contains("ReceivingLevel")
                    || name.contains("Progress")
                    || name.contains("Loading")
                    || name.contains("Connect")) {
                return false;
            }
        }
        SpinData data = ClientSpinRuntime.localData();
        boolean spinning = data != null && data.state().isSpinningVisual();
        return spinning || frameMs >= 120.0;
    }

    /**
     * Charge stays 0 for the first 7 ticks of use and reaches 1 at 30, e.g. 18 ticks gives 11/23 ≈
     * 0.48. The simulated path starts 0.2 above the player and is passed 22 as its last argument;
     * fewer than two points draws nothing.
     */
    private static void renderLaunchPreview(RenderLevelStageEvent event, Minecraft mc) {
        if (!SpinClientConfig.allowLaunchPreview()) return;
        LocalPlayer player = mc.f_91074_;
        if (player == null || !player.m_6117_() || !(player.m_21211_().m_41720_() instanceof SpinLauncherItem)) return;
        SpinData data = ClientSpinRuntime.localData();
        if (data == null || data.state() != SpinState.CHARGING) return;
        int used = player.m_21252_();
        float charge = Mth.m_14036_((used - 7) / 23.0F, 0.0F, 1.0F);
        List<Vec3> path = SpinLaunchMath.simulateTrajectoryClipped(mc.f_91073_,
                player.m_20182_().m_82520_(0, 0.2, 0), player.m_146908_(), player.m_146909_(), charge, data.launchBias(), 22);
        if (path.size() < 2) return;
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource source = OVERLAY_SOURCE;
        try {
            // Vertices are written relative to the camera position, and alpha fades along the path
            // from 0.55 down to 0.55/n at the last point, about 0.025 for 22 points.
            VertexConsumer strip = source.m_6299_(ModRenderTypes.SPIN_LINE_STRIP);
            for (int i = 0; i < path.size(); i++) {
                Vec3 p = path.get(i);
                float alpha = 0.55F * (1.0F - (float) i / path.size());
                strip.m_5483_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_, p.f_82481_ - cam.f_82481_)
                        .m_85950_(0.35F, 0.85F, 1.0F, alpha)
                        .m_5752_();
            }
        } finally {
            // Closing the render type in finally keeps the shared source from being left mid-batch
            // if writing vertices throws.
            source.m_109912_(ModRenderTypes.SPIN_LINE_STRIP);
        }
        Vec3 end = path.get(path.size() - 1);
        try {
            VertexConsumer lines = source.m_6299_(ModRenderTypes.SPIN_LINES);
            // The end marker is four vertices forming two crossing segments, each 0.24 long, one
            // along x and one along y.
            double s = 0.12;
            lines.m_5483_(end.f_82479_ - cam.f_82479_ - s, end.f_82480_ - cam.f_82480_, end.f_82481_ - cam.f_82481_).m_85950_(1.0F, 0.45F, 0.2F, 0.9F).m_5752_();
            lines.m_5483_(end.f_82479_ - cam.f_82479_ + s, end.f_82480_ - cam.f_82480_, end.f_82481_ - cam.f_82481_).m_85950_(1.0F, 0.45F, 0.2F, 0.9F).m_5752_();
            lines.m_5483_(end.f_82479_ - cam.f_82479_, end.f_82480_ - cam.f_82480_ - s, end.f_82481_ - cam.f_82481_).m_85950_(1.0F, 0.45F, 0.2F, 0.9F).m_5752_();
            lines.m_5483_(end.f_82479_ - cam.f_82479_, end.f_82480_ - cam.f_82480_ + s, end.f_82481_ - cam.f_82481_).m_85950_(1.0F, 0.45F, 0.2F, 0.9F).m_5752_();
        } finally {
            source.m_109912_(ModRenderTypes.SPIN_LINES);
        }
    }

    /**
     * Resets the IME guard and clears the core catalog, trails, correction, visual and failure HUD
     * state so nothing carries over to the next connection.
     */
    @SubscribeEvent
    public static void clientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        SpinImeGuard.forceGameplay();
        SpinClientCoreCatalog.clear();
        SpinTrailManager.clear();
        ClientSpinCorrection.reset();
        ClientSpinVisual.clear();
        ClientActionFailHud.clear();
    }

    /**
     * Only static handlers are used, so the class is never instantiated.
     */
    private ClientForgeEvents() {
    }
}
