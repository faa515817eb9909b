/*
 * Bends a spinning player's model into one of several fixed spin poses and rotates the render
 * stack for the duration of one player render, then undoes both. `pre` asks
 * `SpinRenderTransforms.pushPlayerSpin` for the world-space spin and records whether it pushed. It
 * then snapshots every model part into the static `SNAPSHOTS` map, keyed by entity id, before
 * overwriting the parts. `post` removes that snapshot, draws attachments while the spin pose is
 * still in effect, restores the model, and pops the stack only when `pre` pushed it. The two calls
 * must therefore arrive as a pair for the same player; the nested `PoseSnapshot` and `PartPose`
 * types hold the saved values.
 */
package com.alrevio.spinmysuperman.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.client.ClientSpinRuntime;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.client.event.RenderPlayerEvent;

/**
 * Applies a spin pose to the humanoid model and rotates the rendered body, restoring the
 * original pose after rendering.
 */
public final class SpinPlayerRenderHandler {
    /**
     * Shared between `pre` and `post` and keyed by `m_19879_`; a second `pre` for the same id
     * before its `post` simply replaces the earlier entry.
     */
    private static final Map<Integer, PoseSnapshot> SNAPSHOTS = new HashMap<>();

    public static void pre(RenderPlayerEvent.Pre event) {
        AbstractClientPlayer player = (AbstractClientPlayer) (Object) event.getEntity();
        SpinData data = ClientSpinRuntime.data(player);
        // No snapshot is stored on this path, which is how `post` later knows to do nothing for
        // players who are not visually spinning.
        if (data == null || !data.state().isSpinningVisual()) {
            return;
        }
        SpinCoreDefinition def = SpinClientCoreCatalog.get(data.coreId());
        SpinBodyPose pose = ClientSpinRuntime.resolvedPose(data, def);
        PlayerRenderer renderer = event.getRenderer();
        PlayerModel<AbstractClientPlayer> model = (PlayerModel<AbstractClientPlayer>) (Object) renderer.m_7200_();
        PoseStack poseStack = event.getPoseStack();
        // The result can be false even while spinning, because `allowWorldStackSpin` may refuse;
        // the pose is still applied and restored in that case, only the stack push is skipped.
        boolean pushed = SpinRenderTransforms.pushPlayerSpin(
                player,
                poseStack,
                event.getPartialTick());
        // The snapshot must be taken before `applySpinPose` writes to the parts; otherwise `post`
        // would restore the spin pose rather than the pose the renderer set up.
        SNAPSHOTS.put(player.m_19879_(), new PoseSnapshot(model, pushed));
        applySpinPose(model, data, pose);
    }

    public static void post(RenderPlayerEvent.Post event) {
        AbstractClientPlayer player = (AbstractClientPlayer) (Object) event.getEntity();
        // Removing rather than reading keeps the map from growing, and a null result means `pre`
        // returned early for this player.
        PoseSnapshot snapshot = SNAPSHOTS.remove(player.m_19879_());
        if (snapshot == null) {
            return;
        }
        SpinData data = ClientSpinRuntime.data(player);
        if (data != null) {
            // Attachments are drawn before `restore` and before the pop, so they see the posed
            // parts and the rotated stack.
            SpinAttachmentRenderer.render(
                    player,
                    data,
                    (PlayerModel<AbstractClientPlayer>) (Object) event.getRenderer().m_7200_(),
                    event.getPoseStack(),
                    event.getMultiBufferSource(),
                    event.getPackedLight());
        }
        // The model is restored first and the stack popped second; `m_85849_` runs only when
        // `pushPlayerSpin` returned true, so pushes and pops stay balanced.
        snapshot.restore((PlayerModel<AbstractClientPlayer>) (Object) event.getRenderer().m_7200_());
        if (snapshot.pushed) {
            event.getPoseStack().m_85849_();
        }
    }

