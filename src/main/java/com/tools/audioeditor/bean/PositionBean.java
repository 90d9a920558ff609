/*
 * Pairs a position with an offset; the no-argument constructor sets both to 0 explicitly.
 */
package com.tools.audioeditor.bean;

public class PositionBean {
    public int position;
    public int offset;

    public PositionBean() {
        this.position = 0;
        this.offset = 0;
    }

    public PositionBean(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
