/*
 * Pairs each refresh choice with a list index and an hour count; fromHours and fromIndex return
 * the constant with that exact value and fall back to EVERY_THREE_HOUR.
 */
package msa.apps.podcastplayer.model;

public enum  UpdateInterval {

    SYSTEM_DEFAULT(0, 24001),
    EVERY_HOUR(1, 1),
    EVERY_THREE_HOUR(2, 3),
    EVERY_HALF_DAY(3, 12),
    EVERY_DAY(4, 24),
    MANUALLY(5, 23999),
    NO_AUTO_CHECK(6, 24000);

    UpdateInterval(int index, int hours){

        this.hours = hours;
        this.index = index;
    }

    private int hours;
    private int index;

    /**
     * Example: fromHours(12) gives EVERY_HALF_DAY, while fromHours(6), which matches nothing,
     * gives EVERY_THREE_HOUR.
     */
    public static UpdateInterval fromHours(final int hours) {
        final UpdateInterval[] vals = UpdateInterval.values();
        for (int i = 0; i < vals.length; i++) {
            if (vals[i].getHours() == hours) {
                return vals[i];
            }
        }
        return UpdateInterval.EVERY_THREE_HOUR;
    }

    public static UpdateInterval fromIndex(final int index) {
        for (UpdateInterval it : UpdateInterval.values()) {
            if (it.getIndex() == index) {
                return it;
            }
        }
        return UpdateInterval.EVERY_THREE_HOUR;
    }

    public int getHours() {return this.hours;}
    public int getIndex() {return this.index;}
}
