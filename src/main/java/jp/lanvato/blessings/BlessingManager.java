/*
 * Keeps per-player blessing bonuses in step with which registered reward ids a player has
 * completed, and reports them in chat. recalc is the central path: it walks every entry in
 * RewardData, sums the stats of those whose lookup succeeds and whose progress passes the
 * method_740 check, and stores the total by UUID. It then turns three of the totals into attribute
 * modifiers. Two concurrent maps keyed by UUID are shared by every method: currentStats for the
 * last totals, and knownCompleted for the ids seen completed at the last recalc, which decides
 * what counts as newly earned. The debug and listing methods repeat the same lookup and check but
 * only print results.
 */
package jp.lanvato.blessings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

public class BlessingManager {
    /**
     * Fixed modifier ids in the "maikurablessings" namespace; each attribute carries at most one
     * modifier per id, so the same id finds the old modifier again for removal and replacement.
     */
    public static final class_2960 MAX_HEALTH_ID = class_2960.method_60655("maikurablessings", "max_health_bonus");
    public static final class_2960 ATTACK_ID = class_2960.method_60655("maikurablessings", "attack_bonus");
    public static final class_2960 MOVE_ID = class_2960.method_60655("maikurablessings", "move_speed_bonus");

    private final RewardData rewardData;
    /**
     * Last total computed by recalc for each UUID; cleared by reset.
     */
    private final Map<UUID, BlessingStats> currentStats = new ConcurrentHashMap<>();
    /**
     * Ids that passed the completion check at the last recalc. A missing key (never recalculated,
     * or reset) and an empty set behave differently in recalc: missing stays silent, empty
     * announces everything.
     */
    private final Map<UUID, Set<class_2960>> knownCompleted = new ConcurrentHashMap<>();

