/*
 * Enumerates the push message types, each holding a collapse string equal to its constant name;
 * getMessageTypeByName maps an incoming string back to its constant.
 */
package com.ep.common.c2dm.util;

public enum C2dmMessageTypeEnum {
	TURN("TURN"),
	GAME_INVITE("GAME_INVITE"),
	GAME_MATCHED("GAME_MATCHED"),
	GAME_LOST("GAME_LOST"),
	GAME_DRAW("GAME_DRAW"),
	OPPONENT_RESIGNED("OPPONENT_RESIGNED"),
	FRIEND_INVITE("FRIEND_INVITE"),
	GAME_MESSAGE("GAME_MESSAGE"),
	FORCE_RESIGNED("FORCE_RESIGNED"),
	DRAW_REQUEST("DRAW_REQUEST"),
	DRAW_DECLINED("DRAW_DECLINED");
	
	private String collapse;
	
	private C2dmMessageTypeEnum(String collapse) {
		this.collapse = collapse;
	}
	
	/**
	 * Matching ignores case, so "turn" yields TURN; an unknown or null name finds no match and
	 * throws IllegalArgumentException.
	 */
	public static C2dmMessageTypeEnum getMessageTypeByName(String name) {
		for (C2dmMessageTypeEnum cmte : C2dmMessageTypeEnum.values()) {
			if (cmte.getCollapse().equalsIgnoreCase(name)) {
				return cmte;
			}
		}
		throw new IllegalArgumentException("Message Type: " + name + " is not a valid argument.");
	}
	
	public String getCollapse() {
		return collapse;
	}
}
