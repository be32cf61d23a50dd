/*
 * Pairs a display title with a code string; both are public and mutable.
 */
package com.melnotra.feiyi.ui.model;

public class ConditionAreaItemBean{
    public String title;
    public String code;
}
