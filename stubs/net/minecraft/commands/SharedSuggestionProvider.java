// Stand-in for the host's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /**
     * Suggests each id whose full text matches once a ':' is typed; before that, whose namespace
     * matches (or path, for minecraft ids).
     */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : ids) {
            if (typed.indexOf(':') >= 0 ? matches(typed, id.toString()) : matches(typed, id.m_135827_())
                    || id.m_135827_().equals("minecraft") && matches(typed, id.m_135815_())) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    /** Suggests each text matching what was typed, ignoring case. */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> texts, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        texts.filter(text -> matches(typed, text.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** The text starts with what was typed, or one of its parts after a '_' does. */
    private static boolean matches(String typed, String text) {
        for (int i = 0; !text.startsWith(typed, i); i++) {
            i = text.indexOf('_', i);
            if (i < 0) {
                return false;
            }
        }
        return true;
    }

    static CompletableFuture<Suggestions> m_82967_(String[] texts, SuggestionsBuilder builder) {
        return m_82981_(Arrays.stream(texts), builder);
    }
}
