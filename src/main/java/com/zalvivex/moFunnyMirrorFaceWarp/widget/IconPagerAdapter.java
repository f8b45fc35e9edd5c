package com.zalvivex.moFunnyMirrorFaceWarp.widget;

/**
 * Interface for a pager adapter that supplies an icon for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
	int getIconResId(int index);
    /**
     * Get the number of pages in the adapter
     */
    int getCount();
}
