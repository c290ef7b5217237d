/*
 * Enumerates the board skins. Each constant carries a numeric id, a display name, a splash
 * drawable, a skin package name and a store SKU. Two static lookups turn a stored id or a
 * purchased SKU back into a constant by scanning every value, and both throw
 * IllegalArgumentException when nothing matches.
 */
package com.obvelio.chessmatesfree.skin;

import com.obvelio.chessmatesfree.R;

public enum ChessSkin {
    NORM(1, "Normal", R.drawable.normal_splash, "NA", "NA"),
    ZS(4, "Zombie Invasion", R.drawable.zs_splash, "com.obvelio.chessmatesfree.zs_skin", "com.obvelio.chessmatesfree.zs_skin"),
    ARMOR(2, "Armored", R.drawable.armored_splash, "com.obvelio.chessmatesfree.armored_skin", "com.obvelio.chessmates.armored_skin"),
    FUTURISTIC(3, "Bionic Suit", R.drawable.futuristic_splash, "com.obvelio.chessmatesfree.bionic_suit_skin", "com.obvelio.chessmates.bionic_suit_skin"),
    GENERIC(5, "Generic", R.drawable.generic_splash, "com.obvelio.chessmatesfree.generic_skin", "com.obvelio.chessmates.generic_skin"),
    CLASSIC_3D(6, "Classic 3D", R.drawable.classic3d_splash, "com.obvelio.chessmatesfree.classic_3d", "com.obvelio.chessmates.classic_3d");


    private String name;
    private int id;
    private String skinPackage;
    private int splashResId;
    private String googleSku;

    ChessSkin(int id, String name, int splashResId, String skinPackage, String googleSku) {
        this.id = id;
        this.name = name;
        this.splashResId = splashResId;
        this.skinPackage = skinPackage;
        this.googleSku = googleSku;
    }

    /**
     * Matches by id, not by declaration order, so ZS with id 4 is found although it is declared
     * second. skinId is unboxed for the int comparison, so a null id throws NullPointerException
     * instead.
     */
    public static ChessSkin fromId(Integer skinId) {
        for (ChessSkin skin : ChessSkin.values()) {
            if (skin.getId() == skinId) return skin;
        }

        throw new IllegalArgumentException("Chess Set Id: " + skinId + " does not exist.");
    }

    /**
     * The match ignores case, and a null SKU matches nothing and throws. NORM's SKU is "NA", so
     * fromGoogleSku("na") returns NORM.
     */
    public static ChessSkin fromGoogleSku(String googleSku) {
        for (ChessSkin skin : ChessSkin.values()) {
            if (skin.getGoogleSku().equalsIgnoreCase(googleSku)) return skin;
        }
        throw new IllegalArgumentException("Google Sku: " + googleSku + " does not exist.");
    }

    public String getName() {
        return name;
    }

    public int getSplashResId() {
        return splashResId;
    }

    public int getId() {
        return id;
    }

    public String getSkinPackage() {
        return skinPackage;
    }

    public String getGoogleSku() {
        return googleSku;
    }
}
