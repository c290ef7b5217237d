/*
 * Builds the PGN tag section for one game. White and black are found by colour, and each name
 * becomes the opponent's username when that player's id is the game's opponent id, or the supplied
 * username otherwise. The result comes from both players' statuses. toHeader stores that result in
 * a field, so getResult returns null until toHeader has been called; PgnBuilder relies on this
 * order.
 */
package com.obvelio.chessmatesfree.pgn;

import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.PlayerColorEnum;
import com.ep.common.game.v2.ClientGame;
import com.ep.common.player.v2.ClientGamePlayer;

import java.text.SimpleDateFormat;

public class PgnHeader {
    private ClientGame game;
    private String username;
    private String result;

    /**
     * [Event "F/S Return Match"]
     * [Site "Belgrade, Serbia Yugoslavia|JUG"]
     * [Date "1992.11.04"]
     * [Round "29"]
     * [White "Fischer, Robert J."]
     * [Black "Spassky, Boris V."]
     * [Result "1/2-1/2"]
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public PgnHeader(ClientGame game, String username) {
        this.game = game;
        this.username = username;
    }

    /**
     * Any player who is not the opponent is taken to be the local user, so the constructor's
     * username fills that side; a missing white player yields "UNKNOWN".
     */
    private String whiteName(ClientGamePlayer whitePlayer) {
        if (whitePlayer == null) return "UNKNOWN";
        if (whitePlayer.getPlayerId().equals(game.getOpponentPlayerId())) {
            return game.getOpponentUsername();
        }
        return username;
    }

    /**
     * A missing player or any active status gives "*". A draw is read only from white's status,
     * and any other finished state also falls back to "*".
     */
    private String gameResult(ClientGamePlayer whitePlayer, ClientGamePlayer blackPlayer) {
        if (whitePlayer == null || blackPlayer == null) return "*";
        if (isGameActive(whitePlayer, blackPlayer)) return "*";
        // White's status is checked before black's, so white is reported as the winner whenever
        // its status is WINNER.
        if (whitePlayer.getGamePlayerStatus().equals(GamePlayerStatusEnum.WINNER)) return "1-0";
        if (blackPlayer.getGamePlayerStatus().equals(GamePlayerStatusEnum.WINNER)) return "0-1";
        if (whitePlayer.getGamePlayerStatus().equals(GamePlayerStatusEnum.DRAW)) return "1/2-1/2";
        return "*";
    }

    /**
     * Same rule as whiteName, applied to the black side.
     */
    private String blackName(ClientGamePlayer blackPlayer) {
        if (blackPlayer == null) return "UNKNOWN";
        if (blackPlayer.getPlayerId().equals(game.getOpponentPlayerId())) {
            return game.getOpponentUsername();
        }
        return username;
    }

    /**
     * True when either side still has an active status, which keeps the result at "*".
     */
    private boolean isGameActive(ClientGamePlayer whitePlayer, ClientGamePlayer blackPlayer) {
        return whitePlayer.getGamePlayerStatus().isActiveStatus()
                || blackPlayer.getGamePlayerStatus().isActiveStatus();
    }

    private String eventName() {
        return game.getGameId().toString();
    }

    private String siteName() {
        return "Chess Mates";
    }

    private String dateString() {
        // Formats the last-move timestamp as year, month and day separated by dots, the form PGN
        // expects for Date.
        return dateFormat.format(game.getLastMoveDt());
    }

    private String roundName() {
        return "?";
    }

    /**
     * Returns the first player whose colour is WHITE, or null when there is none, which later
     * becomes "UNKNOWN" and "*".
     */
    private ClientGamePlayer getWhitePlayer() {
        ClientGamePlayer whitePlayer = null;
        for (ClientGamePlayer gamePlayer : game.getGamePlayers()) {
            if (gamePlayer.getPlayerColor().equals(PlayerColorEnum.WHITE)) {
                whitePlayer = gamePlayer;
                break;
            }
        }
        return whitePlayer;
    }

    private ClientGamePlayer getBlackPlayer() {
        ClientGamePlayer blackPlayer = null;
        for (ClientGamePlayer gamePlayer : game.getGamePlayers()) {
            if (gamePlayer.getPlayerColor().equals(PlayerColorEnum.BLACK)) {
                blackPlayer = gamePlayer;
                break;
            }
        }
        return blackPlayer;
    }

    public String toHeader() {
        StringBuilder header = new StringBuilder();
        ClientGamePlayer whitePlayer = getWhitePlayer();
        ClientGamePlayer blackPlayer = getBlackPlayer();

        header.append("[Event \"").append(eventName()).append("\"]").append("\n");
        header.append("[Site \"").append(siteName()).append("\"]").append("\n");
        header.append("[Date \"").append(dateString()).append("\"]").append("\n");
        header.append("[Round  \"").append(roundName()).append("\"]").append("\n");
        header.append("[White  \"").append(whiteName(whitePlayer)).append("\"]").append("\n");
        header.append("[Black  \"").append(blackName(blackPlayer)).append("\"]").append("\n");
        // Assigned here, so getResult only has a value after this method has run; it is also
        // written as the last tag.
        result = gameResult(whitePlayer, blackPlayer);
        // The blank line closes the tag section, so the movetext the caller appends starts after
        // it.
        header.append("[Result  \"").append(result).append("\"]").append("\n\n");
        return header.toString();
    }

    public String getResult() {
        return result;
    }
}
