/*
 * Describes one font choice: its id, display name and URL, all kept as strings. The class only
 * stores these values and does no loading itself.
 */
package com.albetia.lovebook.second.model.module;

public class ModuleFontModel {
    private String typeface_id;
    private String typeface_url;
    private String typeface_name;

    public String getTypeface_id() {
        return typeface_id;
    }

    public String getTypeface_name() {
        return typeface_name;
    }

    public String getTypeface_url() {
        return typeface_url;
    }

    public void setTypeface_id(String typeface_id) {
        this.typeface_id = typeface_id;
    }

    public void setTypeface_name(String typeface_name) {
        this.typeface_name = typeface_name;
    }

    public void setTypeface_url(String typeface_url) {
        this.typeface_url = typeface_url;
    }
}
