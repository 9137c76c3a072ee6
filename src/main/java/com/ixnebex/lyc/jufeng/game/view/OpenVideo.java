/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixnebex.lyc.jufeng.game.view;

public class OpenVideo {
}
