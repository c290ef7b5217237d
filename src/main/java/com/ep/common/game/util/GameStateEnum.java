/*
 * Numbers the states a game can be shown in, from 1 to 6, and resolves a state from its number or
 * its exact constant name, throwing IllegalArgumentException when nothing matches. toString is not
 * overridden, so printing a value shows its constant name.
 */
package com.ep.common.game.util;

public enum GameStateEnum
{
    PLAYER_TURN(1),
    OPPONENT_TURN(2),
    PENDING(3),
    UNKNOWN(4),
    COMPLETE(5),
    PENDING_DRAW(6);

    private Integer state;

    GameStateEnum(Integer pState)
    {
        state = pState;
    }

    /**
     * Compares with Integer.equals, so a null argument matches nothing and throws
     * IllegalArgumentException instead of failing on unboxing.
     */
    public static GameStateEnum getGameState(Integer pState)
    {
        for(GameStateEnum gameState : values())
        {
            if(gameState.getState().equals(pState))
            {
                return gameState;
            }
        }
        throw new IllegalArgumentException("State '" + pState + "' is not a valid argument.");
    }

    public static GameStateEnum getGameStateByEnumName(String pEnumName)
    {
        for(GameStateEnum gameStateEnum : values())
        {
            if(gameStateEnum.name().equals(pEnumName))
            {
                return gameStateEnum;
            }
        }
        throw new IllegalArgumentException("EnumName '" + pEnumName + "' is not a valid argument.");
    }

    public Integer getState()
    {
        return state;
    }
}