    /**
     * Clears the flag the snapshot stores as `crouching`, writes the chosen pose's rotations, then
     * syncs the layer parts; a null pose would make the switch throw `NullPointerException`.
     */
    private static void applySpinPose(PlayerModel<AbstractClientPlayer> model, SpinData data, SpinBodyPose pose) {
        model.f_102817_ = false;
        // Any pose not listed, including new enum constants, falls through to the single-leg pose.
        switch (pose) {
            case DOUBLE_LEG_DRILL -> applyDoubleLegDrill(model, data);
            case DOUBLE_LEG_STAND -> applyDoubleLegStand(model, data);
            case T_POSE_CYCLONE -> applyTPoseCyclone(model, data);
            case HEAD_SPIN -> applyHeadSpin(model, data);
            case LOW_WHEEL -> applyLowWheel(model, data);
            case HANDSTAND -> applyHandstand(model, data);
            default -> applySingleLeg45(model, data);
        }
        // The pose methods write only base parts, so this call runs last, after whichever pose was
        // chosen.
        syncLayers(model);
    }

    /**
     * Pose methods set only some rotation fields; any field they leave alone keeps the value the
     * renderer gave it this frame, and `restore` puts back every field afterwards.
     */
    private static void applySingleLeg45(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = 0.10F;
        model.f_102810_.f_104204_ = 0.0F;
        model.f_102810_.f_104205_ = data.clockwise() ? -0.08F : 0.08F;

        model.f_102811_.f_104203_ = -0.12F;
        model.f_102811_.f_104205_ = 1.50F;

        model.f_102812_.f_104203_ = -0.12F;
        model.f_102812_.f_104205_ = -1.50F;

        // For clockwise spins the part stored as `rightLeg` bears the weight and `leftLeg` is
        // raised; counter-clockwise swaps them and mirrors the signs.
        boolean rightPivot = data.clockwise();
        ModelPart pivotLeg = rightPivot ? model.f_102813_ : model.f_102814_;
        ModelPart liftedLeg = rightPivot ? model.f_102814_ : model.f_102813_;
        pivotLeg.f_104203_ = 0.04F;
        pivotLeg.f_104204_ = 0.0F;
        pivotLeg.f_104205_ = rightPivot ? -0.04F : 0.04F;

        // For a clockwise spin the raised leg gets `xRot` -0.72, `yRot` -0.14 and `zRot` 0.26;
        // counter-clockwise flips the last two signs.
        liftedLeg.f_104203_ = -0.72F;
        liftedLeg.f_104204_ = rightPivot ? -0.14F : 0.14F;
        liftedLeg.f_104205_ = rightPivot ? 0.26F : -0.26F;

        model.f_102808_.f_104203_ = -0.08F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102808_.f_104205_ = data.clockwise() ? 0.08F : -0.08F;
    }

    /**
     * Both arms get `xRot` -1.18 with mirrored `yRot` and `zRot`; only the body and leg `zRot`
     * signs depend on `clockwise()`.
     */
    private static void applyDoubleLegDrill(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = 0.42F;
        model.f_102810_.f_104205_ = data.clockwise() ? -0.10F : 0.10F;
        model.f_102808_.f_104203_ = -0.18F;
        model.f_102811_.f_104203_ = -1.18F;
        model.f_102811_.f_104204_ = 0.18F;
        model.f_102811_.f_104205_ = 0.22F;
        model.f_102812_.f_104203_ = -1.18F;
        model.f_102812_.f_104204_ = -0.18F;
        model.f_102812_.f_104205_ = -0.22F;
        model.f_102813_.f_104203_ = -0.42F;
        model.f_102813_.f_104205_ = data.clockwise() ? -0.12F : 0.12F;
        model.f_102814_.f_104203_ = -0.42F;
        model.f_102814_.f_104205_ = data.clockwise() ? -0.04F : 0.04F;
    }

