/*
 * Client screen for editing a spin loadout draft: pose, contact surface, combat mode, body
 * proportions, launch bias, direction, core, module branch and cosmetic tier. The draft starts
 * from the player's SpinData and the held launcher, is edited through four tabs, and goes to the
 * server whole in a C2STuningPacket. Core progress is requested per core with
 * C2SCoreProgressPacket, and replies enter through acceptCoreProgress. The mouse handler hit-tests
 * the same pixel rectangles the draw methods paint, so both sides must change together. The live
 * preview writes the draft into the player's own data only while the model draws, while the
 * COLLISION tab evaluates stats on detached SpinData copies.
 */
package com.alrevio.spinmysuperman.client.screen;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.capability.SpinStopReason;
import com.alrevio.spinmysuperman.client.trail.SpinTrailRenderer;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCombatMode;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreText;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.SpinModuleCatalog;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.core.runtime.ModifierOperation;
import com.alrevio.spinmysuperman.core.runtime.ResolvedStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.StatContribution;
import com.alrevio.spinmysuperman.core.runtime.balance.SpinBalanceScenario;
import com.alrevio.spinmysuperman.core.runtime.balance.SpinScenarioEvaluation;
import com.alrevio.spinmysuperman.core.runtime.balance.SpinScenarioEvaluator;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.menu.SpinTuningMenu;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.C2SCoreProgressPacket;
import com.alrevio.spinmysuperman.network.packet.C2STuningPacket;
import com.alrevio.spinmysuperman.network.packet.S2CCoreProgressPacket;
import com.alrevio.spinmysuperman.registry.ModItems;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;
import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every position is an offset from the screen's origin (f_97735_, f_97736_), and the draw code and
 * m_6375_ repeat the same offsets.
 */
public final class SpinTuningScreen extends AbstractContainerScreen<SpinTuningMenu> {
    /**
     * Vanilla block textures addressed in the minecraft namespace; tileTexture repeats TEX_GRASS
     * along the bottom of the preview panel.
     */
    private static final ResourceLocation TEX_DEEPSLATE = new ResourceLocation("minecraft", "textures/block/deepslate_tiles.png");
    private static final ResourceLocation TEX_STONE_BRICKS = new ResourceLocation("minecraft", "textures/block/stone_bricks.png");
    private static final ResourceLocation TEX_OAK = new ResourceLocation("minecraft", "textures/block/oak_planks.png");
    private static final ResourceLocation TEX_SMITHING_SIDE = new ResourceLocation("minecraft", "textures/block/smithing_table_side.png");
    private static final ResourceLocation TEX_GRASS = new ResourceLocation("minecraft", "textures/block/grass_block_top.png");

    /**
     * Ordinals double as the tab bar slot: drawTabs highlights slot tab.ordinal() and m_6375_
     * picks Tab.values()[(rx - 154) / 46], so order must match the names array in drawTabs.
     */
    private enum Tab { POSE, CORE, COLLISION, VISUAL }

    /** Animation states the trail preview can show. */
    private enum PreviewState {
        CRUISE,
        BOOST,
        BRAKE,
        UNSTABLE;

        /**
         * Builds the key from the lowercased constant name, so BOOST maps to
         * screen.spinmysuperman.tuning.preview_state.boost; renaming a constant changes its key.
         */
        String translationKey() {
            return "screen.spinmysuperman.tuning.preview_state." + name().toLowerCase(Locale.ROOT);
        }

        /**
         * Steps to the following constant and wraps with the modulo, so UNSTABLE goes back to
         * CRUISE.
         */
        PreviewState next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * Fixed surfaces for the COLLISION lab, each turned into a SpinBalanceScenario by build().
     * BOOST, LOW_ENERGY and ABILITY reuse STONE's numbers; BOOST differs by its boosting flag, and
     * labResult adjusts the preview data for the other two.
     */
    private enum LabScenario {
        STONE(1.08F, 0.52F, 0.96F, SpinSurfacePhysics.Kind.STONE, false),
        ICE(0.22F, 0.18F, 0.82F, SpinSurfacePhysics.Kind.ICE, false),
        WATER(0.55F, 0.05F, 1.35F, SpinSurfacePhysics.Kind.WATER, false),
        HONEY(1.65F, 0.05F, 1.8F, SpinSurfacePhysics.Kind.HONEY, false),
        SLIME(0.85F, 1.05F, 1.1F, SpinSurfacePhysics.Kind.SLIME, false),
        CRUISE(1F, 0.45F, 1F, SpinSurfacePhysics.Kind.DEFAULT, false),
        BOOST(1.08F, 0.52F, 0.96F, SpinSurfacePhysics.Kind.STONE, true),
        LOW_ENERGY(1.08F, 0.52F, 0.96F, SpinSurfacePhysics.Kind.STONE, false),
        ABILITY(1.08F, 0.52F, 0.96F, SpinSurfacePhysics.Kind.STONE, false);

        /**
         * Passed in this order as the first four arguments of the SpinSurfacePhysics.Surface made
         * in build().
         */
        final float grip;
        final float restitution;
        final float drain;
        final SpinSurfacePhysics.Kind kind;
        final boolean boosting;

        LabScenario(float grip, float restitution, float drain, SpinSurfacePhysics.Kind kind, boolean boosting) {
            this.grip = grip;
            this.restitution = restitution;
            this.drain = drain;
            this.kind = kind;
            this.boosting = boosting;
        }

        String translationKey() {
            return "screen.spinmysuperman.tuning.scenario." + name().toLowerCase(Locale.ROOT);
        }
        /**
         * The id takes the lowercased name, for example scenario/tuning_honey, and the boosting
         * flag also picks 0.50 instead of 0.42 for the second-to-last argument; the other numbers
         * are the same for every scenario.
         */
        SpinBalanceScenario build() {
            return new SpinBalanceScenario(SpinMySupermanMod.id("scenario/tuning_" + name().toLowerCase(Locale.ROOT)),
                    new SpinSurfacePhysics.Surface(grip, restitution, drain, kind, 5, 0F, 0F),
                    boosting, 6.2F, 12F,
                    boosting ? 0.50F : 0.42F, 0.58F);
        }
    }

    /**
     * Index-aligned with POSE_NAME_KEYS and POSE_HINT_KEYS; drawPoseTab and m_6375_ use one index
     * for all three, so all seven entries must stay in step.
     */
    private static final SpinBodyPose[] POSES = {
            SpinBodyPose.SINGLE_LEG_45DEG, SpinBodyPose.DOUBLE_LEG_DRILL, SpinBodyPose.DOUBLE_LEG_STAND,
            SpinBodyPose.T_POSE_CYCLONE, SpinBodyPose.HEAD_SPIN, SpinBodyPose.LOW_WHEEL, SpinBodyPose.HANDSTAND
    };
    private static final String[] POSE_NAME_KEYS = {
            "screen.spinmysuperman.tuning.pose.single_leg_45deg",
            "screen.spinmysuperman.tuning.pose.double_leg_drill",
            "screen.spinmysuperman.tuning.pose.double_leg_stand",
            "screen.spinmysuperman.tuning.pose.t_pose_cyclone",
            "screen.spinmysuperman.tuning.pose.head_spin",
            "screen.spinmysuperman.tuning.pose.low_wheel",
            "screen.spinmysuperman.tuning.pose.handstand"
    };
    private static final String[] POSE_HINT_KEYS = {
            "screen.spinmysuperman.tuning.pose_hint.single_leg_45deg",
            "screen.spinmysuperman.tuning.pose_hint.double_leg_drill",
            "screen.spinmysuperman.tuning.pose_hint.double_leg_stand",
            "screen.spinmysuperman.tuning.pose_hint.t_pose_cyclone",
            "screen.spinmysuperman.tuning.pose_hint.head_spin",
            "screen.spinmysuperman.tuning.pose_hint.low_wheel",
            "screen.spinmysuperman.tuning.pose_hint.handstand"
    };
    /**
     * Index-aligned with CONTACT_NAME_KEYS and laid out four per row by drawContacts and
     * clickContact; HAND has no cell here.
     */
    private static final SpinContactSurface[] CONTACTS = {
            SpinContactSurface.FOOT, SpinContactSurface.BOTH_FEET, SpinContactSurface.HIP,
            SpinContactSurface.SHOULDER, SpinContactSurface.ARM_RING, SpinContactSurface.HEAD,
            SpinContactSurface.FULL_BODY
    };
    private static final String[] CONTACT_NAME_KEYS = {
            "screen.spinmysuperman.tuning.contact.foot",
            "screen.spinmysuperman.tuning.contact.both_feet",
            "screen.spinmysuperman.tuning.contact.hip",
            "screen.spinmysuperman.tuning.contact.shoulder",
            "screen.spinmysuperman.tuning.contact.arm_ring",
            "screen.spinmysuperman.tuning.contact.head",
            "screen.spinmysuperman.tuning.contact.full_body"
    };

