/*
 * Maps configuration key strings to enum constants and back. Each constant stores its key text,
 * and getConfigByName scans all constants for the one whose key matches a given string, ignoring
 * case.
 */
package com.ep.common.config.util;

public enum ConfigNameEnum {
    ENVIRONMENT_DOMAIN("environment_domain"),
    AWS_ACCESS_KEY_ID("aws_access_key_id"),
    AWS_SECRET_KEY("aws_secret_key"),
    AWS_BOUNCE_QUEUE("aws_bounce_queue"),
    AWS_COMPLAINT_QUEUE("aws_complaint_queue"),
    EMAIL_FROM_ADDRESS("email_from_address"),
    EMAIL_BOUNCE_ADDRESS("email_bounce_address"),
    EMAIL_CONTACT_ADDRESS("email_contact_address"),
    EMAIL_SUPPORT_ADDRESS("email_support_address"),
    C2DM_AUTH_TOKEN("c2dm_auth_token"),
    C2DM_EMAIL("c2dm_email"),
    C2DM_PASSWD("c2dm_passwd"),
    C2DM_SOURCE("c2dm_source"),
    CHESS_MATES_VERSION("com.obvelio.chessmates.version"),
    CHESS_MATES_FREE_VERSION("com.obvelio.chessmatesfree.version"),
    GCM_KEY("gcm_key");

    /**
     * The key text given to the constructor. getConfigByName compares against it, not against the
     * constant's own name.
     */
    private String name;

    private ConfigNameEnum(String name) {
        this.name = name;
    }

    /**
     * A linear scan over values() with a case-insensitive match, so "GCM_KEY" finds GCM_KEY
     * through its key "gcm_key", but "CHESS_MATES_VERSION" finds nothing because that constant's
     * key differs from its name. A name that matches no key throws IllegalArgumentException
     * instead of returning null. So does null, because equalsIgnoreCase returns false for null.
     */
    public static ConfigNameEnum getConfigByName(String name) {
        for(ConfigNameEnum cne : ConfigNameEnum.values()) {
            if (cne.getName().equalsIgnoreCase(name)) {
                return cne;
            }
        }
        throw new IllegalArgumentException("Property not found.");
    }

    public String getName() {
        return name;
    }
}
