/*
 * Holds one permission-name string as a constant inside the nested permission class.
 */
package com.albetia.lovebook;

public final class Manifest { 
    public static final class permission {
        public static final String lovebook=
                "getui.permission.GetuiService.com.albetia.lovebook";
    }
}
