/*
 * Part of the stand-in game server (see GameServer): players, sessions, Facebook ids, push
 * registrations, friends and owned chess sets, in memory.
 */
package gameserver;

import com.ep.common.chessmates.v1.request.GCMRegisterDeviceRequest;
import com.ep.common.chessmates.v1.request.GCMUnregisterDeviceRequest;
import com.ep.common.chessmates.v1.request.RecordAmazonChessSetAlreadyEntitledRequest;
import com.ep.common.chessmates.v1.request.RecordAmazonChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.request.RecordGoogleChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.request.RecordPromoChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.request.SendFriendInviteEmailRequest;
import com.ep.common.chessmates.v1.response.GetOwnedChessSetsResponse;
import com.ep.common.chessmates.v1.response.RecordAmazonChessSetAlreadyEntitledResponse;
import com.ep.common.chessmates.v1.response.RecordAmazonChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.RecordGoogleChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.RecordPromoChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.SendFriendInviteEmailResponse;
import com.ep.common.chessmates.v1.response.VoidResponse;
import com.ep.common.friend.ClientFriend;
import com.ep.common.friend.LiteClientFriend;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.obvelio.v1.request.AcceptFriendInviteRequest;
import com.ep.common.obvelio.v1.request.AddFriendByEmailRequest;
import com.ep.common.obvelio.v1.request.AddFriendByUserNameRequest;
import com.ep.common.obvelio.v1.request.AddFriendRequest;
import com.ep.common.obvelio.v1.request.CheckForFBUserRequest;
import com.ep.common.obvelio.v1.request.ConvertGuestToFullPlayerRequest;
import com.ep.common.obvelio.v1.request.CreateNewFBPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.request.CreateNewGuestAndLoginRequest;
import com.ep.common.obvelio.v1.request.CreateNewPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.request.CredentialRecoveryRequest;
import com.ep.common.obvelio.v1.request.DeclineFriendInviteRequest;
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
import com.ep.common.obvelio.v1.response.CreateNewPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.CredentialRecoveryResponse;
import com.ep.common.obvelio.v1.response.DeclineFriendInviteResponse;
import com.ep.common.obvelio.v1.response.GetFriendsListResponse;
import com.ep.common.obvelio.v1.response.GetLiteFriendsListResponse;
import com.ep.common.obvelio.v1.response.IsFBPlayerResponse;
import com.ep.common.obvelio.v1.response.IsSessionExpiredResponse;
import com.ep.common.obvelio.v1.response.LoginWithPackageResponse;
import com.ep.common.obvelio.v1.response.LogoutResponse;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.ep.common.player.LitePlayer;
import com.ep.common.player.SecurityPlayer;
import com.ep.common.player.util.CheckFBStatusEnum;
import com.ep.common.pw.PasswordUtil;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

