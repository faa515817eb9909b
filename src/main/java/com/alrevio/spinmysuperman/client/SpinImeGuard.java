/*
 * On Windows, with the config option on, detaches the IME input context from the game window
 * during play. It reattaches the context while a text-entry screen or a focused, editable edit box
 * is open. tick binds the imm32 functions lazily through init and calls setImeEnabled only when
 * the wanted state changes, plus a periodic detach during play. forceGameplay clears the
 * remembered state and detaches at once. skipCompat shuts the guard off for the session after an
 * IMBlocker mod is found or binding throws.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.config.SpinClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.client.gui.screens.inventory.SignEditScreen;
import net.minecraftforge.fml.ModList;

import org.lwjgl.glfw.GLFWNativeWin32;
import org.lwjgl.system.APIUtil;
import org.lwjgl.system.JNI;
import org.lwjgl.system.Platform;
import org.lwjgl.system.SharedLibrary;

/**
 * Windows-only client guard that detaches the IME input context from the game window during
 * gameplay ({@code ImmAssociateContext(hwnd, null)}) and restores it while a text-input screen
 * or a focused, editable edit box is shown.
 *
 * <p>Stays inactive when IMBlocker / IMBlockerForge is loaded.
 */
public final class SpinImeGuard {
    private static final boolean WINDOWS = Platform.get() == Platform.WINDOWS;

    private static SharedLibrary imm32;
    private static long pImmAssociateContext;
    private static long pImmCreateContext;
    private static long pImmDestroyContext;
    /**
     * Set only when both ImmAssociateContext and ImmCreateContext resolved; ImmDestroyContext is
     * optional.
     */
    private static boolean ready;
    private static boolean skipCompat;

    /**
     * Records whether this guard currently has the window's context detached, so restore runs only
     * after a detach of its own.
     */
    private static boolean disabled;
    /**
     * The context handle returned at detach, reattached on restore instead of creating a new one;
     * 0 when nothing is saved.
     */
    private static long savedHimc;
    /** null = the next tick reapplies the IME state. */
    private static Boolean lastWantIme;

    private SpinImeGuard() {
    }

    public static void tick(Minecraft minecraft) {
        if (!WINDOWS || !SpinClientConfig.DISABLE_IME_IN_GAMEPLAY.get()) {
            return;
        }
        if (skipCompat) {
            return;
        }
        if (!ready && !init()) {
            return;
        }
        if (!minecraft.m_91302_()) {
            return;
        }
        boolean wantIme = wantsTextInput(minecraft.f_91080_);
        if (lastWantIme != null && lastWantIme == wantIme) {
            // Periodically reassert the detached IME context during gameplay.
            if (!wantIme && minecraft.f_91074_ != null && (minecraft.f_91074_.f_19797_ & 0x13) == 0) {
                setImeEnabled(false);
            }
            return;
        }
        lastWantIme = wantIme;
        setImeEnabled(wantIme);
    }

    /** Reassert gameplay IME-off immediately. */
    public static void forceGameplay() {
        // Cleared before the early returns, so the next tick reapplies the state even if this call
        // does nothing else.
        lastWantIme = null;
        if (!WINDOWS || !SpinClientConfig.DISABLE_IME_IN_GAMEPLAY.get()) {
            return;
        }
        if (skipCompat) {
            return;
        }
        if (!ready && !init()) {
            return;
        }
        setImeEnabled(false);
    }

    private static boolean init() {
        if (ModList.get().isLoaded("imblocker") || ModList.get().isLoaded("imblockerforge")) {
            skipCompat = true;
            SpinMySupermanMod.LOGGER.info("[spin-ime] IMBlocker detected — leaving IME control to that mod.");
            return false;
        }
        try {
            imm32 = APIUtil.apiCreateLibrary("imm32");
            pImmAssociateContext = APIUtil.apiGetFunctionAddress(imm32, "ImmAssociateContext");
            pImmCreateContext = APIUtil.apiGetFunctionAddress(imm32, "ImmCreateContext");
            pImmDestroyContext = APIUtil.apiGetFunctionAddress(imm32, "ImmDestroyContext");
            // A missing required function leaves ready false without setting skipCompat, so init
            // is retried on later ticks.
            ready = pImmAssociateContext != 0L && pImmCreateContext != 0L;
            if (ready) {
                SpinMySupermanMod.LOGGER.info("[spin-ime] Windows ImmAssociateContext guard enabled.");
            }
            return ready;
        } catch (Throwable t) {
            skipCompat = true;
            SpinMySupermanMod.LOGGER.warn("[spin-ime] Failed to bind imm32: {}", t.toString());
            return false;
        }
    }

    private static void setImeEnabled(boolean on) {
        long hwnd = windowHwnd();
        if (hwnd == 0L) {
            return;
        }
        try {
            if (on) {
                if (!disabled) {
                    return;
                }
                // Reattach prefers the saved context; with none saved, a fresh one from
                // ImmCreateContext is associated.
                long restore = savedHimc != 0L ? savedHimc : JNI.invokeP(pImmCreateContext);
                JNI.invokePP(hwnd, restore, pImmAssociateContext);
                savedHimc = 0L;
                disabled = false;
            } else if (!disabled) {
                // ImmAssociateContext returns the previously attached context, kept so it can be
                // restored later.
                savedHimc = JNI.invokePP(hwnd, 0L, pImmAssociateContext);
                disabled = true;
            } else {
                // While already detached, detaching again returns any context attached in the
                // meantime. If that is neither 0 nor the saved one, it is destroyed after being
                // unhooked.
                long again = JNI.invokePP(hwnd, 0L, pImmAssociateContext);
                if (again != 0L && again != savedHimc && pImmDestroyContext != 0L) {
                    JNI.invokePZ(again, pImmDestroyContext);
                }
            }
        } catch (Throwable t) {
            // Failures are logged at debug level only, and the next state change or periodic
            // reassert calls in again.
            SpinMySupermanMod.LOGGER.debug("[spin-ime] toggle failed: {}", t.toString());
        }
    }

    private static long windowHwnd() {
        try {
            // Any failure reading the native window gives 0, which makes setImeEnabled do nothing.
            long glfw = Minecraft.m_91087_().m_91268_().m_85439_();
            return GLFWNativeWin32.glfwGetWin32Window(glfw);
        } catch (Throwable t) {
            return 0L;
        }
    }

    private static boolean wantsTextInput(Screen screen) {
        if (screen == null) {
            return false;
        }
        if (screen instanceof ChatScreen || screen instanceof SignEditScreen
                || screen instanceof BookEditScreen || screen instanceof AnvilScreen) {
            return true;
        }
        // Screens missed by the type checks are matched by substrings of their class name.
        String name = screen.getClass().getName();
        if (name.contains("CommandBlock") || name.contains("StructureBlock")
                || name.contains("Jigsaw") || name.contains("MinecartCommand")
                || name.contains("EditBox") || name.contains("TextField")) {
            return true;
        }
        // Otherwise only an EditBox child passing both m_93696_ and m_94213_ counts as wanting
        // text input.
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof EditBox box && box.m_93696_() && box.m_94213_()) {
                return true;
            }
        }
        return false;
    }
}
