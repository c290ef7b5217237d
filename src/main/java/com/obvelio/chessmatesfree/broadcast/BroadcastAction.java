/*
 * Defines one intent action string per game event, such as a turn, a message, a resignation, draw
 * handling or an invite. Senders and receivers of broadcasts both get the exact string from
 * getActionName.
 */
package com.obvelio.chessmatesfree.broadcast;

public enum BroadcastAction {

	GAME_TURN("com.obvelio.chessmatesfree.gameturn.BROADCAST"),
	GAME_MSG("com.obvelio.chessmatesfree.gamemsg.BROADCAST"),
	OPPONENT_RESIGNED("com.obvelio.chessmatesfree.opponentResigned.BROADCAST"),
	GAME_LOST("com.obvelio.chessmatesfree.gamelost.BROADCAST"),
	DRAW_REQUEST("com.obvelio.chessmatesfree.gamedrawrequest.BROADCAST"),
	DRAW_DECLINED("com.obvelio.chessmatesfree.gamedrawdeclined.BROADCAST"),
	DRAW("com.obvelio.chessmatesfree.gamedraw.BROADCAST"),
	GAME_INVITE("com.obvelio.chessmatesfree.gameinvite.BROADCAST");

	/**
	 * The full action string; each constant's string is distinct and prefixed with the app's
	 * package name.
	 */
	private String actionName;
	
	private BroadcastAction(String actionName) {
		this.actionName = actionName;
	}
	
	public String getActionName() {
		return actionName;
	}

}
