// Stand-in for the host's BookViewScreen.
package net.minecraft.client.gui.screens.inventory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;

/** Shows one page at a time; the page buttons (shown where they lead to a page), Page Up and Page Down turn the pages. */
public class BookViewScreen extends Screen {
    private final BookAccess bookAccess;
    private int currentPage;
    private Button forwardButton;
    private Button backButton;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.m_237119_());
        this.bookAccess = bookAccess;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, 196, 200, 20).m_253136_());
        int left = (f_96543_ - 192) / 2;
        forwardButton = m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> turn(1))
                .m_252987_(left + 116, 159, 23, 13).m_253136_());
        backButton = m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> turn(-1))
                .m_252987_(left + 43, 159, 23, 13).m_253136_());
        turn(0);
    }

    private void turn(int pages) {
        currentPage = Math.max(0, Math.min(bookAccess.m_7373_() - 1, currentPage + pages));
        forwardButton.f_93624_ = currentPage < bookAccess.m_7373_() - 1;
        backButton.f_93624_ = currentPage > 0;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 266 && currentPage > 0) {
            turn(-1);
            return true;
        }
        if (keyCode == 267 && currentPage < bookAccess.m_7373_() - 1) {
            turn(1);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int pages = bookAccess.m_7373_();
        int left = (f_96543_ - 192) / 2;
        graphics.m_280614_(f_96547_, Component.m_237110_("book.pageIndicator", currentPage + 1, Math.max(pages, 1)),
                left + 148, 18, 0, false);
        if (currentPage < pages) {
            graphics.m_280056_(f_96547_, bookAccess.m_7201_(currentPage).getString(), left + 36, 32, 0, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public interface BookAccess {
        int m_7373_();

        FormattedText m_7201_(int index);
    }

    public static class WrittenBookAccess implements BookAccess {
        private final List<String> pages = new ArrayList<>();

        public WrittenBookAccess(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            // A stack with no tag gives zero pages here; the game checks the tag and shows one
            // invalid-book page for a bad or missing one.
            if (tag != null) {
                for (Tag page : tag.m_128437_("pages", 8)) {
                    if (page instanceof StringTag text) {
                        pages.add(text.m_7916_());
                    }
                }
            }
        }

        @Override
        public int m_7373_() {
            return pages.size();
        }

        @Override
        public FormattedText m_7201_(int index) {
            String page = pages.get(index);
            try {
                return fromJson(JsonParser.parseString(page));
            } catch (RuntimeException e) {
                return Component.m_237113_(page);
            }
        }

        /** Reads the text and translate forms a written page uses. */
        private static Component fromJson(JsonElement json) {
            // Reads only plain strings, text and translate; extra parts, styles and other kinds
            // are dropped and a JSON array falls back to the raw page, unlike the game's component
            // parser.
            if (json.isJsonPrimitive()) {
                return Component.m_237113_(json.getAsString());
            }
            JsonObject object = json.getAsJsonObject();
            if (object.has("translate")) {
                JsonArray with = object.has("with") ? object.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = fromJson(with.get(i));
                }
                return Component.m_237110_(object.get("translate").getAsString(), args);
            }
            return Component.m_237113_(object.has("text") ? object.get("text").getAsString() : "");
        }
    }
}
