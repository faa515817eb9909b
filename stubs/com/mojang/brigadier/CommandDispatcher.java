// Stand-in for the host's CommandDispatcher.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
