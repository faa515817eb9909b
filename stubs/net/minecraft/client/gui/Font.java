// Stand-in for the host's Font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** Every character is 6 pixels wide. */
public class Font {
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }
}
