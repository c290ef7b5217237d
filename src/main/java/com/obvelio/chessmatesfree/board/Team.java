/*
 * Names the two sides plus NEUTRAL for empty squares. The one-letter abbreviation matches the
 * first letter of piece codes, and that is how PieceType gets each constant's team.
 */
package com.obvelio.chessmatesfree.board;

public enum Team {

    BLACK("Black", "B"),
    WHITE("White", "W"),
    NEUTRAL("Neutral", "E");

    private String name;
    private String abbrev;

    Team(String name, String abbrev) {
        this.name = name;
        this.abbrev = abbrev;
    }


    /**
     * Matches case-insensitively, and an unknown letter throws IllegalArgumentException.
     */
    public static Team fromAbbrev(String abbrev) {
        for (Team team : Team.values()) {
            if (team.getAbbrev().equalsIgnoreCase(abbrev)) return team;
        }
        throw new IllegalArgumentException("Abbrev of " + abbrev + " could not be found.");
    }


    public String getAbbrev() {
        return abbrev;
    }

    /**
     * A team is never its own enemy, and nothing counts NEUTRAL as an enemy.
     * NEUTRAL.isEnemy(BLACK) still returns true.
     */
    public boolean isEnemy(Team team) {
        return !team.equals(NEUTRAL) && !this.equals(team);
    }

    /**
     * Returns the color of the direct opponent of this team.
     *
     * @return the color of the direct opponent of this team.
     */
    public Team opponent() {
        // NEUTRAL has no opponent and throws IllegalArgumentException.
        Team result;
        if (this.equals(Team.BLACK)) {
            result = WHITE;
        } else if (this.equals(Team.WHITE)) {
            result = BLACK;
        } else {
            throw new IllegalArgumentException("Can't get the enemey team of a netural piece.");
        }
        return result;
    }


}
