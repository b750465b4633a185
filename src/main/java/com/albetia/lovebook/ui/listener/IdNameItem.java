/*
 * Read-only contract exposing an ID and a name, both as strings.
 */
package com.albetia.lovebook.ui.listener;

public interface IdNameItem {
    public String getID();

    public String getName();
}
