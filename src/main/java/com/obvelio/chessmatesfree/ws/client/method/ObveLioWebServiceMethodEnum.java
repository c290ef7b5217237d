/*
 * Gives each account, session, friend and chat call the path that ObveLioWebServiceClient.call
 * appends to AppConstants.serverUrl; every path begins with obvelio/v1/ and carries no leading
 * slash, since the base URL is joined as-is. A path the server does not answer with HTTP 200 makes
 * post return a response whose error holds the failure message instead of throwing.
 */
package com.obvelio.chessmatesfree.ws.client.method;

/**
 * Account, session, friend and chat calls of the ObveLio web service.
 * Each constant holds its path below the server's base URL.
 */
public enum ObveLioWebServiceMethodEnum {
    CREATE_NEW_PLAYER_AND_LOGIN("obvelio/v1/createNewPlayerAndLogin"),
    CHECK_FOR_FB_USER("obvelio/v1/checkForFbUser"),
    CONVERT_GUEST_TO_FULL_PLAYER("obvelio/v1/convertGuestToFullPlayer"),
    CREATE_NEW_FB_PLAYER_AND_LOGIN("obvelio/v1/createNewFbPlayerAndLogin"),
    CREDENTIAL_RECOVERY("obvelio/v1/credentialRecovery"),
    CHECK_SESSION("obvelio/v1/checkSession"),
    LOGIN_WITH_PACKAGE("obvelio/v1/loginWithPackage"),
    IS_FB_PLAYER("obvelio/v1/isFbPlayer"),
    CREATE_NEW_GUEST_AND_LOGIN("obvelio/v1/createNewGuestAndLogin"),
    GET_GAME_MESSAGES("obvelio/v1/getGameMessages"),
    CREATE_NEW_MESSAGE("obvelio/v1/createNewMessage"),
    PLAYER_FACEBOOK_SETUP("obvelio/v1/playerFacebookSetup"),
    ADD_FRIEND("obvelio/v1/addFriend"),
    ADD_FRIEND_BY_EMAIL("obvelio/v1/addFriendByEmail"),
    ADD_FRIEND_BY_USER_NAME("obvelio/v1/addFriendByUserName"),
    ACCEPT_FRIEND_INVITE("obvelio/v1/acceptFriendInvite"),
    DECLINE_FRIEND_INVITE("obvelio/v1/declineFriendInvite"),
    GET_FRIENDS_LIST("obvelio/v1/getFriendsList"),
    GET_LITE_FRIENDS_LIST("obvelio/v1/getLiteFriendsList"),
    LOGOUT("obvelio/v1/logout");

    /**
     * Set once in the constructor and only read through getPath.
     */
    private String path;

    ObveLioWebServiceMethodEnum(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
