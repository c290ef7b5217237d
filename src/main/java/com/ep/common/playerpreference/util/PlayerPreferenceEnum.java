/*
 * A single preference key whose getName returns a string equal to the constant's own name.
 */
package com.ep.common.playerpreference.util;

public enum PlayerPreferenceEnum {
    NOTIFICATION("NOTIFICATION");

    private String name;

    private PlayerPreferenceEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
