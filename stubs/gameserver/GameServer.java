/*
 * Stand-in for the game server the app talks to (accounts, friends, games, chat, chess sets and the
 * version check). It keeps everything in memory while it runs: no persistence, no e-mail, no push
 * delivery.
 */
package gameserver;

import com.ep.common.chessmates.v1.request.AcceptGameInviteRequest;
import com.ep.common.chessmates.v1.request.ChangeGameSkinRequest;
import com.ep.common.chessmates.v1.request.DeclineGameInviteRequest;
import com.ep.common.chessmates.v1.request.ForceResignRequest;
import com.ep.common.chessmates.v1.request.GCMRegisterDeviceRequest;
import com.ep.common.chessmates.v1.request.GCMUnregisterDeviceRequest;
import com.ep.common.chessmates.v1.request.GetLeaderboardRequest;
import com.ep.common.chessmates.v1.request.GetLiteGamesRequest;
import com.ep.common.chessmates.v1.request.GetOwnedChessSetsRequest;
import com.ep.common.chessmates.v1.request.GetProfileRequest;
import com.ep.common.chessmates.v1.request.IsPlayerTurnRequest;
import com.ep.common.chessmates.v1.request.PlayerMoveRequest;
import com.ep.common.chessmates.v1.request.RecordAmazonChessSetAlreadyEntitledRequest;
import com.ep.common.chessmates.v1.request.RecordAmazonChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.request.RecordGoogleChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.request.RecordPromoChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.request.RequestDrawRequest;
import com.ep.common.chessmates.v1.request.ResignRequest;
import com.ep.common.chessmates.v1.request.SendFriendInviteEmailRequest;
import com.ep.common.chessmates.v1.response.AcceptDrawResponse;
import com.ep.common.chessmates.v1.response.AcceptGameInviteResponse;
import com.ep.common.chessmates.v1.response.ChangeGameSkinResponse;
import com.ep.common.chessmates.v1.response.DeclineDrawResponse;
import com.ep.common.chessmates.v1.response.DeclineGameInviteResponse;
import com.ep.common.chessmates.v1.response.ForceResignResponse;
import com.ep.common.chessmates.v1.response.GetFinishedGamesResponse;
import com.ep.common.chessmates.v1.response.GetLeaderboardResponse;
import com.ep.common.chessmates.v1.response.GetLiteGamesResponse;
import com.ep.common.chessmates.v1.response.GetOwnedChessSetsResponse;
import com.ep.common.chessmates.v1.response.GetProfileResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameByNameResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameResponse;
import com.ep.common.chessmates.v1.response.IsPlayerTurnResponse;
import com.ep.common.chessmates.v1.response.RecordAmazonChessSetAlreadyEntitledResponse;
import com.ep.common.chessmates.v1.response.RecordAmazonChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.RecordGoogleChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.RecordPromoChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.RequestDrawResponse;
import com.ep.common.chessmates.v1.response.ResignResponse;
import com.ep.common.chessmates.v1.response.SendFriendInviteEmailResponse;
import com.ep.common.chessmates.v1.response.StartFastRandomGameResponse;
import com.ep.common.chessmates.v1.response.VoidResponse;
import com.ep.common.chessmates.v2.request.GetFinishedGamesRequest;
import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameByNameRequest;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameRequest;
import com.ep.common.chessmates.v2.request.StartFastRandomGameRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.chessmates.v2.response.PlayerMoveResponse;
import com.ep.common.obvelio.v1.request.AcceptFriendInviteRequest;
import com.ep.common.obvelio.v1.request.AddFriendByEmailRequest;
import com.ep.common.obvelio.v1.request.AddFriendByUserNameRequest;
import com.ep.common.obvelio.v1.request.AddFriendRequest;
import com.ep.common.obvelio.v1.request.CheckForFBUserRequest;
import com.ep.common.obvelio.v1.request.ConvertGuestToFullPlayerRequest;
import com.ep.common.obvelio.v1.request.CreateNewFBPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.request.CreateNewGuestAndLoginRequest;
import com.ep.common.obvelio.v1.request.CreateNewMessageRequest;
import com.ep.common.obvelio.v1.request.CreateNewPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.request.CredentialRecoveryRequest;
import com.ep.common.obvelio.v1.request.DeclineFriendInviteRequest;
import com.ep.common.obvelio.v1.request.GetFriendsListRequest;
import com.ep.common.obvelio.v1.request.GetGameMessagesRequest;
import com.ep.common.obvelio.v1.request.GetLiteFriendsListRequest;
import com.ep.common.obvelio.v1.request.IsFBPlayerRequest;
import com.ep.common.obvelio.v1.request.IsSessionExpiredRequest;
import com.ep.common.obvelio.v1.request.LoginWithPackageRequest;
import com.ep.common.obvelio.v1.request.LogoutRequest;
import com.ep.common.obvelio.v1.request.PlayerFacebookSetupRequest;
import com.ep.common.obvelio.v1.response.AcceptFriendInviteResponse;
import com.ep.common.obvelio.v1.response.AddFriendByEmailResponse;
import com.ep.common.obvelio.v1.response.AddFriendByUserNameResponse;
import com.ep.common.obvelio.v1.response.AddFriendResponse;
import com.ep.common.obvelio.v1.response.CheckForFBUserResponse;
import com.ep.common.obvelio.v1.response.ConvertGuestToFullPlayerResponse;
import com.ep.common.obvelio.v1.response.CreateNewFBPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.CreateNewGuestAndLoginResponse;
import com.ep.common.obvelio.v1.response.CreateNewMessageResponse;
import com.ep.common.obvelio.v1.response.CreateNewPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.CredentialRecoveryResponse;
import com.ep.common.obvelio.v1.response.DeclineFriendInviteResponse;
import com.ep.common.obvelio.v1.response.GetFriendsListResponse;
import com.ep.common.obvelio.v1.response.GetGameMessagesResponse;
import com.ep.common.obvelio.v1.response.GetLiteFriendsListResponse;
import com.ep.common.obvelio.v1.response.IsFBPlayerResponse;
import com.ep.common.obvelio.v1.response.IsSessionExpiredResponse;
import com.ep.common.obvelio.v1.response.LoginWithPackageResponse;
import com.ep.common.obvelio.v1.response.LogoutResponse;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.ep.common.rest.ObveLioRequest;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum.*;
import static com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum.*;

