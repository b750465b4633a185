/*
 * A region entry that exposes a string id and a display name.
 */
package com.albetia.lovebook.ui.imp;

/**
 * Description：  地区
 */
public interface BaseRegionClassImp {
    String getID();

    String getName();

}
