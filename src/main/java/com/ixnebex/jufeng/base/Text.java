/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.ixnebex.jufeng.base;

public class Text {
}
