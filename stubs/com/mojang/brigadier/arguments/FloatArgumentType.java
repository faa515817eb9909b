// Stand-in for the host's FloatArgumentType.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
