package com.syrobex.mvp.data;

// Descriptor of whether the mob appears in a certain era or not
public enum RespawnType {
    /**
     * Ordinals are stored in the type columns, so reordering changes what stored rows mean.
     */
    PRE_RENEWAL, RENEWAL
}
