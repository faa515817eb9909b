// Stand-in for the host's ChatScreen.
package net.minecraft.client.gui.screens;

public class ChatScreen {
}
