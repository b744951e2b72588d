/*
 * A mob loaded from the database, with its id, two server-specific names, a favorite flag and its
 * respawns grouped by RespawnType ordinal. MobStore builds it from a mob row and then passes it
 * respawn rows through addRespawn. The display name, sort order and toString follow the region
 * currently set in AppPrefs, so text and order change with that setting. Equality and hash use
 * only the id.
 */
package com.syrobex.mvp.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.syrobex.mvp.App;
import com.syrobex.mvp.util.AppPrefs;
import com.syrobex.mvp.util.IterableSparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// A mob with its names in each server and its respawns grouped by type
public class Mob implements Comparable<Mob> {
    private final int id;
    private final String kroName;
    private final String iroName;
    private final IterableSparseArray<List<Respawn>> respawnsByType;
    private boolean favorite;

    /**
     * Fetched once when the class loads; getRegion is read on each call, so a region change takes
     * effect at the next display or sort.
     */
    private static final AppPrefs settings = AppPrefs.getInstance(App.getInstance());

    /**
     * Column order follows MobContract.MobColumns.projection: 0 is _id, 1 kro_name, 2 iro_name, 3
     * favorite. Respawns start empty.
     */
    public Mob(Cursor cursor) {
        this.id = cursor.getInt(0);
        this.kroName = cursor.getString(1);
        this.iroName = cursor.getString(2);
        this.respawnsByType = new IterableSparseArray<List<Respawn>>();
        this.favorite = cursor.getInt(3) != 0;
    }

    /**
     * Looks up the drawable named "m" followed by the id, so mob 1002 resolves to drawable m1002.
     * getIdentifier returns 0 when no such resource exists.
     */
    public static int getDrawableId(Context context, int mobId) {

        Resources res = context.getResources();
        return res.getIdentifier("m" + mobId, "drawable", context.getPackageName());
    }

    public int getId() {
        return this.id;
    }

    public int getImageResource(Context context) {
        return getDrawableId(context, this.id);
    }

    /**
     * Any server other than kRO gets the iRO name.
     */
    public String getName(Server server) {

        String name;
        if (server == Server.kRO)
            name = this.kroName;
        else
            name = this.iroName;
        return name;
    }

    public List<Respawn> getRespawns(RespawnType type) {
        return this.respawnsByType.get(type.ordinal());
    }

    /**
     * Expects a respawn row in RespawnColumns order, where column 3 is the type ordinal. The list
     * for that type is created on its first use.
     */
    public void addRespawn(Cursor cursor) {
        int type = cursor.getInt(3);
        List<Respawn> respawns = this.respawnsByType.get(type);
        if (respawns == null) {
            respawns = new ArrayList<Respawn>();
            this.respawnsByType.put(type, respawns);
        }

        Respawn respawn = new Respawn(cursor);
        respawns.add(respawn);
    }

    void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    /**
     * Linear search by map id within one type, returning null when no map matches. The type must
     * have a respawn list, which is used without a null check.
     */
    public Respawn findRespawn(RespawnType type, String mapId) {
        List<Respawn> respawns = this.respawnsByType.get(type.ordinal());
        Iterator<Respawn> iterator = respawns.iterator();

        Respawn respawn;
        while (iterator.hasNext()) {
            respawn = iterator.next();
            if (respawn.getMapId().equals(mapId)) {
                return respawn;
            }
        }
        return null;
    }

    public boolean hasSingleRespawn(RespawnType type) {
        return this.respawnsByType.get(type.ordinal()).size() == 1;
    }

    /**
     * Returns false when the type has no list, while the other type lookups here assume one
     * exists.
     */
    public boolean hasRespawn(RespawnType type) {
        return this.respawnsByType.get(type.ordinal()) != null;
    }

    /**
     * Uses String.compareTo, so the order is case-sensitive by UTF-16 code unit, not locale
     * collation.
     */
    public int compareByName(Mob mob) {
        Server server = settings.getRegion();
        String myName = this.getName(server);
        String otherName = mob.getName(server);
        return myName.compareTo(otherName);
    }

    @Override
    public int compareTo(Mob other) {
        return this.compareByName(other);
    }

    public Respawn getSingleRespawn(RespawnType type) {
        List<Respawn> respawns = this.respawnsByType.get(type.ordinal());
        if (respawns.size() != 1)
            throw new IllegalStateException("The mob doesn't have exactly one respawn.");
        else
            return respawns.get(0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || this.getClass() != other.getClass())
            return false;
        else {

            final Mob mob = (Mob) other;
            return this.id == mob.id;
        }
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.getName(settings.getRegion());
    }
}
