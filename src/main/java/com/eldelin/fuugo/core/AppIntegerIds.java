/*
 * Holds R.integer ids for sizing item grids: five numbered pairs of bitmap aspect-ratio heights
 * and widths, eight column counts by size name, and the pager's column and row counts. Each field
 * is only an id. The value is read from the Resources at run time, so it can differ by resource
 * qualifier.
 */
package com.eldelin.fuugo.core;

/**
 * Integer resources that size the item grids.
 */
public final class AppIntegerIds {
    /**
     * Heights of the numbered aspect ratios. Each one pairs with the width field of the same
     * suffix below, so v1 height goes with v1 width.
     */
    public static final int bitmap_aspect_ratio_height_v1 = R.integer.bitmap_aspect_ratio_height_v1;
    public static final int bitmap_aspect_ratio_height_v2 = R.integer.bitmap_aspect_ratio_height_v2;
    public static final int bitmap_aspect_ratio_height_v3 = R.integer.bitmap_aspect_ratio_height_v3;
    public static final int bitmap_aspect_ratio_height_v4 = R.integer.bitmap_aspect_ratio_height_v4;
    public static final int bitmap_aspect_ratio_height_v5 = R.integer.bitmap_aspect_ratio_height_v5;
    /**
     * Widths that match the heights above by their suffix, v1 to v5.
     */
    public static final int bitmap_aspect_ratio_width_v1 = R.integer.bitmap_aspect_ratio_width_v1;
    public static final int bitmap_aspect_ratio_width_v2 = R.integer.bitmap_aspect_ratio_width_v2;
    public static final int bitmap_aspect_ratio_width_v3 = R.integer.bitmap_aspect_ratio_width_v3;
    public static final int bitmap_aspect_ratio_width_v4 = R.integer.bitmap_aspect_ratio_width_v4;
    public static final int bitmap_aspect_ratio_width_v5 = R.integer.bitmap_aspect_ratio_width_v5;
    /**
     * Column counts named by size, listed alphabetically rather than from smallest to largest.
     */
    public static final int nro_of_columns_enormous = R.integer.nro_of_columns_enormous;
    public static final int nro_of_columns_large = R.integer.nro_of_columns_large;
    public static final int nro_of_columns_lilliputian = R.integer.nro_of_columns_lilliputian;
    public static final int nro_of_columns_medium = R.integer.nro_of_columns_medium;
    public static final int nro_of_columns_molecular = R.integer.nro_of_columns_molecular;
    public static final int nro_of_columns_small = R.integer.nro_of_columns_small;
    public static final int nro_of_columns_tiny = R.integer.nro_of_columns_tiny;
    public static final int nro_of_columns_very_small = R.integer.nro_of_columns_very_small;
    /**
     * Pager grid: a column count for medium and one for small, then a single row count.
     */
    public static final int pager_nro_of_columns_medium = R.integer.pager_nro_of_columns_medium;
    public static final int pager_nro_of_columns_small = R.integer.pager_nro_of_columns_small;
    public static final int pager_nro_of_rows = R.integer.pager_nro_of_rows;
}
