// Stand-in for the host's Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.phys.HitResult;

/**
 * The client singleton. The host places its local player and level in the public fields and runs
 * everything on one thread, so execute runs its task at once.
 */
public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final Window window = new Window(0L, 427, 240);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private boolean windowActive = true;

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /**
     * A null screen stays null here, whereas the game opens its title screen when no level is
     * loaded or a death screen for a dead player.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public boolean m_91104_() {
        // Ignores the world type, whereas the game pauses only in a singleplayer world not opened
        // to others.
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public boolean m_91302_() {
        return windowActive;
    }

    public void m_7440_(boolean active) {
        this.windowActive = active;
    }

    public Window m_91268_() {
        return window;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
