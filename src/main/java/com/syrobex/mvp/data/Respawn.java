/*
 * One place where a mob respawns and its timing, read from a respawn row: map id, two delays and
 * an instanced flag. As DeadMob uses them, delay1 sets when the respawn window opens after a kill
 * and delay2 how long it stays open. Equality and hash cover all four fields, so two rows with the
 * same values are equal.
 */
package com.syrobex.mvp.data;

import android.database.Cursor;

public class Respawn {

    private final String mapId;
    private final int delay1;
    private final int delay2;
    private final boolean instanced;

    /**
     * Column indexes follow RespawnColumns.projection: 1 is map_id, 4 delay1, 5 delay2, 6
     * instance.
     */
    public Respawn(Cursor cursor) {
        this.mapId = cursor.getString(1);
        this.delay1 = cursor.getInt(4);
        this.delay2 = cursor.getInt(5);
        this.instanced = cursor.getInt(6) != 0;
    }

    public String getMapId() {
        return this.mapId;
    }

    public int getDelay1() {
        return this.delay1;
    }

    public int getDelay2() {
        return this.delay2;
    }

    public boolean isInstanced() {
        return this.instanced;
    }

    @Override
    public boolean equals(Object other) {

        boolean result;
        if (this == other)
            result = true;
        else if (other != null && this.getClass() == other.getClass()) {

            final Respawn respawn = (Respawn) other;
            result = this.mapId.equals(respawn.mapId) && this.delay1 == respawn.delay1
                    && this.delay2 == respawn.delay2 && this.instanced == respawn.instanced;
        } else
            result = false;
        return result;
    }

    @Override
    public int hashCode() {

        int result = mapId.hashCode();
        result = 31 * result + delay1;
        result = 31 * result + delay2;
        result = 31 * result + (instanced ? 1 : 0);
        return result;
    }

    /**
     * The map id alone is the subtitle of a dead-mob row.
     */
    @Override
    public String toString() {
        return this.mapId;
    }
}
