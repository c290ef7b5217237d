/*
 * Pairs a ChessSkin with a flag that says whether the option is enabled; both are fixed when the
 * object is built.
 */
package com.obvelio.chessmatesfree.skin;

public class SkinOption {
    private ChessSkin skin;
    private boolean enabled;


    public SkinOption(ChessSkin skin, boolean enabled) {
        this.skin = skin;
        this.enabled = enabled;
    }

    public ChessSkin getSkin() {
        return skin;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
