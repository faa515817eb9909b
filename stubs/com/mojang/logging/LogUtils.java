// Stand-in for the host's LogUtils.
package com.mojang.logging;

public class LogUtils {
}
