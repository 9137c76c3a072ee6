/*
 * Shared display text for the case of no achievements.
 */
package com.ixnebex.jufeng.smallfeatures.data;

public class SmallFeaturesString {
    public static String ACHIEVEMENT_NULL = "暂无成就";
}
