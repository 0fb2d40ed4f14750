/*
 * Holds one reward entry as Gson fills it from the JSON. toStats copies the known keys of rewards
 * into a BlessingStats.
 */
package jp.lanvato.blessings;

import java.util.Map;

public class RewardEntry {
    public String name = "";
    public String category = "";
    public int tier = 0;
    public String description = "";
    public String flavor_text = "";
    /**
     * Left null when the JSON has no rewards object. The other fields keep their initialisers when
     * they are absent.
     */
    public Map<String, Double> rewards;

    public BlessingStats toStats() {
        BlessingStats s = new BlessingStats();
        if (rewards == null) {
            // With no rewards map, the BlessingStats comes back exactly as its constructor left
            // it.
            return s;
        }
        // Each key that is absent gives 0.0. For example, {"attack_bonus": 2.0} sets only
        // attackBonus to 2.0, and keys not listed below are ignored.
        s.maxHealthBonus = rewards.getOrDefault("max_health_bonus", 0.0);
        s.attackBonus = rewards.getOrDefault("attack_bonus", 0.0);
        s.moveSpeedBonus = rewards.getOrDefault("move_speed_bonus", 0.0);
        s.workSpeedBonus = rewards.getOrDefault("work_speed_bonus", 0.0);
        s.hungerReduceBonus = rewards.getOrDefault("hunger_reduce_bonus", 0.0);
        s.fallResistBonus = rewards.getOrDefault("fall_resist_bonus", 0.0);
        s.fireResistBonus = rewards.getOrDefault("fire_resist_bonus", 0.0);
        s.projectileResistBonus = rewards.getOrDefault("projectile_resist_bonus", 0.0);
        s.swimSpeedBonus = rewards.getOrDefault("swim_speed_bonus", 0.0);
        s.potionBonus = rewards.getOrDefault("potion_bonus", 0.0);
        s.xpBonus = rewards.getOrDefault("xp_bonus", 0.0);
        return s;
    }
}
