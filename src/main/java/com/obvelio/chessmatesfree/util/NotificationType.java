/*
 * Notification kinds; each constant's name is also used as its notification channel id.
 */
package com.obvelio.chessmatesfree.util;

public enum NotificationType {
    TURN,
    GAME_MESAGE,
    GAME_EVENT
}
