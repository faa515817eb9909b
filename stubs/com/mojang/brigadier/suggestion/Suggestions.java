// Stand-in for the host's Suggestions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    /** The suggested texts, each replacing the input from the builder's start. */
    public List<String> getList() {
        return list;
    }
}
