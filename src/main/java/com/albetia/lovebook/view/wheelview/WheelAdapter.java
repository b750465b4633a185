package com.albetia.lovebook.view.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * @return the item count
     */
    int getItemsCount();

    /**
     * Returns the item char used for item e.g. measurements
     * @param index the item index
     * @return the item text sequence
     */
    String getItem(int index);

    /**
     * @return the maximum length of item string
     */
    int getMaximumLength();
}
