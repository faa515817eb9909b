/*
 * Opens a read-only written-book screen that is built on the client each time the item is used,
 * filled with PAGE_COUNT translated pages and a translated title. The held stack is never changed.
 * On the server, the use only returns success.
 */
package com.alrevio.spinmysuperman.item;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * A custom tutorial book that opens the vanilla book reading screen with translated pages.
 * The book item is directly usable (right-click to open).
 */
public final class SpinTutorialBookItem extends Item {
    /**
     * Pages come from translation keys page1 through page7, so changing this count needs matching
     * keys.
     */
    private static final int PAGE_COUNT = 7;

    public SpinTutorialBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The server does nothing beyond reporting success; the screen exists only on the client.
        if (!level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // DistExecutor keeps the client-only screen classes off server-side code paths.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> openBook(player));
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static void openBook(Player player) {
        // A throwaway written book is built on every use, so its text follows the language active
        // at that moment.
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        ListTag pages = new ListTag();
        for (int i = 1; i <= PAGE_COUNT; i++) {
            Component page = Component.m_237115_(
                    "book.spinmysuperman.tutorial.page" + i);
            // Each page is stored as the JSON form of a translatable component, which is the page
            // format written books use.
            pages.add(StringTag.m_129297_(
                    Component.Serializer.m_130703_(page)));
        }
        tag.m_128365_("pages", pages);
        // The title is resolved to plain text here, unlike the pages, which stay as translatable
        // JSON.
        tag.m_128359_("title", Component.m_237115_(
                "book.spinmysuperman.tutorial.title").getString());
        tag.m_128359_("author", "Example Author");
        Minecraft.m_91087_().m_91152_(
                new BookViewScreen(
                        new BookViewScreen.WrittenBookAccess(book)));
    }
}