/**
 * Serves every method path of the two web-service clients, and GET {@code version/<package>},
 * on the loopback address. Requests and responses are JSON in the client's own mapping. A call
 * that takes a session answers SESSION_EXPIRED when the session is unknown; otherwise the session's
 * player is the one acting ("me"), whatever player id the request names for itself.
 */
public class GameServer {

    private interface Handler<Q extends ObveLioRequest> {
        ObveLioResponse handle(Integer me, Q request);
    }

    private static class Route {
        Class<? extends ObveLioRequest> requestClass;
        Class<? extends ObveLioResponse> responseClass;
        boolean needsSession;
        Handler<ObveLioRequest> handler;
    }

    private final Players players = new Players();
    private final Games games = new Games(players);
    private final Map<String, Route> routes = new HashMap<>();
    private volatile String currentVersion = "1.0";
    private HttpServer server;

    public GameServer() {
        players.games = games;

        open(CHECK_SESSION, IsSessionExpiredRequest.class, IsSessionExpiredResponse.class,
                (me, r) -> players.checkSession(r));
        open(LOGIN_WITH_PACKAGE, LoginWithPackageRequest.class, LoginWithPackageResponse.class,
                (me, r) -> players.login(r));
        open(CREATE_NEW_GUEST_AND_LOGIN, CreateNewGuestAndLoginRequest.class, CreateNewGuestAndLoginResponse.class,
                (me, r) -> players.createGuest(r));
        open(CREATE_NEW_PLAYER_AND_LOGIN, CreateNewPlayerAndLoginRequest.class, CreateNewPlayerAndLoginResponse.class,
                (me, r) -> players.createPlayer(r));
        open(CONVERT_GUEST_TO_FULL_PLAYER, ConvertGuestToFullPlayerRequest.class,
                ConvertGuestToFullPlayerResponse.class, (me, r) -> players.convertGuest(r));
        open(CREDENTIAL_RECOVERY, CredentialRecoveryRequest.class, CredentialRecoveryResponse.class,
                (me, r) -> players.recoverCredentials(r));
        open(IS_FB_PLAYER, IsFBPlayerRequest.class, IsFBPlayerResponse.class, (me, r) -> players.isFBPlayer(r));
        open(CHECK_FOR_FB_USER, CheckForFBUserRequest.class, CheckForFBUserResponse.class,
                (me, r) -> players.checkForFBUser(r));
        open(CREATE_NEW_FB_PLAYER_AND_LOGIN, CreateNewFBPlayerAndLoginRequest.class,
                CreateNewFBPlayerAndLoginResponse.class, (me, r) -> players.createFBPlayer(r));
        route(LOGOUT, LogoutRequest.class, LogoutResponse.class, (me, r) -> players.logout(r));
        route(PLAYER_FACEBOOK_SETUP, PlayerFacebookSetupRequest.class, PlayerFacebookSetupResponse.class,
                players::facebookSetup);
        route(GCM_REGISTER_DEVICE, GCMRegisterDeviceRequest.class, VoidResponse.class, players::registerDevice);
        route(GCM_UNREGISTER_DEVICE, GCMUnregisterDeviceRequest.class, VoidResponse.class,
                players::unregisterDevice);

        route(ADD_FRIEND, AddFriendRequest.class, AddFriendResponse.class, players::addFriend);
        route(ADD_FRIEND_BY_USER_NAME, AddFriendByUserNameRequest.class, AddFriendByUserNameResponse.class,
                players::addFriendByUserName);
        route(ADD_FRIEND_BY_EMAIL, AddFriendByEmailRequest.class, AddFriendByEmailResponse.class,
                players::addFriendByEmail);
        route(ACCEPT_FRIEND_INVITE, AcceptFriendInviteRequest.class, AcceptFriendInviteResponse.class,
                players::acceptFriend);
        route(DECLINE_FRIEND_INVITE, DeclineFriendInviteRequest.class, DeclineFriendInviteResponse.class,
                players::declineFriend);
        route(GET_FRIENDS_LIST, GetFriendsListRequest.class, GetFriendsListResponse.class,
                (me, r) -> players.friendsList(me));
        route(GET_LITE_FRIENDS_LIST, GetLiteFriendsListRequest.class, GetLiteFriendsListResponse.class,
                (me, r) -> players.liteFriendsList(me));
        route(SEND_FRIEND_INVITE_EMAIL, SendFriendInviteEmailRequest.class, SendFriendInviteEmailResponse.class,
                (me, r) -> players.sendFriendInviteEmail(r));

        route(GET_OWNED_CHESS_SETS, GetOwnedChessSetsRequest.class, GetOwnedChessSetsResponse.class,
                (me, r) -> players.ownedChessSets(me));
        route(RECORD_GOOGLE_CHESS_SET_PURCHASE, RecordGoogleChessSetPurchaseRequest.class,
                RecordGoogleChessSetPurchaseResponse.class, players::recordGooglePurchase);
        route(RECORD_PROMO_CHESS_SET_PURCHASE, RecordPromoChessSetPurchaseRequest.class,
                RecordPromoChessSetPurchaseResponse.class, players::recordPromoPurchase);
        route(RECORD_AMAZON_CHESS_SET_PURCHASE, RecordAmazonChessSetPurchaseRequest.class,
                RecordAmazonChessSetPurchaseResponse.class, players::recordAmazonPurchase);
        route(RECORD_AMAZON_CHESS_SET_ALREADY_ENTITLED, RecordAmazonChessSetAlreadyEntitledRequest.class,
                RecordAmazonChessSetAlreadyEntitledResponse.class, players::recordAmazonEntitled);

        route(GET_PROFILE, GetProfileRequest.class, GetProfileResponse.class, (me, r) -> games.profile(r));
        route(GET_LEADERBOARD, GetLeaderboardRequest.class, GetLeaderboardResponse.class,
                (me, r) -> games.leaderboard());
        route(START_FAST_RANDOM_GAME, StartFastRandomGameRequest.class, StartFastRandomGameResponse.class,
                games::startFastRandomGame);
        route(INVITE_OPPONENT_TO_GAME, InviteOpponentToGameRequest.class, InviteOpponentToGameResponse.class,
                games::inviteOpponent);
        route(INVITE_OPPONENT_TO_GAME_BY_NAME, InviteOpponentToGameByNameRequest.class,
                InviteOpponentToGameByNameResponse.class, games::inviteOpponentByName);
        route(ACCEPT_GAME_INVITE, AcceptGameInviteRequest.class, AcceptGameInviteResponse.class,
                games::acceptInvite);
        route(DECLINE_GAME_INVITE, DeclineGameInviteRequest.class, DeclineGameInviteResponse.class,
                games::declineInvite);
        route(GET_GAME_INFO, GetGameInfoRequest.class, GetGameInfoResponse.class, games::gameInfo);
        route(PLAYER_MOVE, PlayerMoveRequest.class, PlayerMoveResponse.class, games::playerMove);
        route(RESIGN, ResignRequest.class, ResignResponse.class, games::resign);
        route(REQUEST_DRAW, RequestDrawRequest.class, RequestDrawResponse.class, games::requestDraw);
        route(ACCEPT_DRAW, RequestDrawRequest.class, AcceptDrawResponse.class, games::acceptDraw);
        route(DECLINE_DRAW, RequestDrawRequest.class, DeclineDrawResponse.class, games::declineDraw);
        route(FORCE_RESIGN, ForceResignRequest.class, ForceResignResponse.class, games::forceResign);
        route(CHANGE_GAME_SKIN, ChangeGameSkinRequest.class, ChangeGameSkinResponse.class, games::changeSkin);
        route(GET_LITE_GAMES, GetLiteGamesRequest.class, GetLiteGamesResponse.class, (me, r) -> games.liteGames(me));
        route(GET_FINISHED_GAMES, GetFinishedGamesRequest.class, GetFinishedGamesResponse.class,
                games::finishedGames);
        route(IS_PLAYER_TURN, IsPlayerTurnRequest.class, IsPlayerTurnResponse.class,
                (me, r) -> games.isPlayerTurn(me));
        route(CREATE_NEW_MESSAGE, CreateNewMessageRequest.class, CreateNewMessageResponse.class, games::newMessage);
        route(GET_GAME_MESSAGES, GetGameMessagesRequest.class, GetGameMessagesResponse.class,
                games::gameMessages);
    }

