package com.eldelin.fuugo.base;

/**
 * The layouts a section's media items can take; a metric names one and the item view factory builds it.
 */
public final class SectionStyle {
	public static final int L1 = 1;
	public static final int L2 = 2;
	public static final int L3 = 3;
	public static final int L4 = 4;
	public static final int L5 = 5;
	public static final int L6 = 6;
	public static final int L7 = 7;
	public static final int L8 = 8;
	public static final int L9 = 9;
	public static final int L10 = 10;
	public static final int L11 = 11;
	public static final int L12 = 12;
	public static final int L13 = 13;
	public static final int L15 = 15;
	public static final int BOX = 16;
	public static final int MASKED = 17;
	public static final int PROMO_PRODUCT = 18;
	public static final int TV = 19;
}
