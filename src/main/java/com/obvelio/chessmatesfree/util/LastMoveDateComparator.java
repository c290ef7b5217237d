/*
 * Orders ClientGameLite games by last-move date, ascending by default or descending when
 * constructed with true.
 */
package com.obvelio.chessmatesfree.util;

import com.ep.common.game.v1.ClientGameLite;

import java.util.Comparator;

public class LastMoveDateComparator implements Comparator {
    private int sortSign = 1;


    public LastMoveDateComparator() {
    }

    public LastMoveDateComparator(boolean descending) {
        sortSign = (descending) ? -1 : 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ClientGameLite lhsGame = (ClientGameLite) lhs;
        ClientGameLite rhsGame = (ClientGameLite) rhs;

        // The sign flips the comparison, so -1 puts the most recent game first; arguments that are
        // not ClientGameLite throw ClassCastException.
        return sortSign * lhsGame.getLastMoveDt().compareTo(rhsGame.getLastMoveDt());
    }
}
