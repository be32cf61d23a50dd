/*
 * Empty class that declares no fields and no methods.
 */
package com.melnotra.feiyi.ui.model;

public class ICH_Project {
}