    /**
     * Draft state edited by the tabs; nothing leaves the client until applyTuning sends it.
     */
    private Tab tab = Tab.POSE;
    /**
     * CORE_DEFAULT means "use the core's own pose"; resolvedPose turns it into the core's value
     * for drawing.
     */
    private SpinBodyPose selectedPose = SpinBodyPose.CORE_DEFAULT;
    private SpinContactSurface selectedContact = SpinContactSurface.CORE_DEFAULT;
    private SpinCombatMode combatMode = SpinCombatMode.STANDARD;
    /**
     * Replaced by loadFromPlayer and, until coreSelectionLocked is set, by the held launcher each
     * tick.
     */
    private net.minecraft.resources.ResourceLocation selectedCore = BuiltinCoreIds.AZURE;
    /**
     * Zero-based page of the twelve-slot core grid; drawCoreTab clamps it to the current page
     * count.
     */
    private int corePage;
    private boolean clockwise = true;
    private boolean testing = true;
    /**
     * Set by a core grid click or applyPreset; once true, m_181908_ stops copying the held
     * launcher's core.
     */
    private boolean coreSelectionLocked;
    private float shoulderWidth = 1F;
    private float waistWidth = 1F;
    private float hipWidth = 1F;
    private float centerOfMass = 0.5F;
    private float launchBias;
    private float previewAngle;
    /**
     * Revolutions fed to the preview; the VISUAL tab offers 4, 8, 12.6 and 16, and 12.6 matches
     * the reset value.
     */
    private float previewRps = 12.6F;
    private PreviewState previewState = PreviewState.CRUISE;
    private SpinModuleBranch selectedModule = SpinModuleBranch.NONE;
    /**
     * Cosmetic tier 0 to 3 as chosen on the VISUAL tab, sent with the draft.
     */
    private int selectedCosmeticTier;
    private int selectedMastery;
    /**
     * Starts true and is refreshed from SpinData or a server reply; false shows unknown cores as
     * locked and hides the module branch buttons.
     */
    private boolean selectedDiscovered = true;
    /**
     * Only acceptCoreProgress writes these two, so the unlock label shows 0 and 12 until the first
     * reply for the selected core.
     */
    private int selectedShardCount;
    private int selectedUnlockCost = 12;
    /**
     * Indexes into LabScenario.values() and SpinStat.values(); readers clamp them, and clicks
     * advance them modulo the count.
     */
    private int labScenarioIndex;
    private int labStatIndex = com.alrevio.spinmysuperman.core.runtime.SpinStat.CONTACT_DAMAGE.ordinal();
    /**
     * First contribution row shown in each lab breakdown; reset to zero whenever the scenario,
     * stat or contact changes.
     */
    private int labContributionOffset;

    private Button saveButton;
    private Button resetButton;
    private Button applyButton;
    private Button testButton;
    private Button unlockButton;

    private TuningSlider centerSlider;
    private TuningSlider spanSlider;
    private TuningSlider baseSlider;
    private TuningSlider launchSlider;

    /**
     * Sets the 340×220 size that the background drawing reads as the panel width and height.
     */
    public SpinTuningScreen(SpinTuningMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 340;
        this.f_97727_ = 220;
        this.f_97731_ = 10000;
        this.f_97729_ = 8;
    }

    /**
     * Builds every button and slider from the loaded draft, then asks the server for progress on
     * every core in the catalog.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Must run before the sliders are built, since each slider takes its starting position
        // from the draft fields loaded here.
        loadFromPlayer();
        int topY = f_97736_ + 6;
        // Save and Apply send the same packet; only the action bar message differs.
        saveButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.spinmysuperman.tuning.save"),
                        b -> applyTuning(true))
                .m_252987_(f_97735_ + 168, topY, 40, 18).m_253136_());
        resetButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.spinmysuperman.tuning.reset"),
                        b -> resetDraft())
                .m_252987_(f_97735_ + 210, topY, 40, 18).m_253136_());
        applyButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.spinmysuperman.tuning.apply"),
                        b -> applyTuning(false))
                .m_252987_(f_97735_ + 252, topY, 40, 18).m_253136_());
        // Toggles the animated preview and relabels the button to match.
        testButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.spinmysuperman.tuning.test"),
                        b -> { testing = !testing; updateTestButton(); })
                .m_252987_(f_97735_ + 294, topY, 40, 18).m_253136_());

        // Asks the server to spend shards on the selected core; the outcome comes back through
        // acceptCoreProgress.
        unlockButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.spinmysuperman.tuning.unlock_alternative"),
                        b -> SpinNetwork.sendCoreProgressRequest(new C2SCoreProgressPacket(selectedCore, C2SCoreProgressPacket.Action.UNLOCK_WITH_SHARDS)))
                .m_252987_(f_97735_ + 8, f_97736_ + 148, 140, 16).m_253136_());

        // Each slider stores a 0..1 position; the consumer maps it back into the field's range and
        // the formatter prints that value with two decimals.
        centerSlider = m_142416_(new TuningSlider(f_97735_ + 156, f_97736_ + 172, 86, 14,
                trString("screen.spinmysuperman.tuning.slider.center.label"),
                normalized(centerOfMass, 0.2F, 0.8F), v -> centerOfMass = denormalized(v, 0.2F, 0.8F),
                v -> trString("screen.spinmysuperman.tuning.slider.center", String.format(Locale.ROOT, "%.2f", denormalized(v, 0.2F, 0.8F)))));
        spanSlider = m_142416_(new TuningSlider(f_97735_ + 246, f_97736_ + 172, 86, 14,
                trString("screen.spinmysuperman.tuning.slider.span.label"),
                normalized(shoulderWidth, 0.7F, 1.4F), v -> shoulderWidth = denormalized(v, 0.7F, 1.4F),
                v -> trString("screen.spinmysuperman.tuning.slider.span", String.format(Locale.ROOT, "%.2f", denormalized(v, 0.7F, 1.4F)))));
        // The base slider writes hipWidth and also rewrites waistWidth from it, so the waist has
        // no slider of its own and follows every base change.
        baseSlider = m_142416_(new TuningSlider(f_97735_ + 156, f_97736_ + 190, 86, 14,
                trString("screen.spinmysuperman.tuning.slider.base.label"),
                normalized(hipWidth, 0.7F, 1.4F), v -> { hipWidth = denormalized(v, 0.7F, 1.4F); waistWidth = Mth.m_14179_(hipWidth, 0.65F, 1F); },
                v -> trString("screen.spinmysuperman.tuning.slider.base", String.format(Locale.ROOT, "%.2f", denormalized(v, 0.7F, 1.4F)))));
        launchSlider = m_142416_(new TuningSlider(f_97735_ + 246, f_97736_ + 190, 86, 14,
                trString("screen.spinmysuperman.tuning.slider.launch.label"),
                normalized(launchBias, -0.3F, 0.3F), v -> launchBias = denormalized(v, -0.3F, 0.3F),
                v -> {
                    // Bias becomes a whole percent with an explicit plus sign: 0.18 shows as +18,
                    // -0.08 as -8, and 0 stays 0.
                    int pct = Math.round(denormalized(v, -0.3F, 0.3F) * 100F);
                    String signed = pct > 0 ? "+" + pct : Integer.toString(pct);
                    return trString("screen.spinmysuperman.tuning.slider.launch", signed);
                }));
        // Brings widget state and labels in line with the starting tab, the testing flag and the
        // discovery state.
        updateWidgetVisibility();
        updateTestButton();
        updateUnlockButton();
        // One request per catalog core; acceptCoreProgress keeps only the reply for the selected
        // core.
        for (net.minecraft.resources.ResourceLocation core : coreOrder()) {
            SpinNetwork.sendCoreProgressRequest(new C2SCoreProgressPacket(
                    core, C2SCoreProgressPacket.Action.REQUEST));
        }
    }

    /**
     * Copies the saved tuning from the player's SpinData into the draft and does nothing without a
     * player; a launcher in hand overrides the saved core.
     */
    private void loadFromPlayer() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        SpinDataAccess.get(f_96541_.f_91074_).ifPresent(data -> {
            combatMode = data.combatMode();
            selectedPose = data.poseOverride();
            selectedContact = data.contactOverride();
            shoulderWidth = data.shoulderWidth();
            waistWidth = data.waistWidth();
            hipWidth = data.hipWidth();
            centerOfMass = data.centerOfMass();
            launchBias = data.launchBias();
            clockwise = data.clockwise();
            selectedCore = data.coreId();
        });
        ItemStack held = f_96541_.f_91074_.m_21205_();
        // Falls back to the off hand when the main hand holds no launcher, so a launcher in the
        // main hand wins.
        if (!(held.m_41720_() instanceof SpinLauncherItem)) held = f_96541_.f_91074_.m_21206_();
        if (held.m_41720_() instanceof SpinLauncherItem) {
            selectedCore = SpinLauncherItem.getCore(held);
        }
        // Progress depends on selectedCore, so it is read only after the launcher may have
        // replaced the core.
        loadCoreProgress();
    }

