/*
 * Minimal read-only contract exposing a brief text and an image string.
 */
package com.albetia.lovebook.ui.listener;

public interface BriefImageItem {
    public String getBrief();

    public String getImage();
}