    /**
     * Near-neutral stance: the arms spread to `zRot` ±0.66 and the legs splay by ±0.06, in
     * opposite directions each.
     */
    private static void applyDoubleLegStand(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = 0.04F;
        model.f_102810_.f_104205_ = 0.0F;
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102811_.f_104203_ = -0.24F;
        model.f_102811_.f_104205_ = 0.66F;
        model.f_102812_.f_104203_ = -0.24F;
        model.f_102812_.f_104205_ = -0.66F;
        model.f_102813_.f_104203_ = 0.02F;
        model.f_102813_.f_104205_ = data.clockwise() ? -0.06F : 0.06F;
        model.f_102814_.f_104203_ = 0.02F;
        model.f_102814_.f_104205_ = data.clockwise() ? 0.06F : -0.06F;
    }

    /**
     * Arms go out to `zRot` ±1.57, just under π/2, and are the only parts here whose `yRot` is
     * reset to zero.
     */
    private static void applyTPoseCyclone(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = 0.08F;
        model.f_102808_.f_104203_ = -0.04F;
        model.f_102811_.f_104203_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 1.57F;
        model.f_102812_.f_104203_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = -1.57F;
        model.f_102813_.f_104203_ = -0.12F;
        model.f_102813_.f_104205_ = data.clockwise() ? -0.10F : 0.10F;
        model.f_102814_.f_104203_ = -0.12F;
        model.f_102814_.f_104205_ = data.clockwise() ? 0.10F : -0.10F;
    }

    /**
     * The body and head get large opposite `xRot` values (1.46 and -1.32), and each `zRot` sign
     * flips with `clockwise()`.
     */
    private static void applyHeadSpin(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = 1.46F;
        model.f_102810_.f_104205_ = data.clockwise() ? -0.18F : 0.18F;
        model.f_102808_.f_104203_ = -1.32F;
        model.f_102808_.f_104205_ = data.clockwise() ? 0.18F : -0.18F;
        model.f_102811_.f_104203_ = 0.92F;
        model.f_102811_.f_104204_ = 0.18F;
        model.f_102811_.f_104205_ = 0.28F;
        model.f_102812_.f_104203_ = 0.92F;
        model.f_102812_.f_104204_ = -0.18F;
        model.f_102812_.f_104205_ = -0.28F;
        model.f_102813_.f_104203_ = 0.84F;
        model.f_102813_.f_104205_ = data.clockwise() ? 0.22F : -0.22F;
        model.f_102814_.f_104203_ = 0.84F;
        model.f_102814_.f_104205_ = data.clockwise() ? -0.22F : 0.22F;
    }

    /**
     * Arms and legs are mirrored pairs with fixed signs; only the body's `zRot` depends on spin
     * direction.
     */
    private static void applyLowWheel(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = 0.92F;
        model.f_102810_.f_104205_ = data.clockwise() ? -0.12F : 0.12F;
        model.f_102808_.f_104203_ = -0.52F;
        model.f_102811_.f_104203_ = -0.30F;
        model.f_102811_.f_104204_ = 0.65F;
        model.f_102811_.f_104205_ = 0.88F;
        model.f_102812_.f_104203_ = -0.30F;
        model.f_102812_.f_104204_ = -0.65F;
        model.f_102812_.f_104205_ = -0.88F;
        model.f_102813_.f_104203_ = -1.22F;
        model.f_102813_.f_104204_ = 0.12F;
        model.f_102813_.f_104205_ = 0.26F;
        model.f_102814_.f_104203_ = -1.22F;
        model.f_102814_.f_104204_ = -0.12F;
        model.f_102814_.f_104205_ = -0.26F;
    }

    /**
     * Body, head and both arms are rotated by π about `xRot`; the legs are spread with mirrored
     * `yRot` ±0.14 and `zRot` ±0.74.
     */
    private static void applyHandstand(PlayerModel<AbstractClientPlayer> model, SpinData data) {
        model.f_102810_.f_104203_ = (float) Math.PI;
        model.f_102810_.f_104205_ = 0.0F;
        model.f_102808_.f_104203_ = (float) Math.PI;
        model.f_102811_.f_104203_ = (float) Math.PI;
        model.f_102811_.f_104205_ = data.clockwise() ? -0.14F : 0.14F;
        model.f_102812_.f_104203_ = (float) Math.PI;
        model.f_102812_.f_104205_ = data.clockwise() ? 0.14F : -0.14F;
        model.f_102813_.f_104203_ = 0.24F;
        model.f_102813_.f_104204_ = 0.14F;
        model.f_102813_.f_104205_ = 0.74F;
        model.f_102814_.f_104203_ = 0.24F;
        model.f_102814_.f_104204_ = -0.14F;
        model.f_102814_.f_104205_ = -0.74F;
    }