    /**
     * Refreshes module branch, cosmetic tier, mastery and discovery for selectedCore from local
     * data, then asks the server for the authoritative values.
     */
    private void loadCoreProgress() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        SpinDataAccess.get(f_96541_.f_91074_).ifPresent(data -> {
            selectedModule = data.moduleBranch(selectedCore);
            selectedCosmeticTier = data.selectedCosmeticTier(selectedCore);
            selectedMastery = data.mastery(selectedCore);
            selectedDiscovered = data.hasDiscoveredCore(selectedCore);
        });
        // The server reply may overwrite the local values read above, and it also brings the shard
        // count and unlock cost.
        SpinNetwork.sendCoreProgressRequest(new C2SCoreProgressPacket(
                selectedCore, C2SCoreProgressPacket.Action.REQUEST));
        updateUnlockButton();
    }

    /**
     * Applies a progress reply from the server to the draft and relabels the unlock button.
     */
    public void acceptCoreProgress(S2CCoreProgressPacket msg) {
        // Replies for other cores, including the per-core requests sent from m_7856_, are dropped
        // so they cannot overwrite the selected core's state.
        if (!msg.coreId().equals(selectedCore)) return;
        selectedDiscovered = msg.discovered();
        selectedMastery = msg.mastery();
        selectedModule = msg.moduleBranch();
        selectedCosmeticTier = msg.selectedCosmeticTier();
        selectedShardCount = msg.shardCount();
        selectedUnlockCost = msg.unlockCost();
        updateUnlockButton();
    }

    /**
     * Ties the unlock button's f_93624_ flag to the CORE tab and its f_93623_ flag to the core
     * being undiscovered, and chooses the label with the shard count and cost as arguments.
     */
    private void updateUnlockButton() {
        // Needed because loadFromPlayer reaches this through loadCoreProgress before the button is
        // created.
        if (unlockButton == null) return;
        unlockButton.f_93624_ = tab == Tab.CORE;
        unlockButton.f_93623_ = !selectedDiscovered;
        unlockButton.m_93666_(Component.m_237110_(
                selectedDiscovered ? "screen.spinmysuperman.tuning.core_discovered"
                        : "screen.spinmysuperman.tuning.unlock_shards",
                new Object[]{selectedShardCount, selectedUnlockCost}));
    }

    /**
     * Returns the draft to defaults but keeps the chosen core, tab, lock and testing flag; nothing
     * is sent until Save or Apply.
     */
    private void resetDraft() {
        selectedPose = SpinBodyPose.CORE_DEFAULT;
        selectedContact = SpinContactSurface.CORE_DEFAULT;
        combatMode = SpinCombatMode.STANDARD;
        hipWidth = 1F;
        waistWidth = 1F;
        shoulderWidth = 1F;
        centerOfMass = 0.5F;
        launchBias = 0F;
        clockwise = true;
        previewRps = 12.6F;
        selectedModule = SpinModuleBranch.NONE;
        selectedCosmeticTier = 0;
        // Moving the sliders runs their consumers, so the base slider recomputes waistWidth from
        // the reset hipWidth, replacing the value set just above.
        updateSliderValues();
    }

    /**
     * Sends the whole draft in one packet and shows a saved or applied message on the action bar.
     */
    private void applyTuning(boolean save) {
        SpinNetwork.sendTuning(new C2STuningPacket(combatMode, selectedPose, selectedContact,
                shoulderWidth, waistWidth, hipWidth, centerOfMass, launchBias, clockwise,
                selectedCore, selectedModule, selectedCosmeticTier));
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237115_(
                    save ? "message.spinmysuperman.tuning.saved" : "message.spinmysuperman.tuning.applied"), true);
        }
    }

    /**
     * Null check covers calls made before m_7856_ has built the button.
     */
    private void updateTestButton() {
        if (testButton != null) {
            testButton.m_93666_(Component.m_237115_(testing
                    ? "screen.spinmysuperman.tuning.stop_preview"
                    : "screen.spinmysuperman.tuning.test"));
        }
    }

    /**
     * Pushes draft values into the sliders; setTuningValue also runs each consumer, which writes
     * the same field back from its 0..1 position.
     */
    private void updateSliderValues() {
        if (centerSlider != null) centerSlider.setTuningValue(normalized(centerOfMass, 0.2F, 0.8F));
        if (spanSlider != null) spanSlider.setTuningValue(normalized(shoulderWidth, 0.7F, 1.4F));
        if (baseSlider != null) baseSlider.setTuningValue(normalized(hipWidth, 0.7F, 1.4F));
        if (launchSlider != null) launchSlider.setTuningValue(normalized(launchBias, -0.3F, 0.3F));
    }

    /**
     * Ratio of the value within min..max, passed through Mth.m_14036_ with 0 and 1; hipWidth 1.05
     * in 0.7..1.4 gives 0.35 / 0.7 = 0.5.
     */
    private static double normalized(float value, float min, float max) {
        return Mth.m_14036_((value - min) / (max - min), 0F, 1F);
    }

    /**
     * Counterpart of normalized, used by every slider consumer and formatter with the same min and
     * max.
     */
    private static float denormalized(double value, float min, float max) {
        return Mth.m_14179_((float) value, min, max);
    }

    /**
     * Each call advances the preview angle and keeps following the held launcher's core.
     */
    @Override
    public void m_181908_() {
        super.m_181908_();
        // The step grows with the preview speed: 12.6 rps adds 226.8 per call while testing, and a
        // stopped preview creeps by 1.4.
        previewAngle = Mth.m_14177_(previewAngle + (testing ? previewRps * 18F : 1.4F));
        // Follow the held launcher's core until a core is picked on this screen.
        if (!coreSelectionLocked && f_96541_ != null && f_96541_.f_91074_ != null) {
            ItemStack held = f_96541_.f_91074_.m_21205_();
            if (!(held.m_41720_() instanceof SpinLauncherItem)) held = f_96541_.f_91074_.m_21206_();
            if (held.m_41720_() instanceof SpinLauncherItem) {
                ResourceLocation heldCore = SpinLauncherItem.getCore(held);
                if (!Objects.equals(heldCore, selectedCore)) {
                    selectedCore = heldCore;
                    loadCoreProgress();
                }
            }
        }
    }

    /**
     * Paints the frame and header, then the tab bar and preview, then the active tab's panel.
     */
    @Override
    protected void m_7286_(GuiGraphics gg, float pt, int mx, int my) {
        int x = f_97735_;
        int y = f_97736_;
        // Three nested fills: a light outer frame, a darker body inset by 2, and a light header
        // strip down to y + 26.
        gg.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFFC6C6C6);
        gg.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + f_97727_ - 2, 0xFF8B8B8B);
        gg.m_280509_(x + 3, y + 3, x + f_97726_ - 3, y + 26, 0xFFC6C6C6);
        gg.m_280614_(f_96547_, Component.m_237115_("screen.spinmysuperman.tuning.title"), x + 8, y + 8, 0x404040, false);
        gg.m_280614_(f_96547_, Component.m_237115_("screen.spinmysuperman.tuning.subtitle"), x + 8, y + 17, 0x606060, false);

        drawTabs(gg, x, y);
        drawPreviewPanel(gg, x, y, mx, my, pt);

        // Only the active tab's panel is painted; its widgets are shown or hidden separately by
        // updateWidgetVisibility.
        switch (tab) {
            case POSE -> drawPoseTab(gg, x, y);
            case CORE -> drawCoreTab(gg, x, y);
            case COLLISION -> drawCollisionTab(gg, x, y);
            case VISUAL -> drawVisualTab(gg, x, y);
        }
    }

    /**
     * Tab slots start at x + 154 with a 46 px pitch and 44 px width, matching the click test in
     * m_6375_.
     */
    private void drawTabs(GuiGraphics gg, int x, int y) {
        String[] names = {
                "screen.spinmysuperman.tuning.tab.pose", "screen.spinmysuperman.tuning.tab.core",
                "screen.spinmysuperman.tuning.tab.collision", "screen.spinmysuperman.tuning.tab.visual"
        };
        // The CORE and COLLISION icons follow the selected core and the resolved contact, so they
        // change as the draft changes.
        ItemStack[] icons = new ItemStack[] {
                new ItemStack(Items.f_42650_),
                coreVisualStack(selectedCore),
                contactVisualStack(resolvedContact()),
                new ItemStack(Items.f_151059_)
        };
        for (int i = 0; i < 4; i++) {
            int bx = x + 154 + i * 46;
            int color = tab.ordinal() == i ? 0xFF087B83 : 0xFF5A5A5A;
            gg.m_280509_(bx, y + 28, bx + 44, y + 44, color);
            gg.m_280480_(icons[i], bx + 1, y + 29);
            gg.m_280614_(f_96547_, Component.m_237115_(names[i]), bx + 18, y + 33, 0xFFFFFF, false);
        }
    }

    /**
     * Preview panel on the left: backdrop, trail, player model, axis and shadow, the POSE guides,
     * and a caption naming the resolved contact and pose.
     */
    private void drawPreviewPanel(GuiGraphics gg, int x, int y, int mx, int my, float pt) {
        gg.m_280509_(x + 8, y + 28, x + 150, y + 128, 0xFF373737);
        gg.m_280509_(x + 9, y + 29, x + 149, y + 127, 0xFF8B8B8B);
        // Sky backdrop with a grass strip along the bottom.
        gg.m_280509_(x + 10, y + 40, x + 148, y + 110, 0xFF6FA8C8);
        tileTexture(gg, TEX_GRASS, x + 10, y + 100, 138, 16);
        gg.m_280614_(f_96547_, Component.m_237115_("screen.spinmysuperman.tuning.preview"), x + 12, y + 30, 0x404040, false);

        SpinCoreDefinition def = SpinClientCoreCatalog.get(selectedCore);
        // The trail is drawn in two passes around the player model, background first and
        // foreground last, so the model sits between them.
        drawPreviewTrail(gg, x + 79, y + 78, def, false);
        drawPreviewEntity(gg, x + 79, y + 100, mx, my, pt);
        drawPreviewTrail(gg, x + 79, y + 78, def, true);
        // A thin translucent vertical axis through the preview centre and a dark shadow bar at the
        // model's feet.
        gg.m_280509_(x + 78, y + 48, x + 80, y + 100, 0x66FFFFFF);
        gg.m_280509_(x + 72, y + 98, x + 86, y + 102, 0xAA000000);
        // The body guides and launch path show what the POSE tab's sliders set.
        if (tab == Tab.POSE) {
            drawPreviewGuides(gg, x + 79, y + 70);
            drawPreviewMotionPath(gg, x + 79, y + 98, def);
        }
        // Uses resolved values so a CORE_DEFAULT choice still names the core's own contact and
        // pose.
        SpinContactSurface contact = resolvedContact();
        gg.m_280056_(f_96547_, contactName(contact) + " / " + poseName(resolvedPose()), x + 12, y + 118, 0x202020, false);
    }

    /**
     * Marks shoulder span, base width, centre of mass and launch bias around the preview centre,
     * then outlines the resolved contact.
     */
    private void drawPreviewGuides(GuiGraphics gg, int centerX, int centerY) {
        final int guideColor = 0x80D4D1C8;
        final int shoulderColor = 0xE067D8E8;
        final int baseColor = 0xD0E4BE71;
        // Half-widths grow with the draft: shoulderWidth 0.7 gives 14 px and 1.4 gives 32; 1.0
        // gives 14 + 0.4286 × 18 ≈ 22. hipWidth 1.0 gives 10 + 6.86 ≈ 17.
        int shoulderHalf = Math.round(14F + ((shoulderWidth - 0.70F) / 0.70F) * 18F);
        int hipHalf = Math.round(10F + ((hipWidth - 0.70F) / 0.70F) * 16F);
        // Centre 0.5 puts the marker on the shoulder line at centerY - 18; lower values move it
        // down, and 0.2 gives centerY - 10.8, rounded to centerY - 11.
        int centerMark = Math.round(centerY - 18 + (0.50F - centerOfMass) * 24F);

        gg.m_280509_(centerX - 1, centerY - 39, centerX + 1, centerY + 37, guideColor);
        gg.m_280509_(centerX - shoulderHalf, centerY - 18, centerX + shoulderHalf, centerY - 17, shoulderColor);
        gg.m_280509_(centerX - hipHalf, centerY + 8, centerX + hipHalf, centerY + 9, baseColor);
        gg.m_280509_(centerX - 2, centerMark - 2, centerX + 3, centerMark + 3, 0xFFF25D5D);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.guide.shoulder"), centerX + shoulderHalf + 2, centerY - 22, 0xFF9BE8EC, false);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.guide.base"), centerX + hipHalf + 2, centerY + 5, 0xFFE5C87B, false);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.guide.center"), centerX + 4, centerMark - 4, 0xFFFF7C7C, false);

        // Bias scales to pixels at 42 per unit, so the slider's 0.3 limit draws a 13 px bar; zero
        // draws no bar.
        int biasX = Math.round(launchBias * 42F);
        if (biasX != 0) {
            int x0 = Math.min(centerX, centerX + biasX), x1 = Math.max(centerX, centerX + biasX);
            gg.m_280509_(x0, centerY - 29, x1, centerY - 27, 0xFF79D9DE);
            // Small head at the bar's far end, offset so it sits inside the bar whether the bias
            // points left or right.
            gg.m_280509_(centerX + biasX - (biasX > 0 ? 2 : 0), centerY - 31, centerX + biasX + (biasX > 0 ? 1 : 3), centerY - 25, 0xFF79D9DE);
        }
        drawContactGuide(gg, centerX, centerY, resolvedContact());
    }

    /**
     * Hands the resolved draft and preview state to SpinTrailRenderer; the three flags come
     * straight from previewState.
     */
    private void drawPreviewTrail(GuiGraphics gg, int centerX, int centerY,
                                  SpinCoreDefinition def, boolean foreground) {
        SpinTrailRenderer.renderTuningPreview(gg, centerX, centerY, def,
                resolvedContact(), resolvedPose(), clockwise, previewAngle,
                selectedCosmeticTier, foreground, previewState == PreviewState.BOOST,
                previewState == PreviewState.BRAKE, previewState == PreviewState.UNSTABLE);
    }

    /**
     * Outlines the body area of the given contact surface around the preview centre; surfaces
     * without a case draw nothing.
     */
    private void drawContactGuide(GuiGraphics gg, int centerX, int centerY,
                                  SpinContactSurface contact) {
        int color = 0xD0FFB44D;
        switch (contact) {
            // A single foot sits on the side of the spin direction: right of centre when
            // clockwise, mirrored when not.
            case FOOT -> outline(gg, clockwise ? centerX + 2 : centerX - 13, centerY + 18,
                    clockwise ? centerX + 13 : centerX - 2, centerY + 31, color);
            case BOTH_FEET -> {
                outline(gg, centerX - 14, centerY + 18, centerX - 2, centerY + 31, color);
                outline(gg, centerX + 2, centerY + 18, centerX + 14, centerY + 31, color);
            }
            case HIP -> outline(gg, centerX - 15, centerY - 2, centerX + 15, centerY + 11, color);
            case SHOULDER -> {
                outline(gg, centerX - 31, centerY - 23, centerX - 14, centerY - 10, color);
                outline(gg, centerX + 14, centerY - 23, centerX + 31, centerY - 10, color);
            }
            case ARM_RING -> outline(gg, centerX - 35, centerY - 20, centerX + 35, centerY - 8, color);
            // HAND has no cell in CONTACTS, but a core default can resolve to it, so it still has
            // a guide that mirrors with direction.
            case HAND -> outline(gg, clockwise ? centerX + 17 : centerX - 35, centerY - 21,
                    clockwise ? centerX + 35 : centerX - 17, centerY - 8, color);
            case HEAD -> outline(gg, centerX - 8, centerY - 39, centerX + 8, centerY - 24, color);
            case FULL_BODY -> outline(gg, centerX - 24, centerY - 40, centerX + 24, centerY + 32, color);
            default -> { }
        }
    }

    /**
     * Four one-pixel strips along the inside edges of the box from x0,y0 to x1,y1.
     */
    private static void outline(GuiGraphics gg, int x0, int y0, int x1, int y1, int color) {
        gg.m_280509_(x0, y0, x1, y0 + 1, color);
        gg.m_280509_(x0, y1 - 1, x1, y1, color);
        gg.m_280509_(x0, y0, x0 + 1, y1, color);
        gg.m_280509_(x1 - 1, y0, x1, y1, color);
    }

    /**
     * Energy as a whole percent clamped to 0..100: 3 of 4 gives 75. No player, no data or a
     * non-positive maximum gives 100.
     */
    private int previewEnergyPercent() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return 100;
        return SpinDataAccess.get(f_96541_.f_91074_).map(data -> {
            if (data.maxEnergy() <= 0F) return 100;
            return Mth.m_14045_(Math.round(data.energy() / data.maxEnergy() * 100F), 0, 100);
        }).orElse(100);
    }

    /**
     * Horizontal radius in pixels per contact surface; surfaces without a case use 58.
     */
    private static int contactRadiusX(SpinContactSurface contact) {
        return switch (contact) {
            case FOOT -> 38;
            case BOTH_FEET -> 48;
            case HIP -> 52;
            case SHOULDER -> 66;
            case ARM_RING -> 70;
            case HAND -> 68;
            case HEAD -> 34;
            case FULL_BODY -> 72;
            default -> 58;
        };
    }

    /**
     * Vertical radius from the contact, adjusted by pose: HEAD_SPIN on HEAD gives 25 + 5 = 30.
     */
    private static int contactRadiusY(SpinContactSurface contact, SpinBodyPose pose) {
        int base = switch (contact) {
            case FOOT, BOTH_FEET -> 10;
            case HIP -> 16;
            case SHOULDER -> 18;
            case ARM_RING -> 20;
            case HAND -> 12;
            case HEAD -> 25;
            case FULL_BODY -> 28;
            default -> 18;
        };
        return switch (pose) {
            case DOUBLE_LEG_DRILL -> base + 8;
            case HEAD_SPIN -> base + 5;
            // The floor of 8 stops small contacts from collapsing: FOOT with LOW_WHEEL would be 10
            // - 4 = 6 and becomes 8.
            case LOW_WHEEL -> Math.max(8, base - 4);
            case HANDSTAND -> base + 6;
            default -> base;
        };
    }

    /**
     * Clamps the amount to 0..1, moves each channel toward 255 with Mth.m_14179_, and rebuilds an
     * RGB value without an alpha byte.
     */
    private static int brightenRgb(int color, float amount) {
        amount = Mth.m_14036_(amount, 0F, 1F);
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        r = Math.round(Mth.m_14179_(amount, r, 255F));
        g = Math.round(Mth.m_14179_(amount, g, 255F));
        b = Math.round(Mth.m_14179_(amount, b, 255F));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Draws the real player model with the draft applied by writing it into the player's SpinData
     * for this one call and restoring every field afterwards.
     */
    private void drawPreviewEntity(GuiGraphics gg, int centerX, int baseY, int mx, int my, float pt) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        // With the compat visual throttle on, a centred text line replaces the live model.
        if (SpinClientConfig.useCompatVisualThrottle()) {
            gg.m_280653_(f_96547_, Component.m_237115_("screen.spinmysuperman.loadout.preview_safe"), centerX, baseY - 18, 0xA0A0A8);
            return;
        }
        LocalPlayer player = f_96541_.f_91074_;
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null) return;
        // Snapshot of every field overwritten below, so the finally block can put back exactly
        // what was there.
        SpinState oldState = data.state();
        SpinStopReason oldReason = data.stopReason();
        ResourceLocation oldCore = data.coreId();
        float oldAngular = data.angularVelocity(), oldVisual = data.visualAngle();
        boolean oldClockwise = data.clockwise();
        SpinBodyPose oldPose = data.poseOverride();
        SpinContactSurface oldContact = data.contactOverride();
        SpinCombatMode oldMode = data.combatMode();
        float oldShoulder = data.shoulderWidth(), oldWaist = data.waistWidth(), oldHip = data.hipWidth();
        float oldCenter = data.centerOfMass(), oldLaunch = data.launchBias();
        // Module branch and cosmetic tier are read and later restored only for selectedCore, the
        // one core the try block writes.
        SpinModuleBranch oldModule = data.moduleBranch(selectedCore);
        int oldCosmetic = data.selectedCosmeticTier(selectedCore);
        // The finally block restores the data even if rendering throws, so the preview cannot
        // leave the draft in the player's live state.
        try {
            data.setState(SpinState.SPIN_ACTIVE, SpinStopReason.NONE);
            data.setStopReason(SpinStopReason.NONE);
            data.setCoreId(selectedCore);
            data.setAngularVelocity(testing ? previewRps : 1.4F);
            data.setVisualAngle(previewAngle + pt * 8F);
            data.setClockwise(clockwise);
            data.setPoseOverride(selectedPose);
            data.setContactOverride(selectedContact);
            data.setCombatMode(combatMode);
            data.setShoulderWidth(shoulderWidth); data.setWaistWidth(waistWidth); data.setHipWidth(hipWidth);
            data.setCenterOfMass(centerOfMass); data.setLaunchBias(launchBias);
            data.setModuleBranch(selectedCore, selectedModule);
            data.setSelectedCosmeticTier(selectedCore, selectedCosmeticTier);
            InventoryScreen.m_274545_(gg, centerX, baseY, 36, 20F, -10F, player);
        } finally {
            // Restores in the same shape as the writes above, including a separate setStopReason
            // after setState.
            data.setState(oldState, oldReason);
            data.setStopReason(oldReason);
            data.setCoreId(oldCore);
            data.setAngularVelocity(oldAngular); data.setVisualAngle(oldVisual);
            data.setClockwise(oldClockwise); data.setPoseOverride(oldPose); data.setContactOverride(oldContact);
            data.setCombatMode(oldMode);
            data.setShoulderWidth(oldShoulder); data.setWaistWidth(oldWaist); data.setHipWidth(oldHip);
            data.setCenterOfMass(oldCenter); data.setLaunchBias(oldLaunch);
            data.setModuleBranch(selectedCore, oldModule); data.setSelectedCosmeticTier(selectedCore, oldCosmetic);
        }
    }

    /**
     * Pose list on the left, contact grid and combat mode toggle on the right; the pose's hint
     * appears below the panel.
     */
    private void drawPoseTab(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x + 154, y + 46, x + 332, y + 128, 0xFF8B8B8B);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.pose_panel"), x + 158, y + 48, 0x404040, false);
        for (int i = 0; i < POSES.length; i++) {
            int rowY = y + 58 + i * 10;
            // Compares with the resolved pose, so under CORE_DEFAULT the core's own pose row is
            // highlighted.
            boolean selected = resolvedPose() == POSES[i];
            gg.m_280509_(x + 156, rowY, x + 248, rowY + 9, selected ? 0xFF087B83 : 0xFF6A6A6A);
            gg.m_280614_(f_96547_, Component.m_237113_((i + 1) + " ").m_7220_(Component.m_237115_(POSE_NAME_KEYS[i])), x + 158, rowY + 1, 0xFFFFFF, false);
            // Only the highlighted row writes the hint, so at most one hint is drawn, at y + 132.
            if (selected) gg.m_280614_(f_96547_, Component.m_237115_(POSE_HINT_KEYS[i]), x + 158, y + 132, 0x202020, false);
        }

        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.contact_panel"), x + 252, y + 48, 0x404040, false);
        drawContacts(gg, x + 252, y + 58);
        // Combat mode toggle; its colour and short label change with BODY_STRIKE, and a click in
        // the same rectangle flips it.
        gg.m_280509_(x + 252, y + 96, x + 330, y + 108, combatMode == SpinCombatMode.BODY_STRIKE ? 0xFF6C2B72 : 0xFF255C61);
        gg.m_280137_(f_96547_, combatModeName(combatMode), x + 291, y + 99, 0xFFFFFFFF);

    }

    /**
     * Paged grid of catalog cores, four columns by three rows, with page arrows, branch buttons
     * and the assembler strip below.
     */
    private void drawCoreTab(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x + 154, y + 46, x + 332, y + 128, 0xFF8B8B8B);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.core_panel"), x + 158, y + 48, 0x404040, false);
        List<SpinCoreDefinition> definitions = coreDefinitions();
        int pageSize = 12;
        // Ceiling division with at least one page: 13 definitions give 2 pages, 0 give 1.
        int pageCount = Math.max(1, (definitions.size() + pageSize - 1) / pageSize);
        // Clamping here keeps pageStart inside the list if the catalog shrinks while the screen is
        // open.
        corePage = Mth.m_14045_(corePage, 0, pageCount - 1);
        int pageStart = corePage * pageSize;
        int pageEnd = Math.min(definitions.size(), pageStart + pageSize);
        for (int visibleIndex = 0; visibleIndex < pageEnd - pageStart; visibleIndex++) {
            int index = pageStart + visibleIndex;
            int col = visibleIndex % 4;
            int row = visibleIndex / 4;
            int bx = x + 156 + col * 43;
            int by = y + 58 + row * 24;
            SpinCoreDefinition def = definitions.get(index);
            ResourceLocation coreId = def.id();
            boolean selected = coreId.equals(selectedCore);
            // Reads discovery per core from local data; without data it falls back to index == 0.
            boolean discovered = f_96541_ != null && f_96541_.f_91074_ != null
                    && SpinDataAccess.get(f_96541_.f_91074_).map(data -> data.hasDiscoveredCore(coreId))
                            .orElse(index == 0);
            gg.m_280509_(bx, by, bx + 40, by + 22, !discovered ? 0xFF555555
                    : selected ? 0xFF087B83 : 0xFF6A6A6A);
            gg.m_280653_(f_96547_, discovered ? SpinCoreText.shortName(def) : Component.m_237113_("?"),
                    bx + 20, by + 7, discovered ? 0xFFFFFF : 0xAAAAAA);
        }
        // Arrows and the page counter are drawn only when there is more than one page; an arrow is
        // greyed when it has nowhere to go.
        if (pageCount > 1) {
            gg.m_280056_(f_96547_, "<", x + 158, y + 132, corePage > 0 ? 0x202020 : 0x888888, false);
            gg.m_280137_(f_96547_, (corePage + 1) + "/" + pageCount, x + 243, y + 132, 0x202020);
            gg.m_280056_(f_96547_, ">", x + 318, y + 132,
                    corePage + 1 < pageCount ? 0x202020 : 0x888888, false);
        }
        // Branch buttons below the arrows, on the click zones in m_6375_ (ry 148..162). Installing
        // a branch needs mastery 30 on the core, as C2STuningPacket checks.
        if (selectedDiscovered) {
            gg.m_280509_(x + 156, y + 148, x + 236, y + 162, selectedModule == SpinModuleBranch.ALPHA ? 0xFF087B83 : 0xFF6A6A6A);
            gg.m_280509_(x + 240, y + 148, x + 330, y + 162, selectedModule == SpinModuleBranch.BETA ? 0xFF087B83 : 0xFF6A6A6A);
            gg.m_280653_(f_96547_, SpinModuleCatalog.branch(selectedCore, SpinModuleBranch.ALPHA).nameComponent(), x + 196, y + 151, 0xFFFFFF);
            gg.m_280653_(f_96547_, SpinModuleCatalog.branch(selectedCore, SpinModuleBranch.BETA).nameComponent(), x + 285, y + 151, 0xFFFFFF);
            gg.m_280056_(f_96547_, moduleName(selectedModule), x + 158, y + 166, 0x202020, false);
            gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.module_mastery", selectedMastery, 30), x + 158, y + 176,
                    selectedMastery >= 30 ? 0x202020 : 0x8B1A1A, false);
        }
        // The ingredient strip appears under the CORE tab only.
        drawAssemblerStrip(gg, x + 8, y + 168);
    }

    /**
     * Contact grid, scenario and stat selectors, and two breakdowns comparing branches ALPHA and
     * BETA for the chosen pair.
     */
    private void drawCollisionTab(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x + 154, y + 46, x + 332, y + 128, 0xFF8B8B8B);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.lab.title"), x + 158, y + 48, 0x404040, false);
        drawContacts(gg, x + 156, y + 58);
        // Clamping the index guards the array read if the field ever holds a value past the end.
        LabScenario scenario = LabScenario.values()[Mth.m_14045_(labScenarioIndex, 0, LabScenario.values().length - 1)];
        com.alrevio.spinmysuperman.core.runtime.SpinStat stat = com.alrevio.spinmysuperman.core.runtime.SpinStat.values()[
                Mth.m_14045_(labStatIndex, 0, com.alrevio.spinmysuperman.core.runtime.SpinStat.values().length - 1)];
        // Scenario and stat buttons cycle through their options on click.
        gg.m_280509_(x + 156, y + 100, x + 240, y + 114, 0xFF5A5A5A);
        gg.m_280509_(x + 244, y + 100, x + 330, y + 114, 0xFF5A5A5A);
        gg.m_280653_(f_96547_, Component.m_237115_(scenario.translationKey()), x + 198, y + 104, 0xFFFFFF);
        gg.m_280653_(f_96547_, Component.m_237115_(statKey(stat)), x + 287, y + 104, 0xFFFFFF);
        // ALPHA and BETA side by side below the panel, over the scroll area of m_6050_.
        drawModuleBreakdown(gg, x + 8, y + 132, 160, SpinModuleBranch.ALPHA, scenario, stat);
        drawModuleBreakdown(gg, x + 172, y + 132, 160, SpinModuleBranch.BETA, scenario, stat);
    }

    /**
     * Shows the base value, up to four contribution rows starting at the scroll offset, and the
     * final value of one stat for one branch.
     */
    private void drawModuleBreakdown(GuiGraphics gg, int x, int y, int width,
                                     SpinModuleBranch branch, LabScenario scenario,
                                     com.alrevio.spinmysuperman.core.runtime.SpinStat stat) {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(selectedCore);
        gg.m_280509_(x, y, x + width, y + 67, 0xD914181A);
        int accent = branch == SpinModuleBranch.ALPHA ? 0xFF52DDE6 : 0xFFC87AE4;
        gg.m_280509_(x, y, x + width, y + 2, accent);
        gg.m_280614_(f_96547_, Component.m_237115_("screen.spinmysuperman.tuning.lab.module." + branch.serializedName()),
                x + 4, y + 5, accent, false);
        // An invalid core gets a message and no evaluation.
        if (!definition.valid()) {
            gg.m_280614_(f_96547_, Component.m_237115_("screen.spinmysuperman.tuning.invalid_core"), x + 4, y + 18, 0xFFFF5555, false);
            return;
        }
        ResolvedStat result = labResult(definition, branch, scenario, stat);
        gg.m_280614_(f_96547_, Component.m_237110_("screen.spinmysuperman.tuning.lab.base", new Object[]{format(result.baseValue())}),
                x + 4, y + 16, 0xFFE3C77B, false);
        int total = result.contributions().size();
        // Each breakdown clamps the shared offset to its own size: with 7 contributions and offset
        // 5, start is 3 and end is 7.
        int start = Mth.m_14045_(labContributionOffset, 0, Math.max(0, total - 4));
        int end = Math.min(total, start + 4);
        if (total > 4) {
            // The range label counts from 1: start 2 and end 6 of 7 show as 3, 6 and 7.
            Component range = Component.m_237110_("screen.spinmysuperman.tuning.lab.range", new Object[]{start + 1, end, total});
            // Right-aligned by subtracting the text width from the panel's right edge less 4 px.
            gg.m_280614_(f_96547_, range, x + width - 4 - f_96547_.m_92852_((FormattedText) range), y + 5, 0xFF8F999D, false);
        }
        for (int index = start; index < end; index++) {
            StatContribution contribution = result.contributions().get(index);
            Component label = Component.m_237115_(contribution.labelKey());
            String operation = operationSymbol(contribution.operation());
            // Each row reads operation symbol, amount, arrow, value after the step, then the
            // contribution's label.
            Component row = Component.m_237113_(operation + format(contribution.amount()) + " \u2192 "
                    + format(contribution.valueAfter()) + " ").m_7220_(label);
            gg.m_280614_(f_96547_, row, x + 4, y + 27 + (index - start) * 9, 0xFFC9C3B8, false);
        }
        gg.m_280614_(f_96547_, Component.m_237110_("screen.spinmysuperman.tuning.lab.final", new Object[]{format(result.finalValue())}),
                x + 4, y + 58, 0xFFFFFFFF, false);
    }

    /**
     * Evaluates one branch under one scenario on detached preview data, so the player's real
     * SpinData is never touched.
     */
    private ResolvedStat labResult(SpinCoreDefinition definition, SpinModuleBranch branch,
                                   LabScenario scenario,
                                   com.alrevio.spinmysuperman.core.runtime.SpinStat stat) {
        SpinData preview = createPreviewData(definition, scenario);
        preview.setModuleBranch(selectedCore, branch);
        // LOW_ENERGY starts at 10% of maximum energy and ABILITY switches the core's active
        // ability on; other scenarios keep the 78% set by createPreviewData.
        if (scenario == LabScenario.LOW_ENERGY) preview.setEnergy(preview.maxEnergy() * 0.10F);
        if (scenario == LabScenario.ABILITY) preview.setAbility(definition.activeAbilityId(), 40, 1F);
        return SpinScenarioEvaluator.evaluate(definition, preview, scenario.build()).stat(stat);
    }

    /**
     * Largest useful scroll offset: the longer of the two breakdowns minus the four visible rows,
     * never below zero; 9 and 6 contributions give 5.
     */
    private int labMaxContributionOffset() {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(selectedCore);
        if (!definition.valid()) return 0;
        LabScenario scenario = LabScenario.values()[Mth.m_14045_(labScenarioIndex, 0, LabScenario.values().length - 1)];
        com.alrevio.spinmysuperman.core.runtime.SpinStat stat = com.alrevio.spinmysuperman.core.runtime.SpinStat.values()[
                Mth.m_14045_(labStatIndex, 0, com.alrevio.spinmysuperman.core.runtime.SpinStat.values().length - 1)];
        int alpha = labResult(definition, SpinModuleBranch.ALPHA, scenario, stat).contributions().size();
        int beta = labResult(definition, SpinModuleBranch.BETA, scenario, stat).contributions().size();
        return Math.max(0, Math.max(alpha, beta) - 4);
    }

    /**
     * Exhaustive switch over ModifierOperation with no default, so a new operation needs its own
     * symbol here.
     */
    private static String operationSymbol(ModifierOperation operation) {
        return switch (operation) {
            case ADD_BASE, ADD_TOTAL -> "+";
            case MULTIPLY_BASE, MULTIPLY_TOTAL -> "\u00d7";
            case MINIMUM -> "\u2265";
            case MAXIMUM, FINAL_CLAMP -> "\u2264";
        };
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator in every client language.
     */
    private static String format(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Key from the lowercased stat name, as with the scenario keys.
     */
    private static String statKey(com.alrevio.spinmysuperman.core.runtime.SpinStat stat) {
        return "screen.spinmysuperman.tuning.stat." + stat.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Core name, trail type, preview speed buttons, direction toggle and cosmetic tier buttons 0
     * to 3.
     */
    private void drawVisualTab(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x + 154, y + 46, x + 332, y + 128, 0xFF8B8B8B);
        gg.m_280056_(f_96547_, trString("screen.spinmysuperman.tuning.visual_panel"), x + 158, y + 48, 0x404040, false);
        gg.m_280056_(f_96547_, shortName(selectedCore), x + 158, y + 62, 0x202020, false);
        gg.m_280056_(f_96547_, trailName(SpinClientCoreCatalog.get(selectedCore).trailType().serializedName()), x + 244, y + 62, 0x404040, false);
        float[] speeds = {4F, 8F, 12.6F, 16F};
        for (int i = 0; i < speeds.length; i++) {
            int bx = x + 156 + i * 43;
            // The 0.1 tolerance lets the float 12.6 match its button.
            boolean selected = Math.abs(previewRps - speeds[i]) < 0.1F;
            gg.m_280509_(bx, y + 76, bx + 40, y + 90, selected ? 0xFF087B83 : 0xFF6A6A6A);
            gg.m_280137_(f_96547_, String.format(Locale.ROOT, "%.0f", speeds[i]), bx + 20, y + 80, 0xFFFFFF);
        }
        gg.m_280509_(x + 156, y + 94, x + 330, y + 108, 0xFF6A6A6A);
        gg.m_280137_(f_96547_, trString(clockwise
                ? "screen.spinmysuperman.tuning.direction.clockwise"
                : "screen.spinmysuperman.tuning.direction.counterclockwise"), x + 243, y + 98, 0xFFFFFF);
        // Tier buttons share the 43 px pitch of the speed buttons, matching the click test in
        // m_6375_.
        for (int tier = 0; tier <= 3; tier++) {
            int bx = x + 156 + tier * 43;
            boolean selected = tier == selectedCosmeticTier;
            gg.m_280509_(bx, y + 112, bx + 40, y + 126, selected ? 0xFF6F4A7D : 0xFF6A6A6A);
            gg.m_280137_(f_96547_, tier == 0 ? "0" : String.valueOf(tier), bx + 20, y + 116, 0xFFFFFF);
        }
    }

    /**
     * Contact cells are 18×16 with 19 px and 18 px pitch, four per row; clickContact uses the same
     * pitch.
     */
    private void drawContacts(GuiGraphics gg, int startX, int startY) {
        for (int i = 0; i < CONTACTS.length; i++) {
            int bx = startX + (i % 4) * 19;
            int by = startY + (i / 4) * 18;
            boolean selected = resolvedContact() == CONTACTS[i];
            gg.m_280509_(bx, by, bx + 18, by + 16, selected ? 0xFF087B83 : 0xFF6A6A6A);
            gg.m_280653_(f_96547_, Component.m_237115_(CONTACT_NAME_KEYS[i]), bx + 9, by + 4, selected ? 0xFFFFFFFF : 0xFFE0E0E0);
        }
    }

    /**
     * Four item icons 28 px apart with a plus sign between neighbours; the last icon depends on
     * the selected core.
     */
    private void drawAssemblerStrip(GuiGraphics gg, int x, int y) {
        bevel(gg, x, y, 120, 24, 0xFF202529, 0xFF5B666D, 0xFF090B0C);
        ItemStack[] parts = {
                new ItemStack(Items.f_41855_), new ItemStack(Items.f_42153_),
                new ItemStack(Items.f_41845_), representativePart(selectedCore)
        };
        for (int i = 0; i < parts.length; i++) {
            int px = x + 6 + i * 28;
            gg.m_280509_(px - 2, y + 4, px + 18, y + 24, 0xFF111416);
            gg.m_280480_(parts[i], px, y + 5);
            if (i < parts.length - 1) {
                gg.m_280056_(f_96547_, "+", px + 19, y + 10, 0xFFE7D8B3, false);
            }
        }
    }

    /**
     * Looks up the core's representative item in the Forge item registry and uses Items.f_42127_
     * when the lookup gives null.
     */
    private ItemStack representativePart(ResourceLocation core) {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(core);
        Item item = ForgeRegistries.ITEMS.getValue(definition.display().representativeItem());
        return new ItemStack(item == null ? Items.f_42127_ : item);
    }

    /**
     * Preview data under the STONE lab surface.
     */
    private SpinData createPreviewData(SpinCoreDefinition definition) {
        return createPreviewData(definition, LabScenario.STONE);
    }

    /**
     * Copies the draft into a new SpinData, leaving the player's data alone, and fills its energy
     * from the scenario's surface.
     */
    private SpinData createPreviewData(SpinCoreDefinition definition, LabScenario scenario) {
        SpinData preview = new SpinData();
        preview.setCoreId(selectedCore);
        preview.setAngularVelocity(previewRps);
        preview.setCombatMode(combatMode);
        preview.setPoseOverride(selectedPose);
        preview.setContactOverride(selectedContact);
        preview.setShoulderWidth(shoulderWidth);
        preview.setWaistWidth(waistWidth);
        preview.setHipWidth(hipWidth);
        preview.setCenterOfMass(centerOfMass);
        preview.setLaunchBias(launchBias);
        preview.setModuleBranch(selectedCore, selectedModule);
        // Maximum energy depends on core, draft and surface, so different scenarios can give
        // different maxima for one draft.
        float maximum = SpinCoreLogic.maxEnergy(definition, preview, scenario.build().surface());
        preview.setMaxEnergy(maximum);
        // Starts energy at 78% of that maximum.
        preview.setEnergy(maximum * 0.78F);
        return preview;
    }

    /**
     * Seven scores from 1 to 100 evaluated on the standard stone scenario; an invalid core scores
     * 1 everywhere.
     */
    private int[] performanceValues() {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(selectedCore);
        if (!definition.valid()) return new int[]{1, 1, 1, 1, 1, 1, 1};
        SpinData preview = createPreviewData(definition);
        SpinScenarioEvaluation evaluation = SpinScenarioEvaluator.evaluate(definition, preview, SpinBalanceScenario.standardStone());
        float grip = evaluation.stat(SpinStat.GRIP).finalValue();
        float incoming = evaluation.stat(SpinStat.INCOMING_BALANCE).finalValue();
        // Grip 1 and incoming 1 give 18 + 22 = 40; the 0.05 floor caps the second term at 440 when
        // incoming is near zero.
        float stability = grip * 18F + (1F / Math.max(0.05F, incoming)) * 22F;
        // Each stat is scaled by a fixed divisor: launch speed 6 gives 6 / 12 × 100 = 50, and max
        // energy 600 gives 50.
        return new int[]{
                clampStat(evaluation.stat(SpinStat.LAUNCH_SPEED).finalValue() / 12F * 100F),
                clampStat(stability),
                clampStat(evaluation.stat(SpinStat.MAX_ENERGY).finalValue() / 12F),
                clampStat(evaluation.stat(SpinStat.CONTACT_DAMAGE).finalValue() / 3F * 100F),
                clampStat(evaluation.stat(SpinStat.KNOCKBACK).finalValue() / 2F * 100F),
                clampStat(evaluation.stat(SpinStat.JUMP_POWER).finalValue() / 1.2F * 100F),
                clampStat(evaluation.stat(SpinStat.TURN_RATE).finalValue() / 2F * 100F)
        };
    }

    /**
     * Rounds, then clamps into 1..100, so no score shows as zero.
     */
    private static int clampStat(float value) {
        return Mth.m_14045_(Math.round(value), 1, 100);
    }

    /**
     * Resolves a translatable key with arguments into a plain String for the calls that draw
     * strings.
     */
    private static String trString(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    /**
     * Beveled panel with a darker title bar and its title in the top left, using the client's
     * font.
     */
    private static void panelTitle(GuiGraphics gg, int x, int y, int width, int height, String title) {
        bevel(gg, x, y, width, height, 0xFF202427, 0xFF586068, 0xFF080A0B);
        gg.m_280509_(x + 3, y + 3, x + width - 3, y + 20, 0xFF303538);
        gg.m_280056_(Minecraft.m_91087_().f_91062_, title, x + 7, y + 8, 0xFFF1EEE6, false);
    }

    /**
     * Fixed 57×20 box with the key on the first line and the coloured value below.
     */
    private static void infoChip(GuiGraphics gg, int x, int y, String key, String value, int color) {
        gg.m_280509_(x, y, x + 57, y + 20, 0xC914181A);
        gg.m_280056_(Minecraft.m_91087_().f_91062_, key, x + 4, y + 3, 0xFFB9C0C1, false);
        gg.m_280056_(Minecraft.m_91087_().f_91062_, value, x + 4, y + 11, color, false);
    }

    /**
     * Dark base with the fill inset by one pixel and a light strip along the top and left inner
     * edges; the right and bottom keep a dark one-pixel border.
     */
    private static void bevel(GuiGraphics gg, int x, int y, int width, int height,
                              int fill, int light, int dark) {
        gg.m_280509_(x, y, x + width, y + height, dark);
        gg.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        gg.m_280509_(x + 1, y + 1, x + width - 1, y + 2, light);
        gg.m_280509_(x + 1, y + 1, x + 2, y + height - 1, light);
    }

    /**
     * 18×18 dark slot with a one-pixel grey border just outside it.
     */
    private static void drawSlotFrame(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x - 1, y - 1, x + 19, y + 19, 0xFF777D82);
        gg.m_280509_(x, y, x + 18, y + 18, 0xFF111416);
    }

    /**
     * Scales each channel by the factor, truncating, and forces full alpha: 0x8040FF at 0.5 gives
     * 0xFF40207F.
     */
    private static int darken(int argb, float factor) {
        int r = (int) (((argb >> 16) & 0xFF) * factor);
        int g = (int) (((argb >> 8) & 0xFF) * factor);
        int b = (int) ((argb & 0xFF) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Cores in this mod's namespace use their dedicated registered item when ModItems.CORES has
     * one; anything else gets the generic spin core stack tagged with the id, with null treated as
     * INVALID.
     */
    private ItemStack coreVisualStack(net.minecraft.resources.ResourceLocation core) {
        if (core != null && core.m_135827_().equals("spinmysuperman")) {
            RegistryObject<Item> legacy = ModItems.CORES.get(core);
            if (legacy != null) return new ItemStack((ItemLike) legacy.get());
        }
        return SpinCoreItem.createGeneric(ModItems.SPIN_CORE.get(), core == null ? BuiltinCoreIds.INVALID : core);
    }

    /**
     * Icon item for each contact surface, with Items.f_42522_ for surfaces without a case.
     */
    private ItemStack contactVisualStack(SpinContactSurface surface) {
        return switch (surface) {
            case FOOT -> new ItemStack(Items.f_42463_);
            case BOTH_FEET -> new ItemStack(Items.f_42471_);
            case HIP -> new ItemStack(Items.f_42470_);
            case SHOULDER -> new ItemStack(Items.f_42740_);
            case ARM_RING -> new ItemStack(Items.f_42651_);
            case HAND -> new ItemStack(Items.f_42383_);
            case HEAD -> new ItemStack(Items.f_42354_);
            case FULL_BODY -> new ItemStack(Items.f_42650_);
            default -> new ItemStack(Items.f_42522_);
        };
    }

    /**
     * CORE_DEFAULT resolves through the client catalog, so the answer changes when selectedCore
     * changes.
     */
    private SpinBodyPose resolvedPose() {
        return selectedPose == SpinBodyPose.CORE_DEFAULT
                ? SpinClientCoreCatalog.get(selectedCore).bodyPose() : selectedPose;
    }

    /**
     * Same rule as resolvedPose, for the contact surface.
     */
    private SpinContactSurface resolvedContact() {
        return selectedContact == SpinContactSurface.CORE_DEFAULT
                ? SpinClientCoreCatalog.get(selectedCore).contactSurface() : selectedContact;
    }

    /**
     * Key built from the serialized name; this must agree with CONTACT_NAME_KEYS for the caption
     * to match the grid.
     */
    private String contactName(SpinContactSurface surface) {
        return trString("screen.spinmysuperman.tuning.contact." + surface.serializedName());
    }

    private String poseName(SpinBodyPose pose) {
        return trString("screen.spinmysuperman.tuning.pose." + pose.serializedName());
    }
    private String trailName(String serializedName) {
        return trString("screen.spinmysuperman.tuning.trail." + serializedName);
    }
    private String combatModeName(SpinCombatMode mode) {
        return trString(mode == SpinCombatMode.BODY_STRIKE
                ? "screen.spinmysuperman.tuning.mode.body_strike_short"
                : "screen.spinmysuperman.tuning.mode.standard_short");
    }

    private String moduleName(SpinModuleBranch branch) {
        return trString("screen.spinmysuperman.tuning.module." + branch.serializedName());
    }

    /**
     * Falls back to the invalid core text when the catalog entry is not valid.
     */
    private String shortName(net.minecraft.resources.ResourceLocation id) {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(id);
        return definition.valid() ? SpinCoreText.shortName(definition).getString()
                : trString("screen.spinmysuperman.tuning.invalid_core");
    }

    /** Returns the client catalog's core definitions in display order. */
    private List<SpinCoreDefinition> coreDefinitions() {
        return SpinClientCoreCatalog.orderedDefinitions();
    }

    /**
     * Catalog ids in display order, used for the progress requests and presetCore.
     */
    private List<net.minecraft.resources.ResourceLocation> coreOrder() {
        return coreDefinitions().stream().map(SpinCoreDefinition::id).toList();
    }

    /** Maps a preset index onto the ordered core list; a negative index picks the last core. */
    private net.minecraft.resources.ResourceLocation presetCore(int index) {
        List<net.minecraft.resources.ResourceLocation> ids = coreOrder();
        if (ids.isEmpty()) return BuiltinCoreIds.INVALID;
        // Indices past the end also pick the last core: with three cores, index 4 gives the third.
        if (index < 0) return ids.get(ids.size() - 1);
        return ids.get(Math.min(index, ids.size() - 1));
    }

    /**
     * Sliders follow the POSE tab and the unlock button follows the CORE tab; null checks cover
     * calls made before the widgets exist.
     */
    private void updateWidgetVisibility() {
        boolean pose = tab == Tab.POSE;
        if (centerSlider != null) centerSlider.f_93624_ = pose;
        if (spanSlider != null) spanSlider.f_93624_ = pose;
        if (baseSlider != null) baseSlider.f_93624_ = pose;
        if (launchSlider != null) launchSlider.f_93624_ = pose;
        if (unlockButton != null) unlockButton.f_93624_ = tab == Tab.CORE;
    }

    /**
     * Hit-tests the tab bar first, then the active tab's zones using the same offsets as its draw
     * method; unhandled clicks go to the base class so sliders and buttons still work.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        int rx = mx - f_97735_;
        int ry = my - f_97736_;

        // The 2 px gaps between tabs count for the tab on the left: rx 199 gives (199 - 154) / 46
        // = 0, POSE.
        if (ry >= 28 && ry < 44 && rx >= 154 && rx < 338) {
            int index = (rx - 154) / 46;
            if (index >= 0 && index < 4) {
                tab = Tab.values()[index];
                updateWidgetVisibility();
                updateUnlockButton();
                return true;
            }
        }

        if (tab == Tab.POSE) {
            // Ten-pixel rows from y + 58: ry 79 gives (79 - 58) / 10 = 2, DOUBLE_LEG_STAND.
            if (rx >= 156 && rx < 248 && ry >= 58 && ry < 58 + POSES.length * 10) {
                int index = (ry - 58) / 10;
                if (index >= 0 && index < POSES.length) {
                    selectedPose = POSES[index];
                    return true;
                }
            }
            if (clickContact(rx, ry, 252, 58)) return true;
            if (rx >= 252 && rx < 330 && ry >= 96 && ry < 108) {
                combatMode = combatMode == SpinCombatMode.STANDARD
                        ? SpinCombatMode.BODY_STRIKE : SpinCombatMode.STANDARD;
                return true;
            }
        } else if (tab == Tab.CORE) {
            // Same ceiling division as drawCoreTab, so the arrows stop at the page count that was
            // drawn.
            int pageCount = Math.max(1, (coreDefinitions().size() + 11) / 12);
            if (ry >= 130 && ry < 144 && rx >= 156 && rx < 176 && corePage > 0) {
                corePage--;
                return true;
            }
            if (ry >= 130 && ry < 144 && rx >= 310 && rx < 330 && corePage + 1 < pageCount) {
                corePage++;
                return true;
            }
            // Same grid as drawCoreTab: rows start at 58 with a 24 px pitch.
            if (rx >= 156 && rx < 330 && ry >= 58 && ry < 128) {
                // Cells are 40 px wide on a 43 px pitch: rx 250, ry 90 gives column 2 and row 1,
                // slot 6, so page 1 selects definition 18.
                int col = (rx - 156) / 43;
                int row = (ry - 58) / 24;
                int visibleIndex = row * 4 + col;
                List<SpinCoreDefinition> definitions = coreDefinitions();
                int index = corePage * 12 + visibleIndex;
                // Row 2 is the last on a page, and slots past the list's end on the final page
                // ignore the click.
                if (col >= 0 && col < 4 && row >= 0 && row < 3 && index < definitions.size()) {
                    selectedCore = definitions.get(index).id();
                    // Locks the core so the held launcher no longer overrides it. The pose and
                    // contact return to the core defaults, and progress is reloaded for the new core.
                    coreSelectionLocked = true;
                    selectedPose = SpinBodyPose.CORE_DEFAULT;
                    selectedContact = SpinContactSurface.CORE_DEFAULT;
                    loadCoreProgress();
                    return true;
                }
            }
            // Clicking the installed branch again clears it to NONE; the buttons only respond
            // while the core is discovered, as they are only drawn then.
            if (selectedDiscovered && ry >= 148 && ry < 162) {
                if (rx >= 156 && rx < 236) {
                    selectedModule = selectedModule == SpinModuleBranch.ALPHA
                            ? SpinModuleBranch.NONE : SpinModuleBranch.ALPHA;
                    return true;
                }
                if (rx >= 240 && rx < 330) {
                    selectedModule = selectedModule == SpinModuleBranch.BETA
                            ? SpinModuleBranch.NONE : SpinModuleBranch.BETA;
                    return true;
                }
            }
        } else if (tab == Tab.COLLISION) {
            // A contact picked here also resets the lab scroll, since the breakdowns change
            // length.
            if (clickContact(rx, ry, 156, 58)) {
                labContributionOffset = 0;
                return true;
            }
            if (ry >= 100 && ry < 114 && rx >= 156 && rx < 240) {
                // Left click steps forward and right click (button 1) steps back by adding count
                // minus one: from index 0 with nine scenarios, right click gives 8, ABILITY.
                labScenarioIndex = (labScenarioIndex
                        + (button == 1 ? LabScenario.values().length - 1 : 1)) % LabScenario.values().length;
                labContributionOffset = 0;
                return true;
            }
            if (ry >= 100 && ry < 114 && rx >= 244 && rx < 330) {
                labStatIndex = (labStatIndex
                        + (button == 1 ? SpinStat.values().length - 1 : 1)) % SpinStat.values().length;
                labContributionOffset = 0;
                return true;
            }
        } else if (tab == Tab.VISUAL) {
            // Picking a speed also restarts the animation if it was stopped.
            if (rx >= 156 && rx < 330 && ry >= 76 && ry < 90) {
                int index = (rx - 156) / 43;
                float[] speeds = {4F, 8F, 12.6F, 16F};
                if (index >= 0 && index < speeds.length) {
                    previewRps = speeds[index];
                    testing = true;
                    updateTestButton();
                    return true;
                }
            }
            if (rx >= 156 && rx < 330 && ry >= 94 && ry < 108) {
                clockwise = !clockwise;
                return true;
            }
            // Tier index from the 43 px pitch; the strip ends at rx 330, so index 4 never arises,
            // and the < 4 test rejects it in any case.
            if (rx >= 156 && rx < 330 && ry >= 112 && ry < 126) {
                int tier = (rx - 156) / 43;
                if (tier >= 0 && tier < 4) {
                    selectedCosmeticTier = tier;
                    return true;
                }
            }
        }
        // Passes through, so the base class can hand the click to its widgets.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Shared by the POSE and COLLISION tabs with different origins; returns false when the point
     * misses every cell.
     */
    private boolean clickContact(int rx, int ry, int startX, int startY) {
        // Seven contacts need (7 + 3) / 4 = 2 rows; the eighth cell (row 1, column 3) has no
        // contact and is rejected by the index check.
        int rows = (CONTACTS.length + 3) / 4;
        if (rx >= startX && rx < startX + 76 && ry >= startY && ry < startY + rows * 18) {
            int col = (rx - startX) / 19;
            int row = (ry - startY) / 18;
            int index = row * 4 + col;
            if (index >= 0 && index < CONTACTS.length) {
                selectedContact = CONTACTS[index];
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls both lab breakdowns with one shared offset; otherwise the event goes to the base
     * class.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int rx = (int) mouseX - f_97735_;
        int ry = (int) mouseY - f_97736_;
        // Scrolling over the breakdown area moves through the contribution rows.
        if (tab == Tab.COLLISION && rx >= 8 && rx < 332 && ry >= 132 && ry < 199) {
            int maximum = labMaxContributionOffset();
            // Scrolling down (negative delta) moves to later rows, and at either end the offset
            // stays and the event passes on.
            int direction = delta < 0.0D ? 1 : -1;
            int next = Mth.m_14045_(labContributionOffset + direction, 0, maximum);
            if (next != labContributionOffset) {
                labContributionOffset = next;
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Four fixed drafts with core, pose, contact, mode and body values; any preset number above 2
     * gives the last one.
     */
    private void applyPreset(int preset) {
        coreSelectionLocked = true;
        switch (preset) {
            case 0 -> {
                selectedCore = presetCore(0);
                selectedPose = SpinBodyPose.SINGLE_LEG_45DEG;
                selectedContact = SpinContactSurface.FOOT;
                combatMode = SpinCombatMode.STANDARD;
                shoulderWidth = 0.92F;
                waistWidth = 0.92F;
                hipWidth = 0.88F;
                centerOfMass = 0.42F;
                launchBias = 0.18F;
            }
            case 1 -> {
                selectedCore = presetCore(1);
                selectedPose = SpinBodyPose.DOUBLE_LEG_STAND;
                selectedContact = SpinContactSurface.BOTH_FEET;
                combatMode = SpinCombatMode.STANDARD;
                shoulderWidth = 1.08F;
                waistWidth = 1.14F;
                hipWidth = 1.22F;
                centerOfMass = 0.34F;
                launchBias = -0.08F;
            }
            case 2 -> {
                // -1 asks presetCore for the last core in catalog order.
                selectedCore = presetCore(-1);
                selectedPose = SpinBodyPose.HEAD_SPIN;
                selectedContact = SpinContactSurface.SHOULDER;
                combatMode = SpinCombatMode.BODY_STRIKE;
                shoulderWidth = 1.05F;
                waistWidth = 0.90F;
                hipWidth = 0.84F;
                centerOfMass = 0.64F;
                launchBias = 0.24F;
            }
            default -> {
                selectedCore = presetCore(4);
                selectedPose = SpinBodyPose.T_POSE_CYCLONE;
                selectedContact = SpinContactSurface.ARM_RING;
                combatMode = SpinCombatMode.BODY_STRIKE;
                shoulderWidth = 1.24F;
                waistWidth = 1.00F;
                hipWidth = 0.98F;
                centerOfMass = 0.50F;
                launchBias = 0.10F;
            }
        }
        // Progress is reloaded for the preset's core; the slider sync then re-derives waistWidth
        // from hipWidth through the base slider.
        loadCoreProgress();
        updateSliderValues();
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mx, int my) {}

    /**
     * Repeats a 16 px texture over the area and cuts the last column and row to fit: a 138 px
     * strip draws eight full tiles and a 10 px tile.
     */
    private void tileTexture(GuiGraphics gg, ResourceLocation texture, int x, int y,
                             int width, int height) {
        final int tile = 16;
        for (int dx = 0; dx < width; dx += tile) {
            for (int dy = 0; dy < height; dy += tile) {
                int w = Math.min(tile, width - dx);
                int h = Math.min(tile, height - dy);
                gg.m_280163_(texture, x + dx, y + dy, 0.0F, 0.0F, w, h, tile, tile);
            }
        }
    }

    /**
     * Ten-step stair line from the launch point: each step draws a horizontal then a vertical
     * segment, with a gold dot at the end for a valid core.
     */
    private void drawPreviewMotionPath(GuiGraphics gg, int originX, int originY,
                                        SpinCoreDefinition def) {
        float bias = launchBias;
        int steps = 10;
        int prevX = originX;
        int prevY = originY;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            int nx = originX + Math.round(t * 48f);
            // The rise peaks near the middle: bias 0 at t = 0.5 gives 0.35 × 26 × 0.5 × 0.65 ≈
            // 2.96, so 3 px up; bias 0.3 gives about 4 px.
            int ny = originY - Math.round((0.35f + bias * 0.45f) * 26f * t * (1.15f - t));
            int color = testing ? 0xFF53E2E8 : 0xAA9AD0D4;
            gg.m_280509_(prevX, prevY, nx + 1, prevY + 1, color);
            gg.m_280509_(nx, Math.min(prevY, ny), nx + 1, Math.max(prevY, ny) + 1, color);
            prevX = nx;
            prevY = ny;
        }
        // The end dot is skipped for a null or invalid definition.
        if (def != null && def.valid()) {
            gg.m_280509_(prevX - 1, prevY - 1, prevX + 2, prevY + 2, 0xFFFFD486);
        }
    }

    /**
     * Calls m_280273_ before the base rendering and m_280072_ after it, so the base rendering
     * falls between the two calls.
     */
    @Override
    public void m_88315_(GuiGraphics gg, int mx, int my, float pt) {
        m_280273_(gg);
        super.m_88315_(gg, mx, my, pt);
        m_280072_(gg, mx, my);
    }

    /**
     * Slider that writes its 0..1 position through a consumer and labels itself with a formatter
     * of that position.
     */
    private static final class TuningSlider extends AbstractSliderButton {
        private final DoubleConsumer consumer;
        private final DoubleFunction<String> formatter;

        TuningSlider(int x, int y, int width, int height, String label, double value,
                     DoubleConsumer consumer,
                     DoubleFunction<String> formatter) {
            super(x, y, width, height, Component.m_237113_(label), value);
            this.consumer = consumer;
            this.formatter = formatter;
            // Replaces the raw label passed to super right away, so the slider opens showing its
            // formatted value.
            m_5695_();
        }

        /**
         * Clamps into 0..1, runs the consumer so the draft field follows, then relabels.
         */
        void setTuningValue(double value) {
            this.f_93577_ = Mth.m_14008_(value, 0D, 1D);
            m_5697_();
            m_5695_();
        }

        /**
         * Text comes entirely from the formatter applied to the current position.
         */
        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237113_(formatter.apply(f_93577_)));
        }

        /**
         * Each change of position goes straight to the draft through the consumer.
         */
        @Override
        protected void m_5697_() {
            consumer.accept(f_93577_);
        }
    }
}
