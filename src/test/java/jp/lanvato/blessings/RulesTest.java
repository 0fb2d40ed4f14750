/*
 * Checks the stat rules without a server: toStats reads only known reward keys, and add sums field
 * by field, so opposite bonuses cancel out to empty.
 */
package jp.lanvato.blessings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void toStatsCountsMissingKeysAsZeroAndIgnoresUnknownOnes() {
        assertTrue(new RewardEntry().toStats().isEmpty());
        RewardEntry entry = new RewardEntry();
        entry.rewards = Map.of("attack_bonus", 1.5, "unknown_bonus", 9.0);
        BlessingStats stats = entry.toStats();
        assertEquals(1.5, stats.attackBonus);
        // Zeroing the one known field leaves the stats empty, which shows that the 9.0 under the
        // unknown key was dropped.
        stats.attackBonus = 0;
        assertTrue(stats.isEmpty());
    }

    @Test
    void addSumsEachFieldAndOppositeEntriesAreEmpty() {
        BlessingStats total = new BlessingStats();
        BlessingStats up = new BlessingStats();
        up.xpBonus = 0.25;
        BlessingStats down = new BlessingStats();
        down.xpBonus = -0.25;
        total.add(up);
        assertEquals(0.25, total.xpBonus);
        assertFalse(total.isEmpty());
        // 0.25 plus -0.25 is exactly 0.0.
        total.add(down);
        assertTrue(total.isEmpty());
    }
}
