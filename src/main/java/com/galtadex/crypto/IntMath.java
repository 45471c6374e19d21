/*
 * Small integer helpers for division, remainder, multiply-add and wrapping an index around a
 * cycle.
 */
package com.galtadex.crypto;

/**
 * Math utility class for this app
 */
public final class IntMath {

	public static int divide(int v, int i) {
		return v / i;
	}

	public static int remainder(int v, int i) {
		return v % i;
	}

	/**
	 * Steps back one place with wraparound: wrapIndex(0, 5) is 4 and wrapIndex(3, 5) is 2.
	 */
	public static int wrapIndex(int index, int cycle){
		return (index + cycle - 1) % cycle;
	}

	public static int multiplyAdd(int v, int i, int mul){
		return v*mul+i;
	}
}
