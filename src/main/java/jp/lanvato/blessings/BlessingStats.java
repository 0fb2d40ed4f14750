/*
 * Holds eleven double bonus values, all starting at zero, that are accumulated per reward and per
 * player. add sums another instance into this one field by field, and isEmpty reports whether
 * every field is exactly zero.
 */
package jp.lanvato.blessings;

public class BlessingStats {
    public double maxHealthBonus;
    public double attackBonus;
    public double moveSpeedBonus;
    public double workSpeedBonus;
    public double hungerReduceBonus;
    public double fallResistBonus;
    public double fireResistBonus;
    public double projectileResistBonus;
    public double swimSpeedBonus;
    public double potionBonus;
    public double xpBonus;

    /**
     * Adds the other instance's values into this one and leaves the other unchanged; recalc relies
     * on this to build totals.
     */
    public void add(BlessingStats other) {
        this.maxHealthBonus += other.maxHealthBonus;
        this.attackBonus += other.attackBonus;
        this.moveSpeedBonus += other.moveSpeedBonus;
        this.workSpeedBonus += other.workSpeedBonus;
        this.hungerReduceBonus += other.hungerReduceBonus;
        this.fallResistBonus += other.fallResistBonus;
        this.fireResistBonus += other.fireResistBonus;
        this.projectileResistBonus += other.projectileResistBonus;
        this.swimSpeedBonus += other.swimSpeedBonus;
        this.potionBonus += other.potionBonus;
        this.xpBonus += other.xpBonus;
    }

    /**
     * Exact comparison with zero, so a tiny nonzero value still counts as non-empty and a negative
     * one does too.
     */
    public boolean isEmpty() {
        return maxHealthBonus == 0
                && attackBonus == 0
                && moveSpeedBonus == 0
                && workSpeedBonus == 0
                && hungerReduceBonus == 0
                && fallResistBonus == 0
                && fireResistBonus == 0
                && projectileResistBonus == 0
                && swimSpeedBonus == 0
                && potionBonus == 0
                && xpBonus == 0;
    }
}