    /**
     * Passes each base part to `m_104315_` on its paired layer: hat with head, sleeves with arms,
     * pants with legs, jacket with body.
     */
    private static void syncLayers(PlayerModel<AbstractClientPlayer> model) {
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103378_.m_104315_(model.f_102810_);
    }

    private SpinPlayerRenderHandler() {
    }

    /**
     * Saved state for one player render: the flag cleared in `applySpinPose`, whether the stack
     * was pushed, and one `PartPose` for each of the twelve base and layer parts.
     */
    private static final class PoseSnapshot {
        private final boolean crouching;
        private final boolean pushed;
        private final PartPose head;
        private final PartPose hat;
        private final PartPose body;
        private final PartPose jacket;
        private final PartPose rightArm;
        private final PartPose rightSleeve;
        private final PartPose leftArm;
        private final PartPose leftSleeve;
        private final PartPose rightLeg;
        private final PartPose rightPants;
        private final PartPose leftLeg;
        private final PartPose leftPants;

        /**
         * Reads every part, so it captures the renderer's pose as it stands before any spin pose
         * is written.
         */
        PoseSnapshot(PlayerModel<AbstractClientPlayer> model, boolean pushed) {
            this.pushed = pushed;
            this.crouching = model.f_102817_;
            this.head = PartPose.of(model.f_102808_);
            this.hat = PartPose.of(model.f_102809_);
            this.body = PartPose.of(model.f_102810_);
            this.jacket = PartPose.of(model.f_103378_);
            this.rightArm = PartPose.of(model.f_102811_);
            this.rightSleeve = PartPose.of(model.f_103375_);
            this.leftArm = PartPose.of(model.f_102812_);
            this.leftSleeve = PartPose.of(model.f_103374_);
            this.rightLeg = PartPose.of(model.f_102813_);
            this.rightPants = PartPose.of(model.f_103377_);
            this.leftLeg = PartPose.of(model.f_102814_);
            this.leftPants = PartPose.of(model.f_103376_);
        }

        /**
         * Writes back the flag and all twelve parts, including the layers that `syncLayers`
         * changed.
         */
        void restore(PlayerModel<AbstractClientPlayer> model) {
            model.f_102817_ = crouching;
            head.apply(model.f_102808_);
            hat.apply(model.f_102809_);
            body.apply(model.f_102810_);
            jacket.apply(model.f_103378_);
            rightArm.apply(model.f_102811_);
            rightSleeve.apply(model.f_103375_);
            leftArm.apply(model.f_102812_);
            leftSleeve.apply(model.f_103374_);
            rightLeg.apply(model.f_102813_);
            rightPants.apply(model.f_103377_);
            leftLeg.apply(model.f_102814_);
            leftPants.apply(model.f_103376_);
        }
    }

    /**
     * Six values per part: three rotations plus the three position fields, which the pose methods
     * never write but which are still restored.
     */
    private record PartPose(float xRot, float yRot, float zRot, float x, float y, float z) {
        static PartPose of(ModelPart part) {
            return new PartPose(part.f_104203_, part.f_104204_, part.f_104205_,
                    part.f_104200_, part.f_104201_, part.f_104202_);
        }

        void apply(ModelPart part) {
            part.f_104203_ = xRot;
            part.f_104204_ = yRot;
            part.f_104205_ = zRot;
            part.f_104200_ = x;
            part.f_104201_ = y;
            part.f_104202_ = z;
        }
    }
}
