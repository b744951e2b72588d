/*
 * A recorded kill of a mob at one respawn location, with its database row id and the time its
 * respawn window opens. The window opens at kill time plus delay1 and closes delay2 later, and
 * instances sort by the opening time. Equality covers mob, respawn and expiry but not the row id,
 * so two rows with identical values compare equal.
 */
package com.syrobex.mvp.data;

public class DeadMob implements Comparable<DeadMob> {

    private final long id;
    private final Mob mob;
    private final Respawn respawn;
    private final long expiry;

    DeadMob(long id, Mob mob, Respawn respawn, long time) {

        this.id = id;
        this.mob = mob;
        this.respawn = respawn;
        this.expiry = time + respawn.getDelay1();
    }

    /**
     * Compares explicitly instead of subtracting, which avoids overflow when the long difference
     * is narrowed to int.
     */
    public int compareExpiry(DeadMob deadMob) {
        if (expiry < deadMob.expiry)
            return -1;
        return expiry == deadMob.expiry ? 0 : 1;
    }

    public long getId() {
        return id;
    }

    public Mob getMob() {
        return mob;
    }

    public Respawn getRespawn() {
        return respawn;
    }

    @Override
    public int compareTo(DeadMob deadMob) {

        return this.compareExpiry(deadMob);
    }

    public long getExpiry() {
        return expiry;
    }

    public long getEndTime() {
        return expiry + respawn.getDelay2();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || this.getClass() != object.getClass())
            return false;
        else {

            final DeadMob deadMob = (DeadMob) object;
            return this.expiry == deadMob.expiry && this.mob.equals(deadMob.mob)
                    && this.respawn.equals(deadMob.respawn);
        }
    }

    @Override
    public int hashCode() {

        int result = this.mob.hashCode();
        result = 31 * result + this.respawn.hashCode();
        result = 31 * result + (int) (this.expiry ^ this.expiry >>> 32);
        return result;
    }

    @Override
    public String toString() {
        return this.mob.toString();
    }
}
