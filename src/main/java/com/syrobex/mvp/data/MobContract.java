/*
 * Column lists for the mob, respawn and dead_mob queries. Their order fixes the cursor indexes
 * that Mob, Respawn and MobStore read by position, so reordering them breaks those readers.
 */
package com.syrobex.mvp.data;

import android.provider.BaseColumns;

public final class MobContract {
    public static abstract class MobColumns implements BaseColumns {
        public static final String[] projection = new String[] {"_id", "kro_name", "iro_name", "favorite"};
    }

    public static abstract class RespawnColumns implements BaseColumns {
        public static final String[] projection = new String[] {"_id", "map_id", "mob_id", "type", "delay1", "delay2", "instance"};
    }

    public static abstract class DeadMobColumns implements BaseColumns {
        public static final String[] projection = new String[] {"_id", "map_id", "mob_id", "type", "time"};
    }
}
