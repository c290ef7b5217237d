/*
 * Holds one friend entry for a client: the other player, the friendship status, and the
 * head-to-head game counts and dates. It can be built through the full constructor, or built empty
 * and filled through the setters, the pairing that serialization frameworks usually expect. No
 * field is checked, so any object field may be null and any count may be negative.
 */
package com.ep.common.friend;

import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.player.LitePlayer;

import java.io.Serializable;
import java.util.Date;

public class ClientFriend implements Serializable
{
    private LitePlayer friend;
    private FriendStatusEnum status;
    /**
     * Kept apart from win, loss and draw; nothing here keeps gamesPlayed equal to their sum.
     */
    private int gamesPlayed;
    private Date lastGamePlayed;
    private int win;
    private int loss;
    private int draw;
    private Date createdDt;

    public ClientFriend()
    {
    }

    /**
     * Stores every argument as given without copying. Both Date objects are kept by reference, so
     * a caller who later changes one also changes this entry.
     */
    public ClientFriend(LitePlayer pFriend, FriendStatusEnum pStatus, int pGamesPlayed, Date pLastGamePlayed,
                        int pWin, int pLoss, int pDraw, Date pCreatedDt)
    {
        friend = pFriend;
        status = pStatus;
        gamesPlayed = pGamesPlayed;
        lastGamePlayed = pLastGamePlayed;
        win = pWin;
        loss = pLoss;
        draw = pDraw;
        createdDt = pCreatedDt;
    }

    public Date getCreatedDt()
    {
        return createdDt;
    }

    public int getDraw()
    {
        return draw;
    }

    public LitePlayer getFriend()
    {
        return friend;
    }

    public int getGamesPlayed()
    {
        return gamesPlayed;
    }

    public Date getLastGamePlayed()
    {
        return lastGamePlayed;
    }

    public int getLoss()
    {
        return loss;
    }

    public FriendStatusEnum getStatus()
    {
        return status;
    }

    public int getWin()
    {
        return win;
    }

    public void setCreatedDt(Date pCreatedDt)
    {
        createdDt = pCreatedDt;
    }

    public void setDraw(int pDraw)
    {
        draw = pDraw;
    }

    public void setFriend(LitePlayer pFriend)
    {
        friend = pFriend;
    }

    public void setGamesPlayed(int pGamesPlayed)
    {
        gamesPlayed = pGamesPlayed;
    }

    public void setLastGamePlayed(Date pLastGamePlayed)
    {
        lastGamePlayed = pLastGamePlayed;
    }

    public void setLoss(int pLoss)
    {
        loss = pLoss;
    }

    public void setStatus(FriendStatusEnum pStatus)
    {
        status = pStatus;
    }

    public void setWin(int pWin)
    {
        win = pWin;
    }
}
