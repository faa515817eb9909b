/*
 * Draws the spin HUD as a Forge overlay each frame. It bails out when the HUD setting is off, the
 * f_92062_ option is set, there is no player or the player reports m_5833_, or no local SpinData
 * exists. IDLE shows only the step-0 tutorial tip, and CHARGING shows a release prompt plus tips
 * up to step 1; both return before reserving space. Any other state stacks an energy row, a
 * balance compass and an optional detail row above the right-hand hunger area by advancing
 * gui.rightHeight. It then adds the rush and failure messages, the tutorial tip and a turn-info
 * line at the top.
 */
package com.alrevio.spinmysuperman.client.hud;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.client.ClientActionFailHud;
import com.alrevio.spinmysuperman.client.ClientSpinRuntime;
import com.alrevio.spinmysuperman.client.ClientTutorialHud;
import com.alrevio.spinmysuperman.client.SpinKeyHints;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreText;
import com.alrevio.spinmysuperman.system.SpinMovementMath;
import com.alrevio.spinmysuperman.system.SpinPerfectCollision;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class SpinHudOverlay {
    public static final IGuiOverlay OVERLAY = SpinHudOverlay::render;

    /**
     * Height each stacked row adds to gui.rightHeight.
     */
    private static final int ROW = 10;
    /**
     * Width of one energy icon cell; the pixel patterns fit a 9x9 grid at offsets 0 to 8, and the
     * balance bar is nine cells wide.
     */
    private static final int ICON = 9;
    private static final int MIN_SLOTS = 6;
    private static final int MAX_SLOTS = 24;
    /**
     * Distance from the screen centre to the right edge shared by all stacked rows; icons and text
     * extend leftward from it.
     */
    private static final int HUNGER_RIGHT = 91;

    /** Число иконок: примерно одна на 50 единиц максимальной энергии, от MIN_SLOTS до MAX_SLOTS. */
    static int energySlots(float maxEnergy) {
        // Worked values: 400 gives 8, and 275 rounds 5.5 up to 6. 100 gives 2 and is raised to 6,
        // while 2000 gives 40 and is cut to 24.
        return Mth.m_14045_(Math.round(maxEnergy / 50F), MIN_SLOTS, MAX_SLOTS);
    }

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick, int sw, int sh) {
        if (!SpinClientConfig.SHOW_HUD.get()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (mc.f_91066_.f_92062_ || player == null || player.m_5833_()) return;
        SpinData data = ClientSpinRuntime.localData();
        if (data == null) return;
        if (data.state() == SpinState.IDLE) {
            if (SpinClientConfig.SHOW_TUTORIAL_HUD.get() && ClientTutorialHud.active() && ClientTutorialHud.step() == 0) {
                // This tip ignores oy, whereas renderTutorial shifts the same tip by it.
                g.m_280653_(mc.f_91062_, tutorialTip(), sw / 2, sh / 2 + 44, 0xFFE8F4FF);
            }
            return;
        }
        if (data.state() == SpinState.CHARGING) {
            g.m_280653_(mc.f_91062_, Component.m_237115_("hud.spinmysuperman.release_to_launch"), sw / 2, sh / 2 - 36, 0xA8DCE8);
            // Steps 0 and 1 stay visible while charging, unlike the idle branch, which shows only
            // step 0.
            if (SpinClientConfig.SHOW_TUTORIAL_HUD.get() && ClientTutorialHud.active() && ClientTutorialHud.step() <= 1) {
                g.m_280653_(mc.f_91062_, tutorialTip(), sw / 2, sh / 2 + 44, 0xFFE8F4FF);
            }
            return;
        }
        SpinCoreDefinition core = SpinClientCoreCatalog.get(data.coreId());
        int ox = SpinClientConfig.HUD_OFFSET_X.get();
        int oy = SpinClientConfig.HUD_OFFSET_Y.get();

        // A zero or negative maximum would divide by zero, so energy reads as empty; overfull
        // energy is held at 1.
        float energyRatio = data.maxEnergy() <= 0F ? 0F : Mth.m_14036_(data.energy() / data.maxEnergy(), 0F, 1F);
        int ticks = player.f_19797_;
        // Adding partialTick smooths the compass motion between game ticks.
        float anim = ticks + partialTick;

        // полоски энергии — над рядом голода (+ox, oy)
        int slots = energySlots(data.maxEnergy());
        // Each row draws at the current rightHeight and then adds ROW. Energy, balance
        // and detail therefore stack upward in that order, and skipping an increment would overlap
        // two rows.
        int energyY = sh - gui.rightHeight + oy;
        drawEnergyTops(g, sw / 2 + HUNGER_RIGHT + ox, energyY, energyRatio, core.primaryColor(), ticks, slots);
        gui.rightHeight += ROW;

        // The prompt sits below the crosshair and is shifted by oy but not by ox.
        if (data.rushReadyTicks() > 0) {
            g.m_280653_(mc.f_91062_,
                    Component.m_237110_("hud.spinmysuperman.ram_rush", SpinKeyHints.jump(), SpinKeyHints.forward()),
                    sw / 2, sh / 2 + 34 + oy, 0xFFB45C);
        }

        // полоска баланса над полосками энергии
        int balY = sh - gui.rightHeight + oy;
        drawBalanceCompass(g, sw / 2 + HUNGER_RIGHT + ox, balY, data.balance(), anim);
        gui.rightHeight += ROW;

        // детальная строка: спин + имя ядра + направление движения/намерения
        if (SpinClientConfig.SHOW_DETAILED_SPIN_HUD.get()) {
            int detY = sh - gui.rightHeight + oy;
            drawDetailRow(g, mc, data, core, sw / 2 + HUNGER_RIGHT + ox, detY);
            gui.rightHeight += ROW;
        }

        Component fail = ClientActionFailHud.current();
        // The failure text is not shifted by oy, unlike the rush prompt and the tutorial tip.
        if (fail != null) g.m_280653_(mc.f_91062_, fail, sw / 2, sh / 2 + 28, 0xFFCC6666);

        // In these active states the tip shows for any tutorial step, with no step filter.
        renderTutorial(g, mc.f_91062_, data, sw, sh, oy);

        Vec3 horiz = new Vec3(player.m_20184_().f_82479_, 0, player.m_20184_().f_82481_);
        // The max speed is floored at 0.05, so a zero or negative resolved speed is never passed
        // in.
        float retentionPercent = SpinPerfectCollision.turnRetentionPercent(horiz.m_82553_(), Math.max(0.05D, data.resolvedMaxSpeed()), 1F);
        // The percent is turned back into a 0–1 fraction for the radius estimate.
        float turnRadius = SpinPerfectCollision.estimatedTurnRadius(horiz.m_82553_(), retentionPercent / 100F);
        // Locale.ROOT keeps a dot as the decimal mark on every system. Retention is shown as a
        // whole number and the radius to one decimal.
        g.m_280653_(mc.f_91062_, Component.m_237110_("hud.spinmysuperman.turn_info", String.format(Locale.ROOT, "%.0f", retentionPercent), String.format(Locale.ROOT, "%.1f", turnRadius)), sw / 2, 12 + oy, 0xA0E8F0);
    }

    private static void renderTutorial(GuiGraphics g, Font font, SpinData data, int sw, int sh, int oy) {
        if (!SpinClientConfig.SHOW_TUTORIAL_HUD.get()) return;
        if (ClientTutorialHud.active()) {
            g.m_280653_(font, tutorialTip(), sw / 2, sh / 2 + 44 + oy, 0xFFE8F4FF);
        }
    }

    /**
     * When tipNeedsKeys is false, the key is used as is. Otherwise the step picks which key names
     * fill the placeholders; step 6, for example, passes left, right and attack. Step 4 passes
     * names only for keys ending in ".boost", and steps without a case get no arguments.
     */
    private static Component tutorialTip() {
        String key = ClientTutorialHud.tipKey();
        if (!ClientTutorialHud.tipNeedsKeys()) {
            return Component.m_237115_(key);
        }
        return switch (ClientTutorialHud.step()) {
            case 1 -> Component.m_237110_(key, SpinKeyHints.forward());
            case 3 -> Component.m_237110_(key, SpinKeyHints.forward(), SpinKeyHints.jump());
            case 4 -> key.endsWith(".boost")
                    ? Component.m_237110_(key, SpinKeyHints.forward(), SpinKeyHints.sprint())
                    : Component.m_237115_(key);
            case 5 -> Component.m_237110_(key, SpinKeyHints.back(), SpinKeyHints.sneak());
            case 6 -> Component.m_237110_(key, SpinKeyHints.left(), SpinKeyHints.right(), SpinKeyHints.attack());
            case 8 -> Component.m_237110_(key, SpinKeyHints.ultimate());
            default -> Component.m_237115_(key);
        };
    }

    /** Ряд иконок энергии справа налево, как у голода; при низкой энергии иконки подрагивают. */
    private static void drawEnergyTops(GuiGraphics g, int rightX, int y, float ratio, int rgb, int ticks, int slots) {
        // units counts filled icons. Slot 0 is the leftmost icon (col = slots-1) and fills first.
        // With 6 slots and ratio 0.42, units is 2.52: slots 0 and 1 are full, slot 2 has remainder
        // 0.52 and is half full, and the rest show only outlines.
        float units = ratio * slots;
        boolean low = ratio < 0.25F;
        int fill = 0xFF000000 | (rgb & 0xFFFFFF);
        // Both colours drop the top byte of rgb; the fill is opaque and the outline translucent.
        int outline = 0x66000000 | (rgb & 0xFFFFFF);
        for (int col = 0; col < slots; col++) {
            int slot = slots - 1 - col;
            float remainder = units - slot;
            int mode = remainder >= 1F ? 2 : (remainder >= 0.5F ? 1 : 0);
            int x = rightX - ICON * (col + 1);
            int yy = y;
            // Each tick a different third of the icons is raised one pixel, so the shake travels
            // along the row.
            if (low && (ticks + col) % 3 == 0) yy--;
            drawTopOutline(g, x, yy, outline);
            if (mode == 2) {
                drawTopFill(g, x, yy, fill, false);
            } else if (mode == 1) {
                drawTopFill(g, x, yy, fill, true);
            }
        }
    }

    /**
     * Sixteen pixels trace a diamond whose corners touch the middle of each edge of the 9x9 cell.
     */
    private static void drawTopOutline(GuiGraphics g, int x, int y, int argb) {
        px(g, x + 4, y + 0, argb);
        px(g, x + 3, y + 1, argb);
        px(g, x + 5, y + 1, argb);
        px(g, x + 2, y + 2, argb);
        px(g, x + 6, y + 2, argb);
        px(g, x + 1, y + 3, argb);
        px(g, x + 7, y + 3, argb);
        px(g, x + 0, y + 4, argb);
        px(g, x + 8, y + 4, argb);
        px(g, x + 1, y + 5, argb);
        px(g, x + 7, y + 5, argb);
        px(g, x + 2, y + 6, argb);
        px(g, x + 6, y + 6, argb);
        px(g, x + 3, y + 7, argb);
        px(g, x + 5, y + 7, argb);
        px(g, x + 4, y + 8, argb);
    }

    /**
     * Row width grows by one per row down to row 4 and shrinks after that, capped at 3. Rows 1 and
     * 7 therefore span columns 3–5, and rows 3 to 5 span columns 1–7. A half fill stops at row 4,
     * giving the upper half, and a full fill adds the bottom tip at row 8.
     */
    private static void drawTopFill(GuiGraphics g, int x, int y, int argb, boolean half) {
        int maxY = half ? 4 : 7;
        for (int py = 1; py <= maxY; py++) {
            int w;
            if (py <= 4) {
                w = py;
            } else {
                w = 8 - py;
            }
            w = Math.min(w, 3);
            for (int px = 4 - w; px <= 4 + w; px++) {
                if (px < 0 || px > 8 || py == 8) continue;
                px(g, x + px, y + py, argb);
            }
        }
        if (!half) {
            px(g, x + 4, y + 8, argb);
        }
    }

    /**
     * Полоска баланса 8 px: центр нейтрально, стрелка колеблется вокруг него.
     * С ростом баланса амплитуда и частота растут; от 0.75 — сильнее;
     * ≥0.9: размашистые колебания почти до левого/правого края.
     */
    private static void drawBalanceCompass(GuiGraphics g, int rightX, int y, float balance, float anim) {
        // Balance is clamped first, so the thresholds below only ever see 0 to 1.
        balance = Mth.m_14036_(balance, 0F, 1F);
        // The bar spans 81 px ending at rightX, with height 8 starting one pixel below y.
        int width = ICON * 9;
        int left = rightX - width;
        int top = y + 1;
        int h = ICON - 1;
        g.m_280509_(left, top, left + width, top + h, 0xB018202C);
        g.m_280509_(left + 1, top + 1, left + width - 1, top + h - 1, 0x80101820);
        // The centre line and two faint marks 4 px in from each end are fixed reference points
        // behind the needle.
        int center = left + width / 2;
        g.m_280509_(center, top, center + 1, top + h, 0xFFEAF0F6);
        g.m_280509_(left + 4, top + 2, left + 5, top + h - 2, 0x66A0A8B0);
        g.m_280509_(left + width - 5, top + 2, left + width - 4, top + h - 2, 0x66A0A8B0);

        // амплитуда: растёт с балансом; ≥0.75 большая; ≥0.9 до краёв
        float amp = Mth.m_14179_(balance, 1F, width * 0.42F);
        // частота: слегка растёт с балансом
        float freq = Mth.m_14179_(balance, 0.08F, 0.55F);
        if (balance >= 0.75F) {
            // tt runs from 0 at balance 0.75 to 1 at 1.0. At 0.8 it is 0.2, which weights the move
            // toward width*0.46 and 0.95.
            float tt = (balance - 0.75F) / 0.25F;
            amp = Mth.m_14179_(tt, amp, width * 0.46F);
            freq = Mth.m_14179_(tt, freq, 0.95F);
        }
        // This branch overwrites whatever the previous step set. amp becomes 38.88 px, and freq is
        // 1.35 at balance 0.9, rising to 1.55 at 1.0.
        if (balance >= 0.9F) {
            amp = width * 0.48F;
            freq = 1.35F + (balance - 0.9F) * 2F;
        }

        // Below 0.9 the needle follows one sine. From 0.9 it mixes two sines, at freq and
        // 2.37×freq, weighted 0.65 and 0.35, so the swing is irregular but stays within ±1.
        float wobble = (float) Math.sin(anim * freq * 6.2831855F * 0.15F);
        if (balance >= 0.9F) {
            wobble = (float) (Math.sin(anim * freq) * 0.65F + Math.sin(anim * freq * 2.37F) * 0.35F);
        }
        int nx = center + Math.round(wobble * amp);
        // The clamp keeps the 3-px coloured band, which reaches one pixel either side of nx,
        // inside the bar's inner border.
        nx = Mth.m_14045_(nx, left + 2, left + width - 3);
        // balanceColor returns RGB only, so full alpha is added here.
        int col = 0xFF000000 | balanceColor(balance);
        g.m_280509_(nx - 1, top + 1, nx + 2, top + h - 1, col);
        g.m_280509_(nx, top, nx + 1, top + h, 0xFFFFFFFF);
    }

    /**
     * Right-aligns the speed in "r/s" plus the core name at rightX, cut to 28 characters; "12.3
     * r/s" and two spaces use 10, leaving 18 for the name. The markers are centred 14 px left of
     * the text and 5 px below the row top.
     */
    private static void drawDetailRow(GuiGraphics g, Minecraft mc, SpinData data, SpinCoreDefinition core, int rightX, int y) {
        Font font = mc.f_91062_;
        String line = String.format(Locale.ROOT, "%.1f r/s", data.angularVelocity());
        Component coreName = SpinCoreText.name(core);
        String info = line + "  " + coreName.getString();
        if (info.length() > 28) info = info.substring(0, 28);
        int w = font.m_92895_(info);
        g.m_280056_(font, info, rightX - w, y + 1, 0xE5EEF6, false);

        // два маркера: момент (куда тащит) и намерение (куда хочешь)
        int mx = rightX - w - 14;
        int my = y + 5;
        drawIntentMarkers(g, mc, data, mx, my);
    }

    /** Две стрелки: длинная — направление скорости, короткая — направление нажатых клавиш. */
    private static void drawIntentMarkers(GuiGraphics g, Minecraft mc, SpinData data, int cx, int cy) {
        Vec3 vel = mc.f_91074_.m_20184_();
        Vec3 horiz = new Vec3(vel.f_82479_, 0, vel.f_82481_);
        // Yaw is atan2(-x, z) in degrees. When m_82556_ of the horizontal velocity is at most
        // 1.0E-4, a near-standstill has no usable direction, so the stored controlYaw is shown
        // instead.
        float momentumYaw = horiz.m_82556_() > 1.0E-4D ? (float) Math.toDegrees(Math.atan2(-horiz.f_82479_, horiz.f_82481_)) : data.controlYaw();
        // Opposing keys cancel, so holding forward and back leaves inputZ at 0.
        float inputZ = 0F;
        if (mc.f_91066_.f_92085_.m_90857_()) inputZ += 1F;
        if (mc.f_91066_.f_92087_.m_90857_()) inputZ -= 1F;
        float inputX = 0F;
        if (mc.f_91066_.f_92088_.m_90857_()) inputX += 1F;
        if (mc.f_91066_.f_92086_.m_90857_()) inputX -= 1F;
        Vec3 intent = SpinMovementMath.wishDirection(inputZ, inputX, mc.f_91074_.m_146908_());
        // This uses the same atan2 convention as the momentum yaw, so both arrows share one angle
        // space and overlap when movement follows input.
        float intentYaw = (float) Math.toDegrees(Math.atan2(-intent.f_82479_, intent.f_82481_));
        // момент — голубая стрелка
        drawArrow(g, cx, cy, momentumYaw, 0xFF63E7F2, 6);
        // намерение — оранжевая стрелка
        drawArrow(g, cx, cy, intentYaw, 0xFFFFB45C, 4);
    }

    /**
     * Draws a 3x3 dot at the centre, then len single pixels stepped evenly toward the end point.
     * The y term is subtracted because screen y grows downward. For len 6 the pixels sit at t =
     * 1/6 through 1.
     */
    private static void drawArrow(GuiGraphics g, int cx, int cy, float yawDeg, int argb, int len) {
        float rad = yawDeg * 0.017453292F;
        int ex = cx + Math.round(Mth.m_14031_(rad) * len);
        int ey = cy - Math.round(Mth.m_14089_(rad) * len);
        g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, argb);
        // простая линия
        int steps = Math.max(1, len);
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            int sx = Math.round(Mth.m_14179_(t, cx, ex));
            int sy = Math.round(Mth.m_14179_(t, cy, ey));
            g.m_280509_(sx, sy, sx + 1, sy + 1, argb);
        }
    }

    /**
     * One-pixel fill used to build the energy icon patterns.
     */
    private static void px(GuiGraphics g, int x, int y, int argb) {
        g.m_280509_(x, y, x + 1, y + 1, argb);
    }

    /**
     * There are three bands: below 0.45, from 0.45 up to 0.75, and 0.75 upward. The last matches
     * the point where the compass swing gets stronger.
     */
    private static int balanceColor(float balance) {
        if (balance < 0.45F) return 0x57E2A0;
        if (balance < 0.75F) return 0xF2D25B;
        return 0xF05D5D;
    }

    private SpinHudOverlay() {
    }
}
