/*
 * Read-only contract for banner entries, giving id, image, title, type and link URL as strings.
 */
package com.albetia.lovebook.ui.listener;

public interface BannerItem {
    public String getId();

    public String getImage();

    public String getTitle();

    public String getType();

    public String getLinkUrl();
}
