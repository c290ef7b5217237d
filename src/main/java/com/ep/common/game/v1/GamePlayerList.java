/*
 * Serializable wrapper around a list of ClientGamePlayer. It holds the caller's list by reference,
 * and its toString prints each element in braces.
 */
package com.ep.common.game.v1;

import com.ep.common.player.ClientGamePlayer;

import java.io.Serializable;
import java.util.List;

public class GamePlayerList implements Serializable {
    /**
     * This field may be null, either after the no-arg constructor or when null is passed in.
     */
    private List<ClientGamePlayer> gamePlayers;
    
    public GamePlayerList() {
        
    }
    
    /**
     * The list is stored without copying, so the caller and this wrapper share it.
     */
    public GamePlayerList(List<ClientGamePlayer> gamePlayers) {
        this.gamePlayers = gamePlayers;
    }

    public List<ClientGamePlayer> getGamePlayers() {
        return gamePlayers;
    }

    public void setGamePlayers(List<ClientGamePlayer> gamePlayers) {
        this.gamePlayers = gamePlayers;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GamePlayerList{");
        
        // A null list and an empty list both print as "GamePlayerList{}".
        if (gamePlayers != null && !gamePlayers.isEmpty()) {
            
            for (ClientGamePlayer gamePlayer : gamePlayers) {
                // Two players a and b give "GamePlayerList{ gamePlayer = {a} gamePlayer = {b}}". A
                // null element prints as "null".
                sb.append(" gamePlayer = {").append(gamePlayer).append("}");
            }
        }
        
        sb.append("}");
        return sb.toString();
    }
}
