/*
 * Draws and explains a custom loadout container screen for the mod's spin equipment. Each frame,
 * m_88315_ calls m_280273_ and then the superclass render, which draws through m_7286_. Then it
 * draws the feel strip and last the tooltip pass. m_7286_ paints the panel, the preview well and
 * one frame for every menu slot. Loadout slots also get an accept glow, a ghost icon or a lock
 * shade. The feel strip and tooltips read the player's spin data through SpinDataAccess. They
 * rebuild their profile, ratings and deny reasons every frame, and the screen caches none of it.
 */
package com.alrevio.spinmysuperman.client.screen;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.client.ClientTutorialHud;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinFeelRating;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutProfile;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutResolver;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutRules;
import com.alrevio.spinmysuperman.loadout.SpinSetBonusManager;
import com.alrevio.spinmysuperman.menu.SpinLoadoutMenu;
import com.alrevio.spinmysuperman.menu.SpinLoadoutSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Loadout GUI drawn with flat fills, using the vanilla ghost-slot textures for
 * empty slots. The player preview falls back to a text placeholder while the
 * compat visual throttle is active.
 */
public final class SpinLoadoutScreen extends AbstractContainerScreen<SpinLoadoutMenu> {

    // Vanilla empty-slot sprites used as ghost icons.
    private static final ResourceLocation ARMOR_HEAD  = new ResourceLocation("minecraft", "textures/item/empty_armor_slot_helmet.png");
    private static final ResourceLocation ARMOR_CHEST = new ResourceLocation("minecraft", "textures/item/empty_armor_slot_chestplate.png");
    private static final ResourceLocation ARMOR_LEGS  = new ResourceLocation("minecraft", "textures/item/empty_armor_slot_leggings.png");
    private static final ResourceLocation ARMOR_FEET  = new ResourceLocation("minecraft", "textures/item/empty_armor_slot_boots.png");
    /**
     * The shield sprite is the ghost that ghostFor returns for LEFT_HAND.
     */
    private static final ResourceLocation EMPTY_OFFHAND =
            new ResourceLocation("minecraft", "textures/item/empty_armor_slot_shield.png");

    /** Panel palette. */
    private static final int PANEL        = 0xFF2A2A32;
    private static final int PANEL_EDGE   = 0xFF5A5A68;
    private static final int SLOT_BG      = 0xFF1A1A22;
    private static final int SLOT_EDGE    = 0xFF8A8A98;
    private static final int PREVIEW_BG   = 0xCC181820;
    /**
     * Alpha 0x66 is about 40% of 0xFF, so a slot's frame stays visible under the accept glow.
     */
    private static final int HIGHLIGHT    = 0x6648C878;
    private static final int FEEL_BG      = 0xEE22222A;

    /**
     * The first two values bound the panel fills in m_7286_, so the panel is 186 by 222. f_97731_
     * is the y of the second label in m_280003_. f_97729_ is the y of the title and of the
     * set-bonus name.
     */
    public SpinLoadoutScreen(SpinLoadoutMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 186;
        this.f_97727_ = 222;
        this.f_97731_ = 134;
        this.f_97729_ = 6;
    }

    /** Notifies the tutorial HUD and logs the open. */
    @Override
    protected void m_7856_() {
        // The superclass call runs before the tutorial and log hooks.
        super.m_7856_();
        ClientTutorialHud.onLoadoutOpened();
        SpinMySupermanMod.LOGGER.info("SpinLoadoutScreen opened (player-initiated GUI)");
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Every coordinate below is an offset from this origin, so moving the origin moves the
        // whole layout.
        int x = this.f_97735_;
        int y = this.f_97736_;

        // Chrome — flat grey panel, the inventory feel without the inventory art.
        g.m_280509_(x - 1, y - 1, x + this.f_97726_ + 1, y + this.f_97727_ + 1, PANEL_EDGE);
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, PANEL);

        // Preview well with top and bottom edge lines.
        g.m_280509_(x + 44, y + 16, x + 132, y + 100, PREVIEW_BG);
        g.m_280509_(x + 44, y + 16, x + 132, y + 17, PANEL_EDGE);
        g.m_280509_(x + 44, y + 99, x + 132, y + 100, PANEL_EDGE);

