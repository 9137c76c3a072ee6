/*
 * Empty class with no fields or methods.
 */
package com.ixnebex.jufeng.base.expand;

public class Runable {
}
