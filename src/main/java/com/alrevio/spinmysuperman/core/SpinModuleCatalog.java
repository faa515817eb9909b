/*
 * Builds display info for the alpha and beta module branches of a core, using
 * SpinCoreManager.INSTANCE.get. An unknown or invalid id gives an invalid definition, so both
 * branches become the shared "none" entries. A valid definition takes its keys from its ALPHA and
 * BETA modules, with fallback text "Alpha" or "Beta" and the humanized id followed by " Alpha
 * module" or " Beta module".
 */
package com.alrevio.spinmysuperman.core;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Module branch display information derived from the selected
 * {@link SpinCoreDefinition}.
 */
public final class SpinModuleCatalog {
    /**
     * Each key travels with its fallback text, and both are handed to Component.m_264568_
     * together.
     */
    public record BranchInfo(String name, String description, String fallbackName, String fallbackDescription) {
        public Component nameComponent() { return Component.m_264568_(name, fallbackName); }
        public Component descriptionComponent() { return Component.m_264568_(description, fallbackDescription); }
    }

    public record CoreModules(BranchInfo alpha, BranchInfo beta) {}

    private static final BranchInfo EMPTY_ALPHA = new BranchInfo(
            "module.spinmysuperman.none", "module.spinmysuperman.none.description", "No Module", "No module installed"
    );
    /**
     * Holds the same values as EMPTY_ALPHA.
     */
    private static final BranchInfo EMPTY_BETA = new BranchInfo(
            "module.spinmysuperman.none", "module.spinmysuperman.none.description", "No Module", "No module installed"
    );

    public static CoreModules forCore(ResourceLocation id) {
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(id);
        SpinCoreModuleDefinition alpha = definition.module(SpinModuleBranch.ALPHA);
        SpinCoreModuleDefinition beta = definition.module(SpinModuleBranch.BETA);
        return new CoreModules(
                definition.valid() ? new BranchInfo(alpha.translationKey(), alpha.descriptionKey(), "Alpha", SpinCoreText.humanize(definition.id()) + " Alpha module") : EMPTY_ALPHA,
                definition.valid() ? new BranchInfo(beta.translationKey(), beta.descriptionKey(), "Beta", SpinCoreText.humanize(definition.id()) + " Beta module") : EMPTY_BETA
        );
    }

    public static BranchInfo branch(ResourceLocation id, SpinModuleBranch branch) {
        CoreModules modules = forCore(id);
        // Any value other than BETA, null included, returns the alpha branch.
        return branch == SpinModuleBranch.BETA ? modules.beta() : modules.alpha();
    }

    private SpinModuleCatalog() {}
}
