// Stand-in for the host's AbstractWidget.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    private final int x;
    private final int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        m_87963_(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null && m_5953_(mouseX, mouseY)) {
            graphics.m_280666_(Minecraft.m_91087_().f_91062_, List.of(tooltip.message), mouseX, mouseY);
        }
    }

    /** Draws the message centred on the widget. */
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && m_93680_(mouseX, mouseY)) {
            // Plays no click sound, unlike the game, which plays the button press sound before
            // running the click handler.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && m_5953_(mouseX, mouseY);
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        // Ignores whether the widget is active, unlike the game, where an inactive widget never
        // counts as hovered, so here an inactive widget still shows its tooltip.
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
