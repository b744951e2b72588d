/*
 * Process-wide cache and writer for mob data. The first getInstance call reads every mob, respawn
 * and dead-mob row once and links them in memory. Respawns attach to their mobs, and each dead-mob
 * row is matched to its mob's respawn by type and map. After that, reads come from memory. Writes
 * that add or remove dead mobs or toggle favorites update both the objects and a writable database
 * handle kept open for the life of the store.
 */
package com.syrobex.mvp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrobex.mvp.App;
import com.syrobex.mvp.util.AppPrefs;
import com.syrobex.mvp.util.IterableSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// Stores and loads the mobs from the SQLite database
public class MobStore {
    /**
     * Kept sorted by expiry and handed out by reference through getDeadMobs, so holders see later
     * additions and removals.
     */
    private final IterableSparseArray<Mob> mobsById;
    private final List<DeadMob> deadMobs;
    private final SQLiteDatabase database;
    /**
     * Created lazily under the class lock held by getInstance.
     */
    private static MobStore instance;

    /**
     * The order matters: mobs load before respawns and respawns before dead mobs, because each
     * step looks up objects built by the step before it. Respawns and dead mobs are queried
     * ordered by map_id, so each mob's respawn lists follow map order.
     */
    private MobStore(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Load all mobs
        Cursor mobCursor = database.query("mob", MobContract.MobColumns.projection, null, null, null,
                null, null);
        IterableSparseArray<Mob> mobsById = readMobs(mobCursor);
        mobCursor.close();

        // Load all respawns and assign them to mobs
        Cursor respawnCursor = database.query("respawn", MobContract.RespawnColumns.projection, null,
                null, null, null, "map_id");
        loadRespawns(mobsById, respawnCursor);
        respawnCursor.close();

        // Load all dead mobs and assign them
        Cursor deadMobCursor = database.query("dead_mob", MobContract.DeadMobColumns.projection, null,
                null, null, null, "map_id");
        List<DeadMob> deadMobs = readDeadMobs(mobsById, deadMobCursor);
        deadMobCursor.close();

        // Collections.sort is stable, so dead mobs with equal expiry keep the map_id order of the
        // query.
        Collections.sort(deadMobs);

        database.close();

        this.mobsById = mobsById;
        this.deadMobs = deadMobs;
        // The read handle is already closed; this writable handle is kept for the inserts, updates
        // and deletes below.
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * The context matters only on the first call; later calls return the existing store whatever
     * context is passed.
     */
    public static synchronized MobStore getInstance(Context context) {
        if (instance == null) {
            instance = new MobStore(context);
        }
        return instance;
    }

    private static IterableSparseArray<Mob> readMobs(Cursor cursor) {
        IterableSparseArray<Mob> mobs = new IterableSparseArray<Mob>(cursor.getCount());
        while (cursor.moveToNext()) {
            Mob mob = new Mob(cursor);
            mobs.put(mob.getId(), mob);
        }
        return mobs;
    }

    /**
     * Column 2 is mob_id. Each respawn row must refer to a loaded mob, since the lookup result is
     * used directly.
     */
    private void loadRespawns(IterableSparseArray<Mob> mobs, Cursor cursor) {
        while (cursor.moveToNext()) {
            int mobId = cursor.getInt(2);
            Mob mob = mobs.get(mobId);
            mob.addRespawn(cursor);
        }
    }

    /**
     * Column 3 holds the RespawnType ordinal, so stored rows depend on the enum's order. Column 4
     * is the kill time handed to DeadMob.
     */
    private static List<DeadMob> readDeadMobs(IterableSparseArray<Mob> mobs, Cursor cursor) {
        List<DeadMob> deadMobs = new ArrayList<DeadMob>(cursor.getCount()+5);
        while (cursor.moveToNext()) {
            String mapId = cursor.getString(1);
            int mobId = cursor.getInt(2);
            RespawnType type = RespawnType.values()[cursor.getInt(3)];
            long dbId = cursor.getLong(0);
            Mob mob = mobs.get(mobId);
            Respawn respawn = mob.findRespawn(type, mapId);
            long time = cursor.getLong(4);
            DeadMob deadMob = new DeadMob(dbId, mob, respawn, time);
            deadMobs.add(deadMob);
        }
        return deadMobs;
    }

    /**
     * Inserts the row first to get its id, then adds the in-memory DeadMob and sorts again so the
     * list stays ordered by expiry.
     */
    public DeadMob addDeadMob(Mob mob, Respawn respawn, RespawnType type, long time) {
        ContentValues values = new ContentValues();
        values.put("map_id", respawn.getMapId());
        values.put("mob_id", mob.getId());
        values.put("type", type.ordinal());
        values.put("time", time);
        long dbId = database.insert("dead_mob", null, values);

        DeadMob deadMob = new DeadMob(dbId, mob, respawn, time);
        deadMobs.add(deadMob);
        Collections.sort(deadMobs);
        return deadMob;
    }

    public Mob getMobById(int mobId) {
        return mobsById.get(mobId);
    }

    public List<DeadMob> getDeadMobs() {
        return deadMobs;
    }

    /**
     * Drops the first in-memory entry with this row id, then deletes the row. The delete runs even
     * when no entry matched.
     */
    public void removeDeadMob(long dbId) {
        for (Iterator<DeadMob> iterator = deadMobs.iterator(); iterator.hasNext();) {
            DeadMob deadMob = iterator.next();
            if (deadMob.getId() == dbId) {
                iterator.remove();
                break;
            }
        }
        String[] whereArgs = { dbId+"" };
        database.delete("dead_mob", "_id = ?", whereArgs);
    }

    /**
     * Updates the object first, then the mob row whose _id matches, so screens and database both
     * show the new state.
     */
    public void setFavorite(Mob mob, boolean favorite) {
        mob.setFavorite(favorite);

        // Store in the database
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        String[] whereArgs = { mob.getId()+"" };
        database.update("mob", values, "_id = ?", whereArgs);
    }

    // Gets a list of the mobs that respawns in a particular type,
    // sorted alphabetically by the selected language
    public Mob[] getMobsWithRespawn(RespawnType type) {
        List<Mob> list = new ArrayList<Mob>();
        for (Mob mob : mobsById) {
            if (mob.hasRespawn(type)) {
                list.add(mob);
            }
        }

        // Mob.compareTo orders by name in the current region.
        Collections.sort(list);
        return list.toArray(new Mob[list.size()]);
    }

    public boolean hasFavorite() {
        for (Mob mob : mobsById) {
            if (mob.isFavorite()) {
                return true;
            }
        }
        return false;
    }

    public Mob[] getFavoriteMobs(RespawnType type) {
        List<Mob> list = new ArrayList<Mob>();
        for (Mob mob : mobsById) {
            if (mob.isFavorite() && mob.hasRespawn(type)) {
                list.add(mob);
            }
        }

        Collections.sort(list);
        return list.toArray(new Mob[list.size()]);
    }

    /**
     * Counts dead mobs whose alarm moment, computed by AppPrefs from expiry and endTime, has
     * already passed when this is called.
     */
    public int countRespawned() {
        long now = System.currentTimeMillis();

        int cnt = 0;
        for (Iterator<DeadMob> iterator = deadMobs.iterator();iterator.hasNext();) {
            DeadMob deadMob = iterator.next();
            AppPrefs settings = AppPrefs.getInstance(App.getInstance());
            long alarmTime = settings.computeAlarmTime(deadMob.getExpiry(),
                    deadMob.getEndTime());
            if (now >= alarmTime) {
                cnt++;
            }
        }
        return cnt;
    }
}
