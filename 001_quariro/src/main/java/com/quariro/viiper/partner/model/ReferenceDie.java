package com.quariro.viiper.partner.model;

import java.io.Serializable;

/**
 * A reference die of an item, at column x and row y of the wafer.
 */
public class ReferenceDie implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int x;
    private final int y;

    public ReferenceDie(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "ReferenceDie{x=" + x + ", y=" + y + '}';
    }
}
