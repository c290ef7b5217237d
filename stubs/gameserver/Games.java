/*
 * Part of the stand-in game server (see GameServer): games, moves, draws, results, chat, profiles
 * and the leaderboard, in memory.
 */
package gameserver;

import com.ep.common.chess.ChessBoardTransformation;
import com.ep.common.chess.ChessMoveUtil;
import com.ep.common.chess.ChessValidation;
import com.ep.common.chess.common.Move;
import com.ep.common.chess.common.TeamEnum;
import com.ep.common.chessmates.v1.request.AcceptGameInviteRequest;
import com.ep.common.chessmates.v1.request.ChangeGameSkinRequest;
import com.ep.common.chessmates.v1.request.DeclineGameInviteRequest;
import com.ep.common.chessmates.v1.request.ForceResignRequest;
import com.ep.common.chessmates.v1.request.GetProfileRequest;
import com.ep.common.chessmates.v1.request.PlayerMoveRequest;
import com.ep.common.chessmates.v1.request.RequestDrawRequest;
import com.ep.common.chessmates.v1.request.ResignRequest;
import com.ep.common.chessmates.v1.response.AcceptDrawResponse;
import com.ep.common.chessmates.v1.response.AcceptGameInviteResponse;
import com.ep.common.chessmates.v1.response.ChangeGameSkinResponse;
import com.ep.common.chessmates.v1.response.DeclineDrawResponse;
import com.ep.common.chessmates.v1.response.DeclineGameInviteResponse;
import com.ep.common.chessmates.v1.response.ForceResignResponse;
import com.ep.common.chessmates.v1.response.GetFinishedGamesResponse;
import com.ep.common.chessmates.v1.response.GetLeaderboardResponse;
import com.ep.common.chessmates.v1.response.GetLiteGamesResponse;
import com.ep.common.chessmates.v1.response.GetProfileResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameByNameResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameResponse;
import com.ep.common.chessmates.v1.response.IsPlayerTurnResponse;
import com.ep.common.chessmates.v1.response.RequestDrawResponse;
import com.ep.common.chessmates.v1.response.ResignResponse;
import com.ep.common.chessmates.v1.response.StartFastRandomGameResponse;
import com.ep.common.chessmates.v2.request.GetFinishedGamesRequest;
import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameByNameRequest;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameRequest;
import com.ep.common.chessmates.v2.request.StartFastRandomGameRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.chessmates.v2.response.PlayerMoveResponse;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStateEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.game.util.PlayerColorEnum;
import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.game.v1.GameMessageLite;
import com.ep.common.game.v1.PreviousMove;
import com.ep.common.game.v2.ClientGame;
import com.ep.common.obvelio.v1.request.CreateNewMessageRequest;
import com.ep.common.obvelio.v1.request.GetGameMessagesRequest;
import com.ep.common.obvelio.v1.response.CreateNewMessageResponse;
import com.ep.common.obvelio.v1.response.GetGameMessagesResponse;
import com.ep.common.player.LitePlayer;
import com.ep.common.player.Profile;
import com.ep.common.player.v2.ClientGamePlayer;
import com.ep.common.playerstats.LeaderboardItem;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Games {

    static final String START_BOARD = "BR:0,BN:0,BB:0,BQ:0,BK:0,BB:0,BN:0,BR:0"
            + "|BP:0,BP:0,BP:0,BP:0,BP:0,BP:0,BP:0,BP:0"
            + "|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0"
            + "|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0"
            + "|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0"
            + "|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0"
            + "|WP:0,WP:0,WP:0,WP:0,WP:0,WP:0,WP:0,WP:0"
            + "|WR:0,WN:0,WB:0,WQ:0,WK:0,WB:0,WN:0,WR:0";
    static final int START_RATING = 1200;
    static final int RATING_STEP = 16;
    private static final long MINUTE = 60 * 1000L;

    /**
     * One player in one game.
     */
    static class Seat {
        final int playerId;
        PlayerColorEnum color;
        /**
         * Asked for no colour: a random game's creator may still be turned to black when matched.
         */
        boolean anyColor;
        GamePlayerStatusEnum status;
        ChessSetEnum chessSet;
        Date lastMoveDt;
        /**
         * The newest message id this player has fetched.
         */
        int lastReadMessageId;

        Seat(int playerId, PlayerColorEnum color, GamePlayerStatusEnum status, ChessSetEnum chessSet) {
            this.playerId = playerId;
            this.color = color;
            this.status = status;
            this.chessSet = chessSet;
        }
    }

    static class Message {
        final int id;
        final int authorId;
        final String text;
        final Date createdDt = new Date();

        Message(int id, int authorId, String text) {
            this.id = id;
            this.authorId = authorId;
            this.text = text;
        }
    }

    static class Game {
        int id;
        GameTypeEnum type;
        boolean quickStart;
        GameStatusEnum status;
        String board = START_BOARD;
        String capturedPiecesWhite = "";
        String capturedPiecesBlack = "";
        final List<Seat> seats = new ArrayList<>();
        /**
         * White's player once both players are in; then whoever is to move (or was, once it ended).
         */
        Integer turnPlayerId;
        /**
         * Creation, start, each move and the end; the turn clock runs from it.
         */
        Date lastMoveDt = new Date();
        final List<PreviousMove> moves = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();

        Seat seat(Integer playerId) {
            for (Seat seat : seats) {
                if (playerId != null && seat.playerId == playerId) {
                    return seat;
                }
            }
            return null;
        }

        Seat other(Seat seat) {
            for (Seat other : seats) {
                if (other != seat) {
                    return other;
                }
            }
            return null;
        }

        boolean inPlay() {
            return status == GameStatusEnum.ACTIVE || status == GameStatusEnum.PENDING_DRAW;
        }
    }

    /**
     * A player's finished games: all of them and the RANKED ones.
     */
    static class Record {
        int wins, losses, draws, rankedWins, rankedLosses, rankedDraws;
        Date last, rankedLast;

        int games() {
            return wins + losses + draws;
        }

        int rating() {
            return START_RATING + RATING_STEP * (rankedWins - rankedLosses);
        }
    }

    private final Players players;
    volatile long turnTimeLimitMillis = 3 * 24 * 60 * MINUTE;
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private int nextMoveId = 1;
    private int nextMessageId = 1;

    Games(Players players) {
        this.players = players;
    }

    /**
     * The game and the player's seat in it, or null when there is no such game or the player is not
     * in it.
     */
    private Seat seat(Integer gameId, Integer playerId) {
        Game game = games.get(gameId);
        return game == null ? null : game.seat(playerId);
    }

    private Game game(Integer gameId) {
        return games.get(gameId);
    }

    private static ChessSetEnum chessSet(Integer chessSetId) {
        return chessSetId == null ? ChessSetEnum.NORMAL : ChessSetEnum.getChessSetById(chessSetId);
    }

    private static PlayerColorEnum color(String code) {
        return code == null || code.isEmpty() ? null : PlayerColorEnum.getPlayerColorByCode(code);
    }

    private Game newGame(GameTypeEnum type, boolean quickStart, GameStatusEnum status) {
        Game game = new Game();
        game.id = games.size() + 1;
        game.type = type;
        game.quickStart = quickStart;
        game.status = status;
        games.put(game.id, game);
        return game;
    }

    private static void start(Game game) {
        game.status = GameStatusEnum.ACTIVE;
        for (Seat seat : game.seats) {
            seat.status = GamePlayerStatusEnum.ACTIVE;
        }
        game.lastMoveDt = new Date();
    }

    private static void whiteToMove(Game game) {
        for (Seat seat : game.seats) {
            if (seat.color == PlayerColorEnum.WHITE) {
                game.turnPlayerId = seat.playerId;
            }
        }
    }

    private static void end(Game game, Seat seat, GamePlayerStatusEnum status, GamePlayerStatusEnum otherStatus) {
        seat.status = status;
        game.other(seat).status = otherStatus;
        game.status = GameStatusEnum.COMPLETE;
        game.lastMoveDt = new Date();
    }

    // Starting games

    /**
     * Joins the oldest waiting game of that type made by another player whose colour fits, else
     * makes a waiting one. A player asking for no colour gets white while waiting.
     */
    StartFastRandomGameResponse startFastRandomGame(Integer me, StartFastRandomGameRequest request) {
        GameTypeEnum type = GameTypeEnum.getGameType(request.getGameTypeId());
        PlayerColorEnum wanted = color(request.getPlayerColor());
        ChessSetEnum chessSet = chessSet(request.getChessSetId());
        for (Game game : games.values()) {
            Seat creator = game.seats.get(0);
            if (game.status == GameStatusEnum.WAITING_PLAYER && game.type == type && creator.playerId != me
                    && (wanted == null || creator.anyColor || creator.color != wanted)) {
                if (wanted != null) {
                    creator.color = wanted.getOppositeColor();
                }
                game.seats.add(new Seat(me, creator.color.getOppositeColor(), GamePlayerStatusEnum.ACTIVE, chessSet));
                start(game);
                whiteToMove(game);
                return new StartFastRandomGameResponse(game.id);
            }
        }
        Game game = newGame(type, true, GameStatusEnum.WAITING_PLAYER);
        Seat seat = new Seat(me, wanted == null ? PlayerColorEnum.WHITE : wanted, GamePlayerStatusEnum.READY, chessSet);
        seat.anyColor = wanted == null;
        game.seats.add(seat);
        return new StartFastRandomGameResponse(game.id);
    }

    /**
     * A PENDING game: the inviter READY with the colour asked for (white for none), the invitee
     * PENDING until accepting with a chess set.
     */
    private Game invite(int me, int opponentId, Integer gameTypeId, Integer chessSetId, String playerColor) {
        PlayerColorEnum wanted = color(playerColor);
        PlayerColorEnum mine = wanted == null ? PlayerColorEnum.WHITE : wanted;
        ChessSetEnum chessSet = chessSet(chessSetId);
        Game game = newGame(GameTypeEnum.getGameType(gameTypeId), false, GameStatusEnum.PENDING);
        game.seats.add(new Seat(me, mine, GamePlayerStatusEnum.READY, chessSet));
        game.seats.add(new Seat(opponentId, mine.getOppositeColor(), GamePlayerStatusEnum.PENDING,
                ChessSetEnum.NORMAL));
        whiteToMove(game);
        return game;
    }

    InviteOpponentToGameResponse inviteOpponent(Integer me, InviteOpponentToGameRequest request) {
        if (!players.players.containsKey(request.getOpponentId())) {
            return new InviteOpponentToGameResponse(ObveLioErrorEnum.PLAYER_DOES_NOT_EXIST);
        }
        if (request.getOpponentId().equals(me)) {
            return new InviteOpponentToGameResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        return new InviteOpponentToGameResponse(invite(me, request.getOpponentId(), request.getGameTypeId(),
                request.getChessSetId(), request.getPlayerColor()).id);
    }

    InviteOpponentToGameByNameResponse inviteOpponentByName(Integer me, InviteOpponentToGameByNameRequest request) {
        Players.Player opponent = request.getOpponentName() == null ? null
                : players.byUsername(request.getOpponentName());
        if (opponent == null) {
            return new InviteOpponentToGameByNameResponse(ObveLioErrorEnum.USERNAME_DOES_NOT_EXIST);
        }
        if (opponent.id() == me) {
            return new InviteOpponentToGameByNameResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        return new InviteOpponentToGameByNameResponse(invite(me, opponent.id(), request.getGameTypeId(),
                request.getChessSetId(), request.getPlayerColor()).id);
    }

    AcceptGameInviteResponse acceptInvite(Integer me, AcceptGameInviteRequest request) {
        Seat seat = seat(request.getGameId(), me);
        Game game = game(request.getGameId());
        if (seat == null || game.status != GameStatusEnum.PENDING || seat.status != GamePlayerStatusEnum.PENDING) {
            return new AcceptGameInviteResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        seat.chessSet = chessSet(request.getChessSetId());
        start(game);
        return new AcceptGameInviteResponse();
    }

    /**
     * The invitee declines or the inviter cancels (a waiting random game too): the caller DECLINED,
     * the other OPPONENT_DECLINED, the game DECLINED.
     */
    DeclineGameInviteResponse declineInvite(Integer me, DeclineGameInviteRequest request) {
        Seat seat = seat(request.getGameId(), me);
        Game game = game(request.getGameId());
        if (seat == null
                || (game.status != GameStatusEnum.PENDING && game.status != GameStatusEnum.WAITING_PLAYER)) {
            return new DeclineGameInviteResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        for (Seat each : game.seats) {
            each.status = each == seat ? GamePlayerStatusEnum.DECLINED : GamePlayerStatusEnum.OPPONENT_DECLINED;
        }
        game.status = GameStatusEnum.DECLINED;
        game.lastMoveDt = new Date();
        return new DeclineGameInviteResponse();
    }

    // One game

    private static GameStateEnum state(Game game, int playerId) {
        switch (game.status) {
            case ACTIVE:
                return game.turnPlayerId == playerId ? GameStateEnum.PLAYER_TURN : GameStateEnum.OPPONENT_TURN;
            case PENDING_DRAW:
                return GameStateEnum.PENDING_DRAW;
            case PENDING:
            case WAITING_PLAYER:
                return GameStateEnum.PENDING;
            default:
                return GameStateEnum.COMPLETE;
        }
    }

    private static boolean unread(Game game, Seat seat) {
        for (Message message : game.messages) {
            if (message.authorId != seat.playerId && message.id > seat.lastReadMessageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time left on the current turn, e.g. "2 days 3 hours", or "Turn Expired"; empty when no turn
     * is running.
     */
    private String timeLeft(Game game) {
        if (!game.inPlay()) {
            return "";
        }
        long left = game.lastMoveDt.getTime() + turnTimeLimitMillis - System.currentTimeMillis();
        if (left <= 0) {
            return "Turn Expired";
        }
        long minutes = (left + MINUTE - 1) / MINUTE;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        if (days > 0) {
            return count(days, "day") + " " + count(hours, "hour");
        }
        return hours > 0 ? count(hours, "hour") + " " + count(minutes % 60, "minute") : count(minutes, "minute");
    }

    private static String count(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    GetGameInfoResponse gameInfo(Integer me, GetGameInfoRequest request) {
        Seat seat = seat(request.getGameId(), me);
        if (seat == null) {
            return new GetGameInfoResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        Game game = game(request.getGameId());
        List<ClientGamePlayer> gamePlayers = new ArrayList<>();
        for (Seat each : game.seats) {
            gamePlayers.add(new ClientGamePlayer(each.playerId, each.color, each.status, each.chessSet,
                    each.lastMoveDt));
        }
        List<PreviousMove> unsynced = new ArrayList<>();
        for (PreviousMove move : game.moves) {
            if (request.getLastSyncGameMoveId() == null || move.getId() > request.getLastSyncGameMoveId()) {
                unsynced.add(move);
            }
        }
        Seat other = game.other(seat);
        Players.Player turnPlayer = game.turnPlayerId == null ? null : players.players.get(game.turnPlayerId);
        return new GetGameInfoResponse(new ClientGame(game.id, game.board, game.capturedPiecesBlack,
                game.capturedPiecesWhite, game.status, game.lastMoveDt, gamePlayers, state(game, me),
                game.quickStart, unread(game, seat), game.type, seat.chessSet, null, game.turnPlayerId,
                turnPlayer == null ? null : turnPlayer.username(), other == null ? null : other.playerId,
                other == null ? null : players.players.get(other.playerId).username(), timeLeft(game), unsynced));
    }

    /**
     * Only the player on turn in an ACTIVE game, with a move ChessValidation allows on the stored
     * board. Keeps the board and captured pieces the client sent, passes the turn, and ends the game
     * when the opponent has no legal move (checkmate if in check, else stalemate).
     */
    PlayerMoveResponse playerMove(Integer me, PlayerMoveRequest request) {
        Seat seat = seat(request.getGameId(), me);
        Game game = game(request.getGameId());
        if (seat == null || game.status != GameStatusEnum.ACTIVE || !me.equals(game.turnPlayerId)) {
            return new PlayerMoveResponse(ObveLioErrorEnum.INVALID_MOVE);
        }
        TeamEnum team = TeamEnum.getTeam(seat.color);
        Move from;
        Move to;
        try {
            from = new Move(request.getMovedFrom());
            to = new Move(request.getMovedTo());
            Move lastFrom = new Move(-1, -1);
            Move lastTo = new Move(-1, -1);
            if (!game.moves.isEmpty()) {
                PreviousMove last = game.moves.get(game.moves.size() - 1);
                lastFrom = new Move(last.getFromPos());
                lastTo = new Move(last.getToPos());
            }
            if (!new ChessValidation(game.board, team, lastFrom, lastTo).isValidMoveOrCapture(from, to)) {
                return new PlayerMoveResponse(ObveLioErrorEnum.INVALID_MOVE);
            }
            ChessBoardTransformation.getChessBoard(request.getBoard());
        } catch (RuntimeException e) {
            // A square or board string that does not parse.
            return new PlayerMoveResponse(ObveLioErrorEnum.INVALID_MOVE);
        }

        Date now = new Date();
        PreviousMove move = new PreviousMove(nextMoveId++, game.id, me, request.getMovedFrom(),
                request.getMovedTo(), game.board, now);
        game.moves.add(move);
        game.board = request.getBoard();
        if (seat.color == PlayerColorEnum.WHITE) {
            game.capturedPiecesWhite = request.getCapturedPieces();
        } else {
            game.capturedPiecesBlack = request.getCapturedPieces();
        }
        seat.lastMoveDt = now;
        game.lastMoveDt = now;
        Seat other = game.other(seat);
        game.turnPlayerId = other.playerId;

        TeamEnum opponent = team.getEnemeyTeam();
        boolean check = ChessMoveUtil.enemyKingInCheck(ChessBoardTransformation.getChessBoard(game.board), opponent,
                from, to);
        // With true it answers whether the opponent has no legal move at all.
        if (ChessMoveUtil.isEnemyKingCheckMate(ChessBoardTransformation.getChessBoard(game.board), opponent, true)) {
            if (check) {
                end(game, seat, GamePlayerStatusEnum.WINNER, GamePlayerStatusEnum.LOSER);
            } else {
                end(game, seat, GamePlayerStatusEnum.DRAW, GamePlayerStatusEnum.DRAW);
            }
        }
        return new PlayerMoveResponse(move);
    }

    ResignResponse resign(Integer me, ResignRequest request) {
        Seat seat = seat(request.getGameId(), me);
        if (seat == null || !game(request.getGameId()).inPlay()) {
            return new ResignResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        end(game(request.getGameId()), seat, GamePlayerStatusEnum.LOSER, GamePlayerStatusEnum.WINNER);
        return new ResignResponse();
    }

    RequestDrawResponse requestDraw(Integer me, RequestDrawRequest request) {
        Seat seat = seat(request.getGameId(), me);
        Game game = game(request.getGameId());
        if (seat == null || game.status != GameStatusEnum.ACTIVE) {
            return new RequestDrawResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        game.status = GameStatusEnum.PENDING_DRAW;
        seat.status = GamePlayerStatusEnum.DRAW_REQUEST;
        game.other(seat).status = GamePlayerStatusEnum.DRAW_PENDING;
        return new RequestDrawResponse();
    }

    /**
     * Whether the caller is the one a draw offer waits for.
     */
    private boolean drawPending(Integer me, Integer gameId) {
        Seat seat = seat(gameId, me);
        return seat != null && game(gameId).status == GameStatusEnum.PENDING_DRAW
                && seat.status == GamePlayerStatusEnum.DRAW_PENDING;
    }

    AcceptDrawResponse acceptDraw(Integer me, RequestDrawRequest request) {
        if (!drawPending(me, request.getGameId())) {
            return new AcceptDrawResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        Game game = game(request.getGameId());
        end(game, game.seat(me), GamePlayerStatusEnum.DRAW, GamePlayerStatusEnum.DRAW);
        return new AcceptDrawResponse();
    }

    DeclineDrawResponse declineDraw(Integer me, RequestDrawRequest request) {
        if (!drawPending(me, request.getGameId())) {
            return new DeclineDrawResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        Game game = game(request.getGameId());
        game.status = GameStatusEnum.ACTIVE;
        for (Seat seat : game.seats) {
            seat.status = GamePlayerStatusEnum.ACTIVE;
        }
        return new DeclineDrawResponse();
    }

    /**
     * Only against the opponent on turn once the turn time limit has passed.
     */
    ForceResignResponse forceResign(Integer me, ForceResignRequest request) {
        Seat seat = seat(request.getGameId(), me);
        Game game = game(request.getGameId());
        Seat resigner = seat == null ? null : game.other(seat);
        if (resigner == null || !game.inPlay()
                || !Integer.valueOf(resigner.playerId).equals(request.getResignPlayerId())
                || !Integer.valueOf(resigner.playerId).equals(game.turnPlayerId)
                || !"Turn Expired".equals(timeLeft(game))) {
            return new ForceResignResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        end(game, resigner, GamePlayerStatusEnum.FORCE_RESIGN, GamePlayerStatusEnum.WINNER);
        return new ForceResignResponse();
    }

    ChangeGameSkinResponse changeSkin(Integer me, ChangeGameSkinRequest request) {
        Seat seat = seat(request.getGameId(), me);
        if (seat == null) {
            return new ChangeGameSkinResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        seat.chessSet = chessSet(request.getChessSetId());
        return new ChangeGameSkinResponse();
    }

    // Lists

    private ClientGameLite lite(Game game, Seat seat) {
        List<LitePlayer> opponents = new ArrayList<>();
        Seat other = game.other(seat);
        if (other != null) {
            opponents.add(players.litePlayer(players.players.get(other.playerId)));
        }
        return new ClientGameLite(game.id, opponents, timeLeft(game), game.lastMoveDt, game.status,
                game.quickStart, state(game, seat.playerId), seat.status, unread(game, seat), game.type);
    }

    /**
     * The games not COMPLETE or DECLINED, grouped by the player's game state.
     */
    GetLiteGamesResponse liteGames(Integer me) {
        List<ClientGameLite> list = new ArrayList<>();
        for (Game game : games.values()) {
            Seat seat = game.seat(me);
            if (seat != null && game.status != GameStatusEnum.COMPLETE && game.status != GameStatusEnum.DECLINED) {
                list.add(lite(game, seat));
            }
        }
        list.sort(Comparator.comparing(ClientGameLite::getGameState));
        return new GetLiteGamesResponse(list);
    }

    GetFinishedGamesResponse finishedGames(Integer me, GetFinishedGamesRequest request) {
        List<Integer> known = request.getGameIdCache() == null ? Collections.<Integer>emptyList()
                : request.getGameIdCache();
        List<ClientGameLite> list = new ArrayList<>();
        for (Game game : games.values()) {
            Seat seat = game.seat(me);
            if (seat != null && game.status == GameStatusEnum.COMPLETE && !known.contains(game.id)) {
                list.add(lite(game, seat));
            }
        }
        return new GetFinishedGamesResponse(list);
    }

    IsPlayerTurnResponse isPlayerTurn(Integer me) {
        for (Game game : games.values()) {
            if (game.status == GameStatusEnum.ACTIVE && me.equals(game.turnPlayerId)) {
                return new IsPlayerTurnResponse(true);
            }
        }
        return new IsPlayerTurnResponse(false);
    }

    // Results

    /**
     * The player's finished games, against one opponent or (null) all.
     */
    Record record(int playerId, Integer opponentId) {
        Record record = new Record();
        for (Game game : games.values()) {
            Seat seat = game.seat(playerId);
            if (seat == null || game.status != GameStatusEnum.COMPLETE
                    || (opponentId != null && game.seat(opponentId) == null)) {
                continue;
            }
            boolean ranked = game.type == GameTypeEnum.RANKED;
            switch (seat.status) {
                case WINNER:
                    record.wins++;
                    record.rankedWins += ranked ? 1 : 0;
                    break;
                case DRAW:
                    record.draws++;
                    record.rankedDraws += ranked ? 1 : 0;
                    break;
                default:
                    record.losses++;
                    record.rankedLosses += ranked ? 1 : 0;
            }
            if (record.last == null || game.lastMoveDt.after(record.last)) {
                record.last = game.lastMoveDt;
            }
            if (ranked && (record.rankedLast == null || game.lastMoveDt.after(record.rankedLast))) {
                record.rankedLast = game.lastMoveDt;
            }
        }
        return record;
    }

    private static String percent(int wins, int games) {
        return (games == 0 ? 0 : Math.round(100.0 * wins / games)) + "%";
    }

    private static String day(Date date) {
        return date == null ? null : new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
    }

    GetProfileResponse profile(GetProfileRequest request) {
        Players.Player player = players.players.get(request.getPlayerId());
        if (player == null) {
            return new GetProfileResponse(ObveLioErrorEnum.PLAYER_DOES_NOT_EXIST);
        }
        Record record = record(player.id(), null);
        Profile profile = new Profile();
        profile.setUsername(player.username());
        profile.setFacebookId(player.fbId);
        profile.setJoinedDate(day(player.createdDt));
        profile.setLastGameDate(day(record.last));
        profile.setWins(record.wins);
        profile.setLosses(record.losses);
        profile.setDraws(record.draws);
        profile.setWinPercent(percent(record.wins, record.games()));
        profile.setRankedRating(record.rating());
        profile.setRankedLastGameDate(day(record.rankedLast));
        profile.setRankedWins(record.rankedWins);
        profile.setRankedLosses(record.rankedLosses);
        profile.setRankedDraws(record.rankedDraws);
        profile.setRankedWinPercent(percent(record.rankedWins,
                record.rankedWins + record.rankedLosses + record.rankedDraws));
        return new GetProfileResponse(profile);
    }

    /**
     * Every non-guest player with the ranked figures, best rating first.
     */
    GetLeaderboardResponse leaderboard() {
        List<LeaderboardItem> list = new ArrayList<>();
        for (Players.Player player : players.players.values()) {
            if (!player.guest) {
                Record record = record(player.id(), null);
                list.add(new LeaderboardItem(player.id(), player.username(), record.rating(), record.rankedWins,
                        record.rankedLosses, record.rankedDraws, percent(record.rankedWins,
                        record.rankedWins + record.rankedLosses + record.rankedDraws), player.fbId));
            }
        }
        list.sort(Comparator.comparing(LeaderboardItem::getRating).reversed()
                .thenComparing(item -> item.getPlayerName().toLowerCase()));
        return new GetLeaderboardResponse(list);
    }

    // Chat

    CreateNewMessageResponse newMessage(Integer me, CreateNewMessageRequest request) {
        Game game = game(request.getGameId());
        if (game == null || game.seat(me) == null) {
            return new CreateNewMessageResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        game.messages.add(new Message(nextMessageId++, me, request.getMessage()));
        return new CreateNewMessageResponse();
    }

    /**
     * The game's messages, oldest first; the caller has now read them all.
     */
    GetGameMessagesResponse gameMessages(Integer me, GetGameMessagesRequest request) {
        Game game = game(request.getGameId());
        Seat seat = game == null ? null : game.seat(me);
        if (seat == null) {
            return new GetGameMessagesResponse(ObveLioErrorEnum.INVALID_INFORMATION);
        }
        Seat other = game.other(seat);
        List<GameMessageLite> list = new ArrayList<>();
        for (Message message : game.messages) {
            Players.Player author = players.players.get(message.authorId);
            // Viewed: the player it was written to has fetched it.
            boolean viewed = message.authorId != seat.playerId
                    || (other != null && message.id <= other.lastReadMessageId);
            list.add(new GameMessageLite(message.id, message.authorId, author.username(), message.text,
                    ago(message.createdDt), viewed, author.fbId));
            seat.lastReadMessageId = Math.max(seat.lastReadMessageId, message.id);
        }
        return new GetGameMessagesResponse(list);
    }

    private static String ago(Date date) {
        long minutes = (System.currentTimeMillis() - date.getTime()) / MINUTE;
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return count(minutes, "minute") + " ago";
        }
        return minutes < 24 * 60 ? count(minutes / 60, "hour") + " ago" : count(minutes / (24 * 60), "day") + " ago";
    }
}