class Players {

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]+");

    static class Player {
        /**
         * Id, username, e-mail and password hash (null for guests and Facebook-only accounts).
         */
        final SecurityPlayer account = new SecurityPlayer();
        String fbId;
        boolean guest;
        final Date createdDt = new Date();
        Date lastLoginDt;
        final Set<ChessSetEnum> ownedChessSets = EnumSet.of(ChessSetEnum.NORMAL);

        int id() {
            return account.getPlayerId();
        }

        String username() {
            return account.getUsername();
        }
    }

    private static class Friendship {
        FriendStatusEnum status;
        final Date createdDt = new Date();

        Friendship(FriendStatusEnum status) {
            this.status = status;
        }
    }

    Games games;
    final Map<Integer, Player> players = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    /**
     * Push registrations by installation id.
     */
    private final Map<String, GCMRegisterDeviceRequest> devices = new HashMap<>();
    /**
     * Each player's rows: the other player's id to the status as this player sees it.
     */
    private final Map<Integer, Map<Integer, Friendship>> friends = new HashMap<>();
    private final Set<String> amazonPurchases = new HashSet<>();

    Integer playerOfSession(String sessionId) {
        return sessions.get(sessionId);
    }

    Player byUsername(String username) {
        for (Player player : players.values()) {
            if (player.username().equalsIgnoreCase(username)) {
                return player;
            }
        }
        return null;
    }

    private Player byEmail(String email) {
        for (Player player : players.values()) {
            if (player.account.getEmail() != null && player.account.getEmail().equalsIgnoreCase(email)) {
                return player;
            }
        }
        return null;
    }

    private Player byFbId(String fbId) {
        for (Player player : players.values()) {
            if (player.fbId != null && player.fbId.equals(fbId)) {
                return player;
            }
        }
        return null;
    }

    private Player addPlayer(String username, String email, String password) {
        Player player = new Player();
        player.account.setPlayerId(players.size() + 1);
        player.account.setUsername(username);
        player.account.setEmail(email);
        player.account.setPassword(password == null ? null : PasswordUtil.hashPassword(password));
        players.put(player.id(), player);
        return player;
    }

    private String newSession(Player player) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, player.id());
        player.lastLoginDt = new Date();
        return sessionId;
    }

    LitePlayer litePlayer(Player player) {
        return new LitePlayer(player.id(), player.username(), null, null, player.lastLoginDt, player.createdDt, null,
                games.record(player.id(), null).rating(), player.guest, player.fbId);
    }

    // Accounts and sessions

    IsSessionExpiredResponse checkSession(IsSessionExpiredRequest request) {
        return new IsSessionExpiredResponse(playerOfSession(request.getPlayerSessionId()) == null);
    }

    LogoutResponse logout(LogoutRequest request) {
        sessions.remove(request.getPlayerSessionId());
        return new LogoutResponse();
    }

    LoginWithPackageResponse login(LoginWithPackageRequest request) {
        Player player = request.getUsername() == null ? null : byUsername(request.getUsername());
        if (player == null || player.account.getPassword() == null || request.getPassword() == null
                || !PasswordUtil.validPassword(request.getPassword(), player.account.getPassword())) {
            return new LoginWithPackageResponse(ObveLioErrorEnum.LOGIN_INVALID);
        }
        return new LoginWithPackageResponse(player.id(), newSession(player));
    }

    CreateNewGuestAndLoginResponse createGuest(CreateNewGuestAndLoginRequest request) {
        String username = "Guest" + (players.size() + 1);
        for (int i = 2; byUsername(username) != null; i++) {
            username = "Guest" + (players.size() + 1) + "_" + i;
        }
        Player player = addPlayer(username, null, null);
        player.guest = true;
        return new CreateNewGuestAndLoginResponse(player.id(), newSession(player));
    }

    CreateNewPlayerAndLoginResponse createPlayer(CreateNewPlayerAndLoginRequest request) {
        ObveLioErrorEnum error = checkAccount(request.getUserName(), request.getPassword(),
                request.getRetypedPassword(), request.getEmail(), null);
        if (error != null) {
            return new CreateNewPlayerAndLoginResponse(error);
        }
        Player player = addPlayer(request.getUserName(), request.getEmail(), request.getPassword());
        return new CreateNewPlayerAndLoginResponse(player.id(), newSession(player));
    }

    /**
     * Keeps the guest's id, games and sets; gives it the account's name, e-mail and password.
     */
    ConvertGuestToFullPlayerResponse convertGuest(ConvertGuestToFullPlayerRequest request) {
        Player player = players.get(request.getPlayerId());
        if (player == null || !player.guest) {
            return new ConvertGuestToFullPlayerResponse(ObveLioErrorEnum.PLAYER_DOES_NOT_EXIST);
        }
        ObveLioErrorEnum error = checkAccount(request.getUserName(), request.getPassword(),
                request.getPasswordRetyped(), request.getEmail(), player);
        if (error != null) {
            return new ConvertGuestToFullPlayerResponse(error);
        }
        player.account.setUsername(request.getUserName());
        player.account.setEmail(request.getEmail());
        player.account.setPassword(PasswordUtil.hashPassword(request.getPassword()));
        player.guest = false;
        return new ConvertGuestToFullPlayerResponse();
    }

    /**
     * The account checks: empty fields, then the username's, password's and e-mail's form, then
     * names taken by another player than self.
     */
    private ObveLioErrorEnum checkAccount(String username, String password, String retyped, String email,
            Player self) {
        if (isEmpty(username)) {
            return ObveLioErrorEnum.USERNAME_EMPTY;
        }
        if (isEmpty(password)) {
            return ObveLioErrorEnum.PASSWORD_EMPTY;
        }
        if (isEmpty(retyped)) {
            return ObveLioErrorEnum.RETYPE_PASSWORD_EMPTY;
        }
        if (isEmpty(email)) {
            return ObveLioErrorEnum.EMAIL_EMPTY;
        }
        ObveLioErrorEnum error = checkUsername(username);
        if (error != null) {
            return error;
        }
        if (password.length() < 6) {
            return ObveLioErrorEnum.PASSWORD_LENGTH;
        }
        if (!password.equals(retyped)) {
            return ObveLioErrorEnum.PASSWORD_RETYPE_MISMATCH;
        }
        error = checkEmail(email);
        return error != null ? error : checkTaken(username, email, self);
    }

    private static ObveLioErrorEnum checkUsername(String username) {
        if (username.matches(".*\\s.*")) {
            return ObveLioErrorEnum.USERNAME_HAS_SPACE;
        }
        if (!USERNAME.matcher(username).matches()) {
            return ObveLioErrorEnum.USERNAME_INVALID_CHAR;
        }
        return username.length() > 20 ? ObveLioErrorEnum.USERNAME_INVALID_LENGTH : null;
    }

    private static ObveLioErrorEnum checkEmail(String email) {
        if (email.matches(".*\\s.*")) {
            return ObveLioErrorEnum.EMAIL_HAS_SPACE;
        }
        return EMAIL.matcher(email).matches() ? null : ObveLioErrorEnum.EMAIL_INVALID;
    }

    private ObveLioErrorEnum checkTaken(String username, String email, Player self) {
        Player other = byUsername(username);
        if (other != null && other != self) {
            return ObveLioErrorEnum.USERNAME_EXISTS;
        }
        other = byEmail(email);
        return other != null && other != self ? ObveLioErrorEnum.EMAIL_EXISTS : null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    CredentialRecoveryResponse recoverCredentials(CredentialRecoveryRequest request) {
        if (isEmpty(request.getEmail())) {
            return new CredentialRecoveryResponse(ObveLioErrorEnum.EMAIL_EMPTY);
        }
        if (byEmail(request.getEmail()) == null) {
            return new CredentialRecoveryResponse(ObveLioErrorEnum.EMAIL_DOES_NOT_EXIST);
        }
        return new CredentialRecoveryResponse();
    }

    // Facebook

    IsFBPlayerResponse isFBPlayer(IsFBPlayerRequest request) {
        Player player = players.get(request.getPlayerId());
        if (player == null) {
            return new IsFBPlayerResponse(ObveLioErrorEnum.PLAYER_DOES_NOT_EXIST);
        }
        return new IsFBPlayerResponse(player.fbId != null);
    }

    /**
     * A player with that Facebook id logs in (EXIST); else a player with that e-mail gets the id
     * linked and logs in (EMAIL_EXIST); else DOES_NOT_EXIST.
     */
    CheckForFBUserResponse checkForFBUser(CheckForFBUserRequest request) {
        Player player = isEmpty(request.getFbId()) ? null : byFbId(request.getFbId());
        CheckFBStatusEnum status = CheckFBStatusEnum.EXIST;
        if (player == null) {
            player = isEmpty(request.getEmail()) ? null : byEmail(request.getEmail());
            if (player == null) {
                return new CheckForFBUserResponse(CheckFBStatusEnum.DOES_NOT_EXIST);
            }
            player.fbId = request.getFbId();
            status = CheckFBStatusEnum.EMAIL_EXIST;
        }
        return new CheckForFBUserResponse(status, player.id(), newSession(player), player.username());
    }

    CreateNewFBPlayerAndLoginResponse createFBPlayer(CreateNewFBPlayerAndLoginRequest request) {
        String username = request.getUserName();
        String email = request.getEmail();
        ObveLioErrorEnum error = isEmpty(username) ? ObveLioErrorEnum.USERNAME_EMPTY
                : isEmpty(email) ? ObveLioErrorEnum.EMAIL_EMPTY : checkUsername(username);
        if (error == null) {
            error = checkEmail(email);
        }
        if (error == null) {
            error = checkTaken(username, email, null);
        }
        if (error == null && byFbId(request.getFbId()) != null) {
            error = ObveLioErrorEnum.FACEBOOK_ALREADY_LINKED;
        }
        if (error != null) {
            return new CreateNewFBPlayerAndLoginResponse(error);
        }
        Player player = addPlayer(username, email, null);
        player.fbId = request.getFbId();
        return new CreateNewFBPlayerAndLoginResponse(player.id(), newSession(player));
    }

    PlayerFacebookSetupResponse facebookSetup(Integer me, PlayerFacebookSetupRequest request) {
        Player other = byFbId(request.getFbId());
        if (other != null && other.id() != me) {
            return new PlayerFacebookSetupResponse(ObveLioErrorEnum.FACEBOOK_ALREADY_LINKED);
        }
        players.get(me).fbId = request.getFbId();
        return new PlayerFacebookSetupResponse();
    }

    // Push registration (kept, never delivered to)

    VoidResponse registerDevice(Integer me, GCMRegisterDeviceRequest request) {
        request.setPlayerId(me);
        devices.put(request.getInstallationId(), request);
        return new VoidResponse();
    }

    VoidResponse unregisterDevice(Integer me, GCMUnregisterDeviceRequest request) {
        devices.remove(request.getInstallationId());
        return new VoidResponse();
    }

    String registrationId(String installationId) {
        GCMRegisterDeviceRequest device = devices.get(installationId);
        return device == null ? null : device.getRegistrationId();
    }

    // Friends

    private Friendship friendship(int playerId, int otherId) {
        Map<Integer, Friendship> rows = friends.get(playerId);
        return rows == null ? null : rows.get(otherId);
    }

    private void putFriendship(int playerId, int otherId, Friendship friendship) {
        friends.computeIfAbsent(playerId, id -> new LinkedHashMap<>()).put(otherId, friendship);
    }

    /**
     * The asker's row PENDING_APPROVAL, the asked one's WAITING_APPROVAL; an existing pair stays
     * as it is. Returns the error, or null.
     */
    private ObveLioErrorEnum addFriend(int me, Player friend) {
        if (friend == null || friend.id() == me) {
            return ObveLioErrorEnum.FRIEND_NOT_FOUND;
        }
        if (friendship(me, friend.id()) == null) {
            putFriendship(me, friend.id(), new Friendship(FriendStatusEnum.PENDING_APPROVAL));
            putFriendship(friend.id(), me, new Friendship(FriendStatusEnum.WAITING_APPROVAL));
        }
        return null;
    }

    AddFriendResponse addFriend(Integer me, AddFriendRequest request) {
        ObveLioErrorEnum error = addFriend(me, players.get(request.getFriendId()));
        return error == null ? new AddFriendResponse() : new AddFriendResponse(error);
    }

    AddFriendByUserNameResponse addFriendByUserName(Integer me, AddFriendByUserNameRequest request) {
        Player friend = request.getFriendUsername() == null ? null : byUsername(request.getFriendUsername());
        ObveLioErrorEnum error = addFriend(me, friend);
        return error == null ? new AddFriendByUserNameResponse() : new AddFriendByUserNameResponse(error);
    }

    AddFriendByEmailResponse addFriendByEmail(Integer me, AddFriendByEmailRequest request) {
        Player friend = isEmpty(request.getFriendEmail()) ? null : byEmail(request.getFriendEmail());
        ObveLioErrorEnum error = addFriend(me, friend);
        return error == null ? new AddFriendByEmailResponse() : new AddFriendByEmailResponse(error);
    }

    AcceptFriendInviteResponse acceptFriend(Integer me, AcceptFriendInviteRequest request) {
        Friendship mine = friendship(me, request.getFriendId());
        if (mine == null || mine.status != FriendStatusEnum.WAITING_APPROVAL) {
            return new AcceptFriendInviteResponse(ObveLioErrorEnum.FRIEND_NOT_FOUND);
        }
        mine.status = FriendStatusEnum.ACTIVE;
        friendship(request.getFriendId(), me).status = FriendStatusEnum.ACTIVE;
        return new AcceptFriendInviteResponse();
    }

    /**
     * Declines a request, cancels one's own or removes a friend: the pair is gone.
     */
    DeclineFriendInviteResponse declineFriend(Integer me, DeclineFriendInviteRequest request) {
        if (friends.containsKey(me)) {
            friends.get(me).remove(request.getFriendId());
        }
        if (friends.containsKey(request.getFriendId())) {
            friends.get(request.getFriendId()).remove(me);
        }
        return new DeclineFriendInviteResponse();
    }

    /**
     * ACTIVE, then WAITING_APPROVAL, then PENDING_APPROVAL rows, each by username, with the
     * finished games between the two.
     */
    GetFriendsListResponse friendsList(Integer me) {
        List<ClientFriend> list = new ArrayList<>();
        for (Map.Entry<Integer, Friendship> row : friends.getOrDefault(me, new HashMap<>()).entrySet()) {
            Player friend = players.get(row.getKey());
            Games.Record record = games.record(me, friend.id());
            list.add(new ClientFriend(litePlayer(friend), row.getValue().status, record.games(), record.last,
                    record.wins, record.losses, record.draws, row.getValue().createdDt));
        }
        List<FriendStatusEnum> order = Arrays.asList(FriendStatusEnum.ACTIVE,
                FriendStatusEnum.WAITING_APPROVAL, FriendStatusEnum.PENDING_APPROVAL);
        list.sort(Comparator.comparing((ClientFriend f) -> order.indexOf(f.getStatus()))
                .thenComparing(f -> f.getFriend().getUsername().toLowerCase()));
        return new GetFriendsListResponse(list);
    }

    GetLiteFriendsListResponse liteFriendsList(Integer me) {
        List<LiteClientFriend> list = new ArrayList<>();
        for (Map.Entry<Integer, Friendship> row : friends.getOrDefault(me, new HashMap<>()).entrySet()) {
            if (row.getValue().status == FriendStatusEnum.ACTIVE) {
                list.add(new LiteClientFriend(row.getKey(), players.get(row.getKey()).username()));
            }
        }
        list.sort(Comparator.comparing(f -> f.getPlayerName().toLowerCase()));
        return new GetLiteFriendsListResponse(list);
    }

    /**
     * Checks the address; no mail is sent.
     */
    SendFriendInviteEmailResponse sendFriendInviteEmail(SendFriendInviteEmailRequest request) {
        if (request.getFriendEmail() == null || !EMAIL.matcher(request.getFriendEmail()).matches()) {
            return new SendFriendInviteEmailResponse(ObveLioErrorEnum.INVALID_FRIEND_EMAIL_ADDRESS);
        }
        return new SendFriendInviteEmailResponse();
    }

    // Chess sets

    GetOwnedChessSetsResponse ownedChessSets(Integer me) {
        return new GetOwnedChessSetsResponse(new ArrayList<>(players.get(me).ownedChessSets));
    }

    RecordGoogleChessSetPurchaseResponse recordGooglePurchase(Integer me, RecordGoogleChessSetPurchaseRequest request) {
        players.get(me).ownedChessSets.add(ChessSetEnum.getChessSetById(request.getChessSetId()));
        return new RecordGoogleChessSetPurchaseResponse();
    }

    RecordPromoChessSetPurchaseResponse recordPromoPurchase(Integer me, RecordPromoChessSetPurchaseRequest request) {
        players.get(me).ownedChessSets.add(ChessSetEnum.getChessSetById(request.getChessSetId()));
        return new RecordPromoChessSetPurchaseResponse();
    }

    RecordAmazonChessSetPurchaseResponse recordAmazonPurchase(Integer me, RecordAmazonChessSetPurchaseRequest request) {
        String requestKey = "request:" + request.getRequestId();
        String receiptKey = "receipt:" + request.getReceiptToken();
        if ((request.getRequestId() != null && amazonPurchases.contains(requestKey))
                || (request.getReceiptToken() != null && amazonPurchases.contains(receiptKey))) {
            return new RecordAmazonChessSetPurchaseResponse(ObveLioErrorEnum.AMAZON_CHESS_SET_PURCHASE_ALREADY_EXISTS);
        }
        ChessSetEnum chessSet = ChessSetEnum.getChessSetById(request.getChessSetId());
        if (request.getRequestId() != null) {
            amazonPurchases.add(requestKey);
        }
        if (request.getReceiptToken() != null) {
            amazonPurchases.add(receiptKey);
        }
        players.get(me).ownedChessSets.add(chessSet);
        return new RecordAmazonChessSetPurchaseResponse();
    }

    RecordAmazonChessSetAlreadyEntitledResponse recordAmazonEntitled(Integer me,
            RecordAmazonChessSetAlreadyEntitledRequest request) {
        players.get(me).ownedChessSets.add(ChessSetEnum.getChessSetById(request.getChessSetId()));
        return new RecordAmazonChessSetAlreadyEntitledResponse();
    }
}
