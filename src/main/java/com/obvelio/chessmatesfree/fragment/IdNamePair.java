/*
 * Holds an integer id and a name, both set once in the constructor and read back through getters.
 */
package com.obvelio.chessmatesfree.fragment;

public class IdNamePair {
    private int id;
    private String name;
    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