        // Player preview, replaced by a text placeholder under the compat visual throttle.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            if (SpinClientConfig.useCompatVisualThrottle()) {
                g.m_280653_(this.f_96547_,
                        Component.m_237115_("screen.spinmysuperman.loadout.preview_safe"),
                        x + 88, y + 52, 0xA0A0A8);
            } else {
                // The last offsets are measured from the point (x + 88, y + 40) to the mouse. A
                // mouse at that point gives 0 and 0, and moving right of it makes the first offset
                // negative.
                InventoryScreen.m_274545_(g, x + 88, y + 92, 34,
                        x + 88 - mouseX, y + 40 - mouseY, this.f_96541_.f_91074_);
            }
        }

        // Without a player, carried is ItemStack.f_41583_, so the test on the glow below makes the
        // glow step draw nothing.
        ItemStack carried = (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                ? this.f_97732_.m_142621_() : ItemStack.f_41583_;
        for (Slot slot : this.f_97732_.f_38839_) {
            // The frame starts one pixel up and left of the slot position, so its 18 by 18 box
            // surrounds the 16 by 16 slot area.
            drawSlotFrame(g, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1);
            if (slot instanceof SpinLoadoutSlot ls) {
                // Legal-target glow for the carried item.
                if (!carried.m_41619_() && ls.m_5857_(carried)) {
                    g.m_280509_(x + slot.f_40220_, y + slot.f_40221_,
                            x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, HIGHLIGHT);
                }
                // Ghost icon for empty slots, like the vanilla armor slots.
                if (!slot.m_6657_()) {
                    // ghostFor returns null for slots with no ghost sprite, and the null check
                    // skips those.
                    ResourceLocation ghost = ghostFor(ls.equipmentSlot());
                    if (ghost != null) {
                        // The whole 16 by 16 texture is drawn from its top-left corner at UV 0,0
                        // into the 16 by 16 slot area.
                        g.m_280163_(ghost, x + slot.f_40220_, y + slot.f_40221_,
                                0.0f, 0.0f, 16, 16, 16, 16);
                    }
                }
            }
        }
        // Separate pass: darken empty hand slots that are locked.
        SpinDataAccess.get(this.f_96541_ != null ? this.f_96541_.f_91074_ : null).ifPresent(data -> {
            // This loop runs after every frame and ghost icon is drawn, so the 0x99 black shade
            // lands on top of them. It runs only when spin data is present.
            for (Slot slot : this.f_97732_.f_38839_) {
                if (slot instanceof SpinLoadoutSlot ls) {
                    SpinEquipmentSlot es = ls.equipmentSlot();
                    // Only empty, locked hand slots are shaded, so an item already in a locked
                    // slot stays at full brightness.
                    if (SpinLoadoutRules.isHand(es) && SpinLoadoutRules.isHandSlotLocked(data, es)
                            && !slot.m_6657_()) {
                        g.m_280509_(x + slot.f_40220_, y + slot.f_40221_,
                                x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, 0x99000000);
                    }
                }
            }
        });

        // Labels sit 18 pixels apart, from y + 22 to y + 76, one for each armour row. The tags in
        // the right column continue that 18-pixel step down to y + 94.
        drawSlotLabel(g, x + 26, y + 22, "screen.spinmysuperman.loadout.slot.head");
        drawSlotLabel(g, x + 26, y + 40, "screen.spinmysuperman.loadout.slot.chest");
        drawSlotLabel(g, x + 26, y + 58, "screen.spinmysuperman.loadout.slot.legs");
        drawSlotLabel(g, x + 26, y + 76, "screen.spinmysuperman.loadout.slot.foot");
        drawTinyTag(g, x + 170, y + 22, "L");
        drawTinyTag(g, x + 170, y + 40, "R");
        drawTinyTag(g, x + 170, y + 58, "C");
        drawTinyTag(g, x + 170, y + 76, "↑");
        drawTinyTag(g, x + 170, y + 94, "*");
    }

    private void drawTinyTag(GuiGraphics g, int x, int y, String tag) {
        // The 4-pixel drop places the one-character tag lower than the row's y value, and the
        // false argument turns the text shadow off.
        g.m_280056_(this.f_96547_, tag, x, y + 4, 0xA8D0E8, false);
    }

    private void drawSlotFrame(GuiGraphics g, int x, int y) {
        // The edge colour fills 18 by 18, and the inner fill leaves a one-pixel border around a 16
        // by 16 interior.
        g.m_280509_(x, y, x + 18, y + 18, SLOT_EDGE);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, SLOT_BG);
    }

    private void drawSlotLabel(GuiGraphics g, int x, int y, String langKey) {
        g.m_280614_(this.f_96547_, Component.m_237115_(langKey), x, y, 0xC8C8D0, false);
    }

    private static ResourceLocation ghostFor(SpinEquipmentSlot slot) {
        // Only HEAD, CHEST, LEGS, FOOT and LEFT_HAND map to a sprite.
        return switch (slot) {
            case HEAD -> ARMOR_HEAD;
            case CHEST -> ARMOR_CHEST;
            case LEGS -> ARMOR_LEGS;
            case FOOT -> ARMOR_FEET;
            case LEFT_HAND -> EMPTY_OFFHAND;
            // Other slots have no ghost icon.
            default -> null;
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawing order sets the layers. The feel strip comes after the superclass render, and the
        // tooltip comes last so it covers the strip.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderFeelStrip(g);
        this.m_280072_(g, mouseX, mouseY);
    }

    /**
     * Feel strip: compact tier chips by default; hold SHIFT for exact numeric lines.
     */
    private void renderFeelStrip(GuiGraphics g) {
        // Without a player there is no data to rate, so the strip and the set name are skipped.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        SpinDataAccess.get(this.f_96541_.f_91074_).ifPresent(data -> {
            // The profile is rebuilt from the player and data on every frame, so the strip follows
            // changes in the loadout at once.
            SpinLoadoutProfile profile = SpinLoadoutResolver.resolve(this.f_96541_.f_91074_, data);
            SpinCoreDefinition core = SpinClientCoreCatalog.get(data.coreId());
            // The strip starts at y + 104, just below the preview well, which ends at y + 100.
            // With width 186 the box runs from x + 8 to x + 178 and is 28 tall.
            int x = this.f_97735_ + 8;
            int y = this.f_97736_ + 104;
            g.m_280509_(x, y, this.f_97735_ + this.f_97726_ - 8, y + 28, FEEL_BG);
            boolean detailed = Screen.m_96638_();
            // Row 0: hint for toggling between raw numbers (shift) and axis chips (default).
            g.m_280614_(this.f_96547_,
                    Component.m_237115_(detailed ? "screen.spinmysuperman.loadout.shift_hint_off"
                            : "screen.spinmysuperman.loadout.shift_hint"),
                    x + 2, y + 2, 0xA0A0B0, false);
            if (detailed) {
                // With values 1.25, 0.9 and 3.5 this line reads "Spd 1.25  Ctrl 0.90  Wt 3.5"; the
                // weight alone uses one decimal place.
                g.m_280614_(this.f_96547_, Component.m_237113_(String.format(
                                "Spd %.2f  Ctrl %.2f  Wt %.1f", profile.groundSpeedMultiplier(),
                                profile.turnMultiplier(), profile.weight())),
                        x + 2, y + 12, 0xE8E8F0, false);
                g.m_280614_(this.f_96547_, Component.m_237113_(String.format(
                                "Mass %.2f  Grip %.2f  Jump %.2f", profile.massMultiplier(),
                                profile.gripMultiplier(), profile.jumpMultiplier())),
                        x + 2, y + 20, 0xC0C0D0, false);
            } else {
                // The five chips form two rows at y + 11 and y + 19, in columns 56 pixels apart at
                // offsets 2, 58 and 114.
                SpinFeelRating.Snapshot feel = SpinFeelRating.evaluate(profile, core, data);
                drawFeelChip(g, x + 2, y + 11, "feel.spinmysuperman.axis.speed", feel.speed());
                drawFeelChip(g, x + 58, y + 11, "feel.spinmysuperman.axis.control", feel.control());
                drawFeelChip(g, x + 114, y + 11, "feel.spinmysuperman.axis.weight", feel.weight());
                drawFeelChip(g, x + 2, y + 19, "feel.spinmysuperman.axis.impact", feel.impact());
                drawFeelChip(g, x + 58, y + 19, "feel.spinmysuperman.axis.jump", feel.jump());
            }
            // Name of the first matching set bonus.
            List<SpinSetBonusManager.SetBonus> sets = SpinSetBonusManager.INSTANCE.matching(data);
            // Only the first match is drawn, and it is right-aligned 8 pixels inside the panel
            // edge on the title row. With width 186 and a 40-pixel name, it starts 138 pixels from
            // the left edge.
            if (!sets.isEmpty()) {
                Component setName = Component.m_237115_(sets.get(0).nameKey());
                g.m_280614_(this.f_96547_, setName,
                        this.f_97735_ + this.f_97726_ - 8 - this.f_96547_.m_92852_(setName),
                        this.f_97736_ + this.f_97729_, 0x6BCF7A, false);
            }
        });
    }

    private void drawFeelChip(GuiGraphics g, int x, int y, String axisKey, SpinFeelRating.Axis axis) {
        // Each arrow becomes a one-character suffix.
        String arrow = switch (axis.arrow()) {
            case UP -> "+";
            case DOWN -> "-";
            case FLAT -> "=";
        };
        // The chip is the axis name, a colon, the tier label and then the suffix, all in one line.
        Component line = Component.m_237115_(axisKey).m_130946_(":")
                .m_7220_(SpinFeelRating.tierLabel(axis.tier())).m_130946_(arrow);
        // The colour follows the arrow: green for UP, red for DOWN and light grey for FLAT.
        int color = switch (axis.arrow()) {
            case UP -> 0x6BCF7A;
            case DOWN -> 0xE07070;
            case FLAT -> 0xD0D0D8;
        };
        g.m_280614_(this.f_96547_, line, x, y, color, false);
    }

    /** Custom tooltips for loadout slots; other slots use the vanilla tooltip. */
    @Override
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        // Without a player the deny-reason lookup has no data source, so every slot gets the
        // superclass tooltip.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            super.m_280072_(g, mouseX, mouseY);
            return;
        }
        Slot hovered = this.f_97734_;
        if (hovered instanceof SpinLoadoutSlot ls) {
            List<Component> lines = new ArrayList<>();
            // The slot's name is always the first line.
            lines.add(Component.m_237115_(slotLang(ls.equipmentSlot())));
            ItemStack carried = this.f_97732_.m_142621_();
            if (!carried.m_41619_()) {
                if (ls.m_5857_(carried)) {
                    // If the slot accepts the carried stack, the shift_hint key is added in green.
                    lines.add(Component.m_237115_("screen.spinmysuperman.loadout.shift_hint")
                            .m_130940_(ChatFormatting.GREEN));
                } else {
                    // If the slot refuses the stack, the reason from denyReason is added in red
                    // after the m_6881_ call.
                    lines.add(denyReason(ls, carried).m_6881_().m_130940_(ChatFormatting.RED));
                }
            }
            // When the slot holds an item, that item's tooltip is shown, so the name and accept or
            // deny lines appear only on empty slots.
            if (hovered.m_6657_()) {
                // Real item: the item's tooltip IS the tooltip (vanilla behavior).
                g.m_280153_(this.f_96547_, hovered.m_7993_(), mouseX, mouseY);
            } else {
                g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
            }
            // The early return keeps the superclass tooltip from drawing over the custom one.
            return;
        }
        super.m_280072_(g, mouseX, mouseY);
    }

    private Component denyReason(SpinLoadoutSlot slot, ItemStack carried) {
        // Checks run in a fixed order, and the first hit wins. A locked hand slot while the player
        // is not IDLE, or while the restart lock is above zero, reports busy, not locked. If no
        // check matches, or no data exists, the result is the generic denied key.
        return SpinDataAccess.get(this.f_96541_.f_91074_).map(data -> {
            if (data.state() != SpinState.IDLE || data.restartLockTicks() > 0) {
                return Component.m_237115_("screen.spinmysuperman.loadout.slot.busy");
            }
            if (SpinLoadoutRules.isHand(slot.equipmentSlot())
                    && SpinLoadoutRules.isHandSlotLocked(data, slot.equipmentSlot())) {
                return Component.m_237115_("screen.spinmysuperman.loadout.slot.locked");
            }
            if (!SpinLoadoutRules.canEquip(data, slot.equipmentSlot(), carried)) {
                return Component.m_237115_("screen.spinmysuperman.loadout.slot.wrong");
            }
            return Component.m_237115_("screen.spinmysuperman.loadout.slot.denied");
        }).orElse(Component.m_237115_("screen.spinmysuperman.loadout.slot.denied"));
    }

    private static String slotLang(SpinEquipmentSlot slot) {
        // The switch covers all nine slot constants with no default.
        return switch (slot) {
            case CORE -> "screen.spinmysuperman.loadout.slot.core";
            case HEAD -> "screen.spinmysuperman.loadout.slot.head";
            case CHEST -> "screen.spinmysuperman.loadout.slot.chest";
            case LEGS -> "screen.spinmysuperman.loadout.slot.legs";
            case FOOT -> "screen.spinmysuperman.loadout.slot.foot";
            case LEFT_HAND -> "screen.spinmysuperman.loadout.slot.left_hand";
            case RIGHT_HAND -> "screen.spinmysuperman.loadout.slot.right_hand";
            case LAUNCH_CORE -> "screen.spinmysuperman.loadout.slot.launch_core";
            case COSMETIC -> "screen.spinmysuperman.loadout.slot.cosmetic";
        };
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Title and inventory labels in light text over the dark panel.
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0xE0E0E8, false);
        // Both labels use the same light colour, placed by the label fields; f_97731_ is the 134
        // set in the constructor.
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xE0E0E8, false);
    }
}