    public BlessingManager(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    /**
     * Falls back to a new all-zero BlessingStats without storing it, so changing the returned
     * object for an unknown player has no lasting effect.
     */
    public BlessingStats getStats(class_3222 player) {
        return currentStats.getOrDefault(player.method_5667(), new BlessingStats());
    }

    /**
     * Same as the four-argument form with notifyNewRewards false, so only the baseline is updated
     * and no reward messages go out.
     */
    public void recalc(class_3222 player, MinecraftServer server, boolean notify) {
        recalc(player, server, notify, false);
    }

    /**
     * Rebuilds the total from zero on every call instead of adjusting the previous one, so
     * removing an entry from RewardData or losing progress lowers the bonuses on the next call.
     */
    public void recalc(class_3222 player, MinecraftServer server, boolean notify, boolean notifyNewRewards) {
        BlessingStats total = new BlessingStats();
        Set<class_2960> completedNow = new HashSet<>();

        // Ids that the server lookup (method_12896) cannot resolve are skipped, so they add no
        // stats and never count as completed.
        rewardData.entries().forEach((id, entry) -> {
            class_8779 advancementEntry = server.method_3851().method_12896(id);
            if (advancementEntry == null) return;

            // Each passing id is added to completedNow even if its stats are all zero;
            // notifyReward later filters the empty ones.
            if (player.method_14236().method_12882(advancementEntry).method_740()) {
                completedNow.add(id);
                total.add(entry.toStats());
            }
        });

        UUID uuid = player.method_5667();
        Set<class_2960> known = knownCompleted.get(uuid);

        // A null set (first recalc for this UUID, or after reset) announces nothing and only
        // records the baseline. The comparison must run before the put below
        // overwrites it.
        if (notifyNewRewards && known != null) {
            for (class_2960 id : completedNow) {
                if (!known.contains(id)) {
                    notifyReward(player, id);
                }
            }
        }

        // The new set fully replaces the old one, so an id that no longer passes the check drops
        // out and would be announced again if it later passes.
        knownCompleted.put(uuid, completedNow);
        currentStats.put(uuid, total);
        // Modifiers are applied after the maps are updated; only max health, attack and move speed
        // become modifiers here, while the other eight fields are only stored and reported by this
        // class.
        applyAttributeModifiers(player, total);

        if (notify) {
            player.method_7353(class_2561.method_43470("§6[Maikura Blessings] §fステータスを再計算しました。"), false);
        }
    }

    /**
     * Announces every completed entry with non-empty stats, ignoring knownCompleted and leaving it
     * untouched, then reports and returns the number announced.
     */
    public int notifyCompletedRewards(class_3222 player, MinecraftServer server) {
        // One-element array because the lambda cannot reassign a local int.
        int[] count = {0};

        rewardData.entries().forEach((id, entry) -> {
            class_8779 advancementEntry = server.method_3851().method_12896(id);
            if (advancementEntry == null) return;

            if (player.method_14236().method_12882(advancementEntry).method_740()) {
                if (entry != null && !entry.toStats().isEmpty()) {
                    notifyReward(player, id);
                    count[0]++;
                }
            }
        });

        player.method_7353(class_2561.method_43470("§6[Maikura Blessings] §fテスト通知を表示しました: §e" + count[0] + "件"), false);
        return count[0];
    }

    /**
     * Stores an empty set rather than removing the key, so the next recalc with notifyNewRewards
     * sees a non-null baseline and announces every completed id, whereas reset would make it
     * silent.
     */
    public void clearKnownCompleted(class_3222 player) {
        knownCompleted.put(player.method_5667(), new HashSet<>());
        player.method_7353(class_2561.method_43470("§6[Maikura Blessings] §f通知履歴をリセットしました。次の再計算で達成済み進捗も通知対象になります。"), false);
    }

    /**
     * Read-only diagnostic: counts registered, resolvable, unresolvable, completed and
     * completed-with-stats entries, prints them with the compact status line, and returns the
     * registered count. For example, 10 entries with 2 unresolved give present 8 and
     * missingOnServer 2, and the missingids hint is printed.
     */
    public int debugCheck(class_3222 player, MinecraftServer server) {
        int registered = 0;
        int present = 0;
        int completed = 0;
        int completedWithRewards = 0;
        int missingOnServer = 0;

        for (Map.Entry<class_2960, RewardEntry> data : rewardData.entries().entrySet()) {
            registered++;

            class_8779 advancementEntry = server.method_3851().method_12896(data.getKey());
            if (advancementEntry == null) {
                missingOnServer++;
                continue;
            }

            present++;

            if (player.method_14236().method_12882(advancementEntry).method_740()) {
                completed++;
                RewardEntry entry = data.getValue();
                if (entry != null && !entry.toStats().isEmpty()) {
                    completedWithRewards++;
                }
            }
        }

        player.method_7353(class_2561.method_43470("§6[Maikura Blessings Debug]"), false);
        player.method_7353(class_2561.method_43470("§7登録済み報酬: §e" + registered + "件"), false);
        player.method_7353(class_2561.method_43470("§7ゲーム内に存在: §e" + present + "件"), false);
        player.method_7353(class_2561.method_43470("§7ゲーム内に存在しないID: §c" + missingOnServer + "件"), false);
        player.method_7353(class_2561.method_43470("§7達成済み登録進捗: §a" + completed + "件"), false);
        player.method_7353(class_2561.method_43470("§7報酬あり達成済み: §a" + completedWithRewards + "件"), false);
        player.method_7353(class_2561.method_43470("§7現在値: §f" + statusTextCompact(player)), false);

        if (missingOnServer > 0) {
            player.method_7353(class_2561.method_43470("§e/maikurablessings missingids §7でID確認できます。"), false);
        }

        return registered;
    }

    /**
     * Lists each registered id whose lookup returns null and returns how many there were; 0 prints
     * the all-found message instead of a total.
     */
    public int missingIds(class_3222 player, MinecraftServer server) {
        int count = 0;
        player.method_7353(class_2561.method_43470("§6[Maikura Blessings] §fゲーム内に存在しない登録ID:"), false);

        for (Map.Entry<class_2960, RewardEntry> data : rewardData.entries().entrySet()) {
            class_8779 advancementEntry = server.method_3851().method_12896(data.getKey());
            if (advancementEntry == null) {
                player.method_7353(class_2561.method_43470("§c- " + data.getKey()), false);
                count++;
            }
        }

        if (count == 0) {
            player.method_7353(class_2561.method_43470("§a未検出。登録IDは現在のMinecraft側に存在しています。"), false);
        } else {
            player.method_7353(class_2561.method_43470("§c合計 " + count + " 件"), false);
        }

        return count;
    }

    /**
     * Lists resolvable entries that fail the completion check; unresolvable ids are skipped rather
     * than counted.
     */
    public int unearned(class_3222 player, MinecraftServer server) {
        int count = 0;
        player.method_7353(class_2561.method_43470("§6[Maikura Blessings] §f未達成の登録進捗:"), false);

        for (Map.Entry<class_2960, RewardEntry> data : rewardData.entries().entrySet()) {
            class_8779 advancementEntry = server.method_3851().method_12896(data.getKey());
            if (advancementEntry == null) continue;

            if (!player.method_14236().method_12882(advancementEntry).method_740()) {
                RewardEntry entry = data.getValue();
                // A null entry, or one with a null or blank name, is shown by its id alone.
                String name = entry != null && entry.name != null && !entry.name.isBlank()
                        ? entry.name
                        : data.getKey().toString();

                player.method_7353(class_2561.method_43470("§7- " + name + " §8(" + data.getKey() + ")"), false);
                count++;

                // Stops after the 40th line, so the return value is at most 40 even when more
                // entries are unearned.
                if (count >= 40) {
                    player.method_7353(class_2561.method_43470("§8...多いため40件で省略"), false);
                    break;
                }
            }
        }

        if (count == 0) {
            player.method_7353(class_2561.method_43470("§a登録済み進捗はすべて達成済みです。"), false);
        }

        return count;
    }

    /**
     * Prints the reward message for one id. Ids that are not in RewardData, or whose stats are all
     * zero, print nothing, which is what lets recalc pass every new id without filtering.
     */
    public void notifyReward(class_3222 player, class_2960 advancementId) {
        RewardEntry entry = rewardData.get(advancementId);
        if (entry == null || entry.toStats().isEmpty()) return;

        // Tier 3 and above gets a framed block with optional flavor text and one line per reward;
        // lower tiers get a single line with rewards joined by " / ".
        if (entry.tier >= 3) {
            player.method_7353(class_2561.method_43470("§8━━━━━━━━━━━━"), false);
            player.method_7353(class_2561.method_43470("§6[Maikura Blessings] §f" + entry.name + " §e達成"), false);

            if (entry.flavor_text != null && !entry.flavor_text.isBlank()) {
                player.method_7353(class_2561.method_43470("§7" + entry.flavor_text), false);
            }

            entry.rewards.forEach((key, value) -> {
                player.method_7353(class_2561.method_43470("§7- " + displayName(key) + " §a" + signedValue(key, value)), false);
            });

            player.method_7353(class_2561.method_43470("§8━━━━━━━━━━━━"), false);
        } else {
            StringBuilder line = new StringBuilder("§6[Maikura Blessings] §f" + entry.name + " §7達成: ");
            // Array flag so the lambda can mark that the first reward has been written and put
            // separators only between items.
            boolean[] first = {true};
            entry.rewards.forEach((key, value) -> {
                if (!first[0]) line.append("§7 / ");
                line.append("§e").append(displayName(key)).append(" §a").append(signedValue(key, value));
                first[0] = false;
            });
            player.method_7353(class_2561.method_43470(line.toString()), false);
        }
    }

    /**
     * Drops both maps' entries for this UUID, so the next recalc records a silent baseline, and
     * removes all three modifiers without recomputing anything.
     */
    public void reset(class_3222 player) {
        currentStats.remove(player.method_5667());
        knownCompleted.remove(player.method_5667());

        removeModifier(player.method_5996(class_5134.field_23716), MAX_HEALTH_ID);
        removeModifier(player.method_5996(class_5134.field_23721), ATTACK_ID);
        removeModifier(player.method_5996(class_5134.field_23719), MOVE_ID);

        // Removing the max-health modifier can leave method_6032 above method_6063, so it is
        // clamped down to that value.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }

    /**
     * Long single-line form using fmt and pct, so max health keeps one decimal (2.5 stays "2.5")
     * while whole numbers lose ".0".
     */
    public String statusText(class_3222 player) {
        BlessingStats s = getStats(player);
        return "最大HP +" + fmt(s.maxHealthBonus)
                + " / 攻撃力 +" + pct(s.attackBonus)
                + " / 移動速度 +" + pct(s.moveSpeedBonus)
                + " / 作業効率 +" + pct(s.workSpeedBonus)
                + " / 空腹減少 -" + pct(s.hungerReduceBonus)
                + " / 落下軽減 -" + pct(s.fallResistBonus)
                + " / 火炎軽減 -" + pct(s.fireResistBonus)
                + " / 飛び道具軽減 -" + pct(s.projectileResistBonus)
                + " / 水中移動 +" + pct(s.swimSpeedBonus)
                + " / ポーション +" + pct(s.potionBonus)
                + " / 経験値 +" + pct(s.xpBonus);
    }

    /**
     * Three chat lines for sendStatus; max health goes through fmt0 and is rounded to an integer,
     * so 2.5 shows as "3".
     */
    public List<class_2561> statusLines(class_3222 player) {
        BlessingStats s = getStats(player);
        List<class_2561> lines = new ArrayList<>();

        lines.add(class_2561.method_43470("§6[Maikura Blessings] §fHP §c+" + fmt0(s.maxHealthBonus)
                + " §f/ 攻撃 §e+" + pct1(s.attackBonus)
                + " §f/ 移動 §b+" + pct1(s.moveSpeedBonus)
                + " §f/ 作業 §a+" + pct1(s.workSpeedBonus)));

        lines.add(class_2561.method_43470("§6[Maikura Blessings] §f空腹 §a-" + pct1(s.hungerReduceBonus)
                + " §f/ 落下 §b-" + pct1(s.fallResistBonus)
                + " §f/ 火炎 §c-" + pct1(s.fireResistBonus)
                + " §f/ 矢弾 §e-" + pct1(s.projectileResistBonus)));

        lines.add(class_2561.method_43470("§6[Maikura Blessings] §f水中 §b+" + pct1(s.swimSpeedBonus)
                + " §f/ ポーション §d+" + pct1(s.potionBonus)
                + " §f/ 経験値 §a+" + pct1(s.xpBonus)));

        return lines;
    }

    public void sendStatus(class_3222 player) {
        for (class_2561 line : statusLines(player)) {
            player.method_7353(line, false);
        }
    }

    /**
     * Short form used by debugCheck; same rounding as statusLines.
     */
    public String statusTextCompact(class_3222 player) {
        BlessingStats s = getStats(player);
        return "HP+" + fmt0(s.maxHealthBonus)
                + " 攻+" + pct1(s.attackBonus)
                + " 速+" + pct1(s.moveSpeedBonus)
                + " 作+" + pct1(s.workSpeedBonus)
                + " / 空-" + pct1(s.hungerReduceBonus)
                + " 落-" + pct1(s.fallResistBonus)
                + " 火-" + pct1(s.fireResistBonus)
                + " 矢-" + pct1(s.projectileResistBonus)
                + " / 水+" + pct1(s.swimSpeedBonus)
                + " 薬+" + pct1(s.potionBonus)
                + " XP+" + pct1(s.xpBonus);
    }

    /**
     * Max health uses the field_6328 operation and attack and move speed use field_6331; each call
     * replaces the previous modifier under the same id.
     */
    private void applyAttributeModifiers(class_3222 player, BlessingStats stats) {
        applyValue(player.method_5996(class_5134.field_23716), MAX_HEALTH_ID, stats.maxHealthBonus);
        applyMultipliedTotal(player.method_5996(class_5134.field_23721), ATTACK_ID, stats.attackBonus);
        applyMultipliedTotal(player.method_5996(class_5134.field_23719), MOVE_ID, stats.moveSpeedBonus);

        // Lowering the max-health bonus can leave method_6032 above method_6063, so it is clamped
        // down to that value.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }

    /**
     * Replaces the modifier under id with one using operation field_6328; a null attribute
     * instance is ignored.
     */
    private void applyValue(class_1324 instance, class_2960 id, double amount) {
        if (instance == null) return;
        // Removal first keeps one modifier per id holding the latest amount instead of keeping an
        // outdated one.
        removeModifier(instance, id);
        // A total of exactly zero leaves no modifier at all rather than a zero-valued one.
        if (amount != 0.0) {
            instance.method_26837(new class_1322(
                    id,
                    amount,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    /**
     * Same remove-then-add sequence as applyValue but with operation field_6331.
     */
    private void applyMultipliedTotal(class_1324 instance, class_2960 id, double amount) {
        if (instance == null) return;
        removeModifier(instance, id);
        if (amount != 0.0) {
            instance.method_26837(new class_1322(
                    id,
                    amount,
                    class_1322.class_1323.field_6331
            ));
        }
    }

    /**
     * Looks the id up with method_6199 first and calls method_6200 only when something is found.
     */
    private void removeModifier(class_1324 instance, class_2960 id) {
        if (instance == null) return;
        if (instance.method_6199(id) != null) {
            instance.method_6200(id);
        }
    }

    /**
     * Max health is shown as a plain number, every other key as a percentage; reduction keys get
     * "-" instead of "+". For example, ("fall_resist_bonus", 0.1) gives "-10%".
     */
    private String signedValue(String key, double value) {
        if (key.equals("max_health_bonus")) {
            return "+" + fmt(value);
        }
        String sign = isReduction(key) ? "-" : "+";
        return sign + pct(value);
    }

    /**
     * The four keys whose bonus is shown with a minus sign as a reduction.
     */
    private boolean isReduction(String key) {
        return key.equals("hunger_reduce_bonus")
                || key.equals("fall_resist_bonus")
                || key.equals("fire_resist_bonus")
                || key.equals("projectile_resist_bonus");
    }

    /**
     * Unknown keys are shown unchanged, so a new reward key still prints, just untranslated.
     */
    private String displayName(String key) {
        return switch (key) {
            case "max_health_bonus" -> "最大HP";
            case "attack_bonus" -> "攻撃力";
            case "move_speed_bonus" -> "移動速度";
            case "work_speed_bonus" -> "作業効率";
            case "hunger_reduce_bonus" -> "空腹減少";
            case "fall_resist_bonus" -> "落下軽減";
            case "fire_resist_bonus" -> "火炎軽減";
            case "projectile_resist_bonus" -> "飛び道具耐性";
            case "swim_speed_bonus" -> "水中移動";
            case "potion_bonus" -> "ポーション";
            case "xp_bonus" -> "経験値";
            default -> key;
        };
    }

    /**
     * Scales a fraction to percent; 0.125 becomes 12.5 and prints "12.5%".
     */
    private String pct1(double v) {
        return fmt1(v * 100.0) + "%";
    }

    private String fmt1(double v) {
        // Locale.ROOT keeps '.' as the decimal mark so the regex that strips a trailing ".0"
        // matches; 3.0 gives "3".
        return String.format(Locale.ROOT, "%.1f", v).replaceAll("\\.0$", "");
    }

    /**
     * Rounds to a whole number; 19.6 gives "20".
     */
    private String fmt0(double v) {
        return String.format(Locale.ROOT, "%.0f", v);
    }

    /**
     * Same as pct1; 0.15 scales to 15.000000000000002, which rounds to "15.0", is stripped to "15"
     * and prints "15%".
     */
    private String pct(double v) {
        return fmt(v * 100.0) + "%";
    }

    /**
     * One decimal, with ".0" dropped, so 2.0 prints "2" and 2.25 prints "2.3".
     */
    private String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v).replaceAll("\\.0$", "");
    }
}
