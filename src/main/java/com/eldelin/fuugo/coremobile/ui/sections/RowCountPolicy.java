package com.eldelin.fuugo.coremobile.ui.sections;

/**
 * Decides how ViewPagerSectionLayout works out its maximum number of rows.
 */
public enum RowCountPolicy {
	// row count taken from the section's metric
	CONFIG_DEFINED,

	// row count taken from the section's metric plus one extra row
	AUTO_ADJUST,
	
	// user defined max row count (setter: ViewPagerSectionLayout#setMaxRows)
	USER_DEFINED_MAX_ROWS;
}
