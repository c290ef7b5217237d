/*
 * Three outcomes of a Facebook account check, with a lookup that matches a constant's name
 * case-insensitively and throws IllegalArgumentException for any other string, null included.
 */
package com.ep.common.player.util;

public enum CheckFBStatusEnum {
	DOES_NOT_EXIST,
	EMAIL_EXIST,
	EXIST;

	public static CheckFBStatusEnum getChessSetByEnumName(String name) {
		for(CheckFBStatusEnum cfbse : CheckFBStatusEnum.values()) {
			if(cfbse.name().equalsIgnoreCase(name))
				return cfbse;
		}
		throw new IllegalArgumentException("Check FB Status Enum: " + name + " is not valid.");
	}
}