    /**
     * Starts serving on the loopback address; port 0 takes a free port. Returns the port.
     */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The version the version path answers, e.g. "1.0".
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * How long a player has for a turn before it reads "Turn Expired" and may be force-resigned.
     */
    public void setTurnTimeLimitMillis(long turnTimeLimitMillis) {
        games.turnTimeLimitMillis = turnTimeLimitMillis;
    }

    /**
     * The push token registered for an installation, or null when it has none.
     */
    public synchronized String registrationId(String installationId) {
        return players.registrationId(installationId);
    }

    /**
     * Starts the server on the port given as the first argument (8080 by default) and keeps running.
     */
    public static void main(String[] args) {
        int port = new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server listening on http://localhost:" + port + "/");
    }

    private <Q extends ObveLioRequest> void route(ObveLioWebServiceMethodEnum method, Class<Q> requestClass,
            Class<? extends ObveLioResponse> responseClass, Handler<Q> handler) {
        add(method.getPath(), requestClass, responseClass, true, handler);
    }

    private <Q extends ObveLioRequest> void route(ChessMatesWebServiceMethodEnum method, Class<Q> requestClass,
            Class<? extends ObveLioResponse> responseClass, Handler<Q> handler) {
        add(method.getPath(), requestClass, responseClass, true, handler);
    }

