// Stand-in for the host's AbstractSliderButton.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Arrow keys never move this slider here, unlike the game's, where left and right step a focused
 * slider's value.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        double previous = f_93577_;
        f_93577_ = Math.max(0.0D, Math.min(1.0D, (mouseX - (m_252754_() + 4)) / (f_93618_ - 8)));
        if (previous != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }
}
