/*
 * Serializable wrapper around a list of LitePlayer opponents. It keeps the caller's list
 * reference, and its toString prints each opponent in braces.
 */
package com.ep.common.game.v1;

import com.ep.common.player.LitePlayer;

import java.io.Serializable;
import java.util.List;

public class OpponentList implements Serializable {
    /**
     * This field is null after the no-arg constructor or when null is passed in.
     */
    private List<LitePlayer> opponents;
    
    public OpponentList() {
        
    }
    
    /**
     * The list is not copied, so later changes to the caller's list are visible here.
     */
    public OpponentList(List<LitePlayer> opponents) {
        this.opponents = opponents;
    }

    public List<LitePlayer> getOpponents() {
        return opponents;
    }

    public void setOpponents(List<LitePlayer> opponents) {
        this.opponents = opponents;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OpponentList{");
        
        // A null list and an empty list both give "OpponentList{}".
        if (opponents != null && !opponents.isEmpty()) {
            
            for (LitePlayer opponent : opponents) {
                // One opponent p prints as "OpponentList{ opponent = {p}}". A null entry prints as
                // "null".
                sb.append(" opponent = {").append(opponent).append("}");
            }
        }
        
        sb.append("}");
        return sb.toString();
    }
    
}
