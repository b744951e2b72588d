/*
 * Selects which of a mob's two stored names is displayed.
 */
package com.syrobex.mvp.data;

public enum Server {
    kRO, iRO
}
