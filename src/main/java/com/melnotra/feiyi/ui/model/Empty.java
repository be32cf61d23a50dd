/*
 * Pairs two int resource ids, both set by the sole constructor.
 */
package com.melnotra.feiyi.ui.model;

/**
 * 缺省页面
 */
public class Empty {
    public int resStrId;
    public int redDrawId;

    public Empty(int resStrId, int redDrawId) {
        this.resStrId = resStrId;
        this.redDrawId = redDrawId;
    }
}
