/*
 * Gives each Chess Mates call the path that ChessMatesWebServiceClient.call appends to
 * AppConstants.serverUrl before posting the request. Every path begins with chessmates/v1/ and
 * none with a slash, because the base URL is joined as-is and ends with one, as ServerTestBase
 * sets it. A path the server does not answer with HTTP 200 makes ObveLioWebServiceClient.post
 * return a response whose error holds the failure message, so a wrong string shows up as an error
 * on every call that uses it rather than as an exception.
 */
package com.obvelio.chessmatesfree.ws.client.method;

/**
 * Game, chess set, purchase and push registration calls of the Chess Mates web service.
 * Each constant holds its path below the server's base URL.
 */
public enum ChessMatesWebServiceMethodEnum {
    GET_GAME_INFO("chessmates/v1/getGameInfo"),
    PLAYER_MOVE("chessmates/v1/playerMove"),
    RESIGN("chessmates/v1/resign"),
    REQUEST_DRAW("chessmates/v1/requestDraw"),
    ACCEPT_DRAW("chessmates/v1/acceptDraw"),
    DECLINE_DRAW("chessmates/v1/declineDraw"),
    CHANGE_GAME_SKIN("chessmates/v1/changeGameSkin"),
    START_FAST_RANDOM_GAME("chessmates/v1/startFastRandomGame"),
    INVITE_OPPONENT_TO_GAME("chessmates/v1/inviteOpponentToGame"),
    INVITE_OPPONENT_TO_GAME_BY_NAME("chessmates/v1/inviteOpponentToGameByName"),
    ACCEPT_GAME_INVITE("chessmates/v1/acceptGameInvite"),
    DECLINE_GAME_INVITE("chessmates/v1/declineGameInvite"),
    FORCE_RESIGN("chessmates/v1/forceResign"),
    GET_LITE_GAMES("chessmates/v1/getLiteGames"),
    GET_FINISHED_GAMES("chessmates/v1/getFinishedGames"),
    GET_LEADERBOARD("chessmates/v1/getLeaderboard"),
    GET_PROFILE("chessmates/v1/getProfile"),
    IS_PLAYER_TURN("chessmates/v1/isPlayerTurn"),
    SEND_FRIEND_INVITE_EMAIL("chessmates/v1/sendFriendInviteEmail"),
    GET_OWNED_CHESS_SETS("chessmates/v1/getOwnedChessSets"),
    RECORD_GOOGLE_CHESS_SET_PURCHASE("chessmates/v1/recordGoogleChessSetPurchase"),
    RECORD_PROMO_CHESS_SET_PURCHASE("chessmates/v1/recordPromoChessSetPurchase"),
    RECORD_AMAZON_CHESS_SET_PURCHASE("chessmates/v1/recordAmazonChessSetPurchase"),
    RECORD_AMAZON_CHESS_SET_ALREADY_ENTITLED("chessmates/v1/recordAmazonChessSetAlreadyEntitled"),
    GCM_REGISTER_DEVICE("chessmates/v1/gcmRegisterDevice"),
    GCM_UNREGISTER_DEVICE("chessmates/v1/gcmUnregisterDevice");

    /**
     * Fixed by the constructor and never changed afterwards; getPath hands it out unchanged.
     */
    private String path;

    ChessMatesWebServiceMethodEnum(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
