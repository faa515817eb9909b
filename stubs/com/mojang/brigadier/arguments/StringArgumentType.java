// Stand-in for the host's StringArgumentType.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