    /**
     * A call that takes no session.
     */
    private <Q extends ObveLioRequest> void open(ObveLioWebServiceMethodEnum method, Class<Q> requestClass,
            Class<? extends ObveLioResponse> responseClass, Handler<Q> handler) {
        add(method.getPath(), requestClass, responseClass, false, handler);
    }

    @SuppressWarnings("unchecked")
    private <Q extends ObveLioRequest> void add(String path, Class<Q> requestClass,
            Class<? extends ObveLioResponse> responseClass, boolean needsSession, Handler<Q> handler) {
        Route route = new Route();
        route.requestClass = requestClass;
        route.responseClass = responseClass;
        route.needsSession = needsSession;
        route.handler = (Handler<ObveLioRequest>) handler;
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("version/")) {
                reply(exchange, 200, "text/plain", currentVersion);
                return;
            }
            Route route = routes.get(path);
            if (route == null || !"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, "text/plain", "No such method: " + path);
                return;
            }
            ObveLioRequest request = ObveLioWebServiceClient.MAPPER.readValue(read(exchange.getRequestBody()),
                    route.requestClass);
            ObveLioResponse response = answer(route, request);
            reply(exchange, 200, "application/json",
                    ObveLioWebServiceClient.MAPPER.writeValueAsString(response));
        } catch (JsonProcessingException e) {
            reply(exchange, 400, "text/plain", e.getMessage());
        } catch (RuntimeException | ReflectiveOperationException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private synchronized ObveLioResponse answer(Route route, ObveLioRequest request)
            throws ReflectiveOperationException {
        Integer me = null;
        if (route.needsSession) {
            me = players.playerOfSession(request.getPlayerSessionId());
            if (me == null) {
                return error(route, ObveLioErrorEnum.SESSION_EXPIRED);
            }
        }
        try {
            return route.handler.handle(me, request);
        } catch (IllegalArgumentException e) {
            // Unknown ids (a chess set, a game type, a colour code) that the enums refuse.
            return error(route, ObveLioErrorEnum.INVALID_INFORMATION);
        }
    }

    private static ObveLioResponse error(Route route, ObveLioErrorEnum error) throws ReflectiveOperationException {
        return route.responseClass.getConstructor(ObveLioErrorEnum.class).newInstance(error);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
