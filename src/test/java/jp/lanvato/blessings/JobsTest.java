/*
 * Runs the mod end to end through Main. start loads the mods once and builds one server from the
 * ids in stubs/advancements.txt. Each test then feeds lines through run and checks the chat lines
 * and attribute values recorded on a player. All tests share that server, so each one uses its own
 * player name to keep advancements and chat apart. Granting before or after join matters
 * throughout: advancements held at join are applied without any chat, while later ones wait for a
 * recalc or the periodic tick.
 */
package jp.lanvato.blessings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The jobs, through the stand-in server as the README starts it; each test has its own player. */
class JobsTest {
    /**
     * Advancement ids used by the tests; each must be listed in stubs/advancements.txt, because
     * grant throws for an id the server lacks.
     */
    static final String STONE = "minecraft:story/mine_stone";
    static final String IRON = "minecraft:story/smelt_iron";
    static final String SEED = "minecraft:husbandry/plant_seed";
    static final String FALL = "minecraft:adventure/fall_from_world_height";
    static final String DRAGON = "minecraft:end/kill_dragon";
    /**
     * Read once; its size is the expected reward-table size and debugcheck count, and the
     * debugcheck test builds a smaller server from it.
     */
    static List<String> ids;
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // The path is relative, so the tests must run with the project root as the working
        // directory.
        ids = Files.readAllLines(Path.of("stubs/advancements.txt"));
        server = Main.start(ids);
    }

    /**
     * Runs every line in order but returns only the last line's result, so the command whose
     * result is asserted must come last.
     */
    static int run(MinecraftServer on, String... lines) throws Exception {
        int result = 0;
        for (String line : lines) result = Main.run(on, line);
        return result;
    }

    /**
     * Throws IllegalArgumentException if no player of that name has joined this shared server.
     */
    static class_3222 player(String name) {
        return server.method_3760().byName(name);
    }

    /**
     * The attribute's base value, plus added amounts, then multiplied by each multiplying amount.
     */
    static double attribute(class_3222 p, class_1320 attribute) {
        return p.method_5996(attribute).value();
    }

    /**
     * Counts matching lines rather than testing presence, so an announcement repeated on a later
     * tick would count as 2.
     */
    static long count(List<String> chat, String part) {
        return chat.stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void rewardTableIsLoadedFromTheBundledFile() {
        // One table entry per id in the file, so the file and the bundled table must list the same
        // advancements.
        assertEquals(ids.size(), MaikuraBlessingsMod.REWARD_DATA.entries().size());
        RewardEntry dragon = MaikuraBlessingsMod.REWARD_DATA.get(class_2960.method_60654(DRAGON));
        assertEquals("エンドの解放", dragon.name);
        assertEquals(4, dragon.tier);
        // This 4.0 is the bonus that turns the base 20 into the 24.0 checked in the join and
        // respawn tests.
        assertEquals(4.0, dragon.rewards.get("max_health_bonus"));
        assertTrue(!dragon.flavor_text.isBlank());
    }

    @Test
    void joinAppliesModifiersSilently() throws Exception {
        // The grant comes before join, so the join handler alone must apply the bonuses.
        run(server, "grant Jo " + DRAGON, "join Jo");
        assertEquals(24.0, player("Jo").method_6063(), 1e-9);
        // Attack 1.1 is 10% over its base 1.0; speed 0.105 is 5% over its base 0.1.
        assertEquals(1.1, attribute(player("Jo"), class_5134.field_23721), 1e-9);
        assertEquals(0.105, attribute(player("Jo"), class_5134.field_23719), 1e-9);
        assertTrue(player("Jo").chat.isEmpty());
    }

    @Test
    void respawnedEntityGetsTheBlessingsBeforeAnyTick() throws Exception {
        run(server, "grant Re " + DRAGON, "join Re", "tick 100", "respawn Re");
        // After respawn, player() returns the new object, whose attributes start at base values;
        // with no tick in between, the 24.0 must come from the respawn handler.
        class_3222 p = player("Re");
        assertEquals(24.0, p.method_6063(), 1e-9);
        assertEquals(1.1, attribute(p, class_5134.field_23721), 1e-9);
        assertEquals(0.105, attribute(p, class_5134.field_23719), 1e-9);
        assertTrue(p.chat.isEmpty());
    }

    @Test
    void periodicRecalcAnnouncesNewRewardsOnceOnTheHundredthTick() throws Exception {
        run(server, "join Pe", "grant Pe " + STONE, "grant Pe " + DRAGON, "tick 99");
        class_3222 p = player("Pe");
        // 99 ticks after the grants is still one short of the recalc, so nothing is announced and
        // max health stays at 20.
        assertTrue(p.chat.isEmpty());
        assertEquals(20.0, p.method_6063(), 1e-9);
        // The first tick here is the 100th and announces; the next 100 ticks must not announce
        // again, which the counts of 1 check.
        run(server, "tick 1", "tick 100");
        assertEquals(1, count(p.chat, "§6[Maikura Blessings] §f石器時代 §7達成: §e最大HP §a+2"));
        assertEquals(1, count(p.chat, "§6[Maikura Blessings] §fエンドの解放 §e達成"));
        assertEquals(1, count(p.chat, MaikuraBlessingsMod.REWARD_DATA.get(class_2960.method_60654(DRAGON)).flavor_text));
        assertEquals(2, count(p.chat, "§8━━━━━━━━━━━━"));
        // 26 = 20 base + 2 from the stone reward + 4 from the dragon reward.
        assertEquals(26.0, p.method_6063(), 1e-9);
    }

    @Test
    void statusShowsTheTotalsInThreeLines() throws Exception {
        run(server, "grant St " + IRON, "join St", "St /maikurablessings status");
        List<String> chat = player("St").chat;
        assertEquals(3, chat.size());
        // Iron alone gives no HP and 5% attack, the same +5% that appears as 1.05 attack in the
        // recalc test.
        assertTrue(chat.get(0).contains("HP §c+0 §f/ 攻撃 §e+5%"));
    }

    @Test
    void recalcConfirmsAndAppliesTheNewBonus() throws Exception {
        // Iron is granted after join, so only the recalc command can apply it.
        run(server, "join Rc", "grant Rc " + IRON, "Rc /maikurablessings recalc");
        assertEquals(List.of("§6[Maikura Blessings] §fステータスを再計算しました。"), player("Rc").chat);
        // Base attack 1.0 raised by 5% gives 1.05.
        assertEquals(1.05, attribute(player("Rc"), class_5134.field_23721), 1e-9);
    }

    @Test
    void testlogAnnouncesEveryCompletedRewardAndReturnsTheCount() throws Exception {
        // run returns testlog's result, the count of completed rewards it announced: stone and
        // dragon, 2.
        int result = run(server, "grant Tl " + STONE, "grant Tl " + DRAGON, "join Tl", "Tl /maikurablessings testlog");
        List<String> chat = player("Tl").chat;
        assertEquals(2, result);
        assertEquals(1, count(chat, "石器時代 §7達成"));
        assertEquals(1, count(chat, "エンドの解放 §e達成"));
        assertEquals("§6[Maikura Blessings] §fテスト通知を表示しました: §e2件", chat.get(chat.size() - 1));
    }

    @Test
    void clearlogMakesTheNextPeriodicRecalcAnnounceCompletedRewardsOnce() throws Exception {
        // Both rewards are held at join, so the first 100 ticks announce nothing.
        run(server, "grant Cl " + STONE, "grant Cl " + DRAGON, "join Cl", "tick 100");
        class_3222 p = player("Cl");
        assertTrue(p.chat.isEmpty());
        // After clearlog, the first 100 ticks announce both rewards; the second 100 must not
        // repeat them.
        run(server, "Cl /maikurablessings clearlog", "tick 100", "tick 100");
        assertEquals(1, count(p.chat, "石器時代 §7達成"));
        assertEquals(1, count(p.chat, "エンドの解放 §e達成"));
    }

    @Test
    void compactGivesOneFeedbackLine() throws Exception {
        run(server, "grant Co " + STONE, "join Co", "Co /maikurablessings compact");
        // The stone reward alone gives HP+2; every other total prints as zero.
        assertEquals(List.of("§6[Maikura Blessings] §fHP+2 攻+0% 速+0% 作+0% / 空-0% 落-0% 火-0% 矢-0% / 水+0% 薬+0% XP+0%"), player("Co").chat);
    }

    @Test
    void debugcheckAndMissingidsOnAServerThatLacksAnId() throws Exception {
        // A second server without the dragon id; start does not rerun the mod entrypoints, but it
        // registers the commands again on this server's dispatcher.
        MinecraftServer lacking = Main.start(ids.stream().filter(id -> !id.equals(DRAGON)).toList());
        run(lacking, "grant Db " + STONE, "join Db");
        class_3222 p = lacking.method_3760().byName("Db");
        // debugcheck returns the number of registered rewards, 12 here, not the number present on
        // the server.
        assertEquals(ids.size(), run(lacking, "Db /maikurablessings debugcheck"));
        assertEquals(List.of("§6[Maikura Blessings Debug]", "§7登録済み報酬: §e12件", "§7ゲーム内に存在: §e11件",
                "§7ゲーム内に存在しないID: §c1件", "§7達成済み登録進捗: §a1件", "§7報酬あり達成済み: §a1件",
                "§7現在値: §fHP+2 攻+0% 速+0% 作+0% / 空-0% 落-0% 火-0% 矢-0% / 水+0% 薬+0% XP+0%",
                "§e/maikurablessings missingids §7でID確認できます。"), p.chat);
        // Cleared so that the next assertion sees only the missingids output.
        p.chat.clear();
        // missingids returns how many registered ids the server lacks: only the dragon.
        assertEquals(1, run(lacking, "Db /maikurablessings missingids"));
        assertEquals(List.of("§6[Maikura Blessings] §fゲーム内に存在しない登録ID:", "§c- " + DRAGON, "§c合計 1 件"), p.chat);
    }

    @Test
    void missingidsSaysNoneWhenTheServerHasEveryId() throws Exception {
        // Every registered id exists on the shared server, so missingids returns 0.
        assertEquals(0, run(server, "join Mi", "Mi /maikurablessings missingids"));
        assertEquals("§a未検出。登録IDは現在のMinecraft側に存在しています。", player("Mi").chat.get(1));
    }

    @Test
    void unearnedListsOnlyPresentIncompleteAdvancements() throws Exception {
        // Every id in the file exists on the server, so the count is all of them minus the one
        // stone grant.
        assertEquals(ids.size() - 1, run(server, "grant Un " + STONE, "join Un", "Un /maikurablessings unearned"));
        List<String> chat = player("Un").chat;
        assertTrue(chat.contains("§7- 金属を手に入れる §8(" + IRON + ")"));
        assertEquals(0, count(chat, STONE));
    }

    @Test
    void resetRemovesModifiersClampsHealthAndTheNextRecalcAnnouncesNothing() throws Exception {
        run(server, "grant Rs " + DRAGON, "join Rs");
        class_3222 p = player("Rs");
        // Health is raised to the dragon-boosted maximum of 24 before the reset.
        p.method_6033(24.0f);
        run(server, "Rs /maikurablessings reset");
        assertNull(p.method_5996(class_5134.field_23716).method_6199(BlessingManager.MAX_HEALTH_ID));
        assertNull(p.method_5996(class_5134.field_23721).method_6199(BlessingManager.ATTACK_ID));
        assertNull(p.method_5996(class_5134.field_23719).method_6199(BlessingManager.MOVE_ID));
        // This player's setHealth does not clamp, so the 20.0 shows that reset itself lowers
        // health to the new maximum.
        assertEquals(20.0f, p.method_6032());
        assertEquals(List.of("§6[Maikura Blessings] §f一時ステータスをリセットしました。再ログインかrecalcで復元されます。"), p.chat);
        run(server, "tick 100");
        // The tick adds no chat, so a reset does not make the held dragon reward count as new.
        assertEquals(1, p.chat.size());
    }

    @Test
    void repeatedRecalcsReplaceModifiersAndAZeroTotalLeavesNone() throws Exception {
        // Two recalcs in a row; adding a modifier whose id is already present throws, so recalc
        // must remove the old one first.
        run(server, "grant Rp " + STONE, "join Rp", "Rp /maikurablessings recalc", "Rp /maikurablessings recalc");
        class_3222 p = player("Rp");
        // 22 = 20 + 2, counted once despite the repeated recalcs.
        assertEquals(22.0, p.method_6063(), 1e-9);
        run(server, "revoke Rp " + STONE, "Rp /maikurablessings recalc");
        // With the total back to zero, the modifier is removed rather than left in place with an
        // amount of 0.
        assertNull(p.method_5996(class_5134.field_23716).method_6199(BlessingManager.MAX_HEALTH_ID));
    }

    @Test
    void numbersAreFormattedForThePlayer() throws Exception {
        run(server, "grant Nf " + STONE, "grant Nf " + SEED, "grant Nf " + FALL, "join Nf", "Nf /maikurablessings status", "Nf /maikurablessings testlog");
        class_3222 p = player("Nf");
        // The HP total of 2.5 shows as +3 in the status chat, whereas statusText below keeps +2.5.
        assertTrue(p.chat.get(0).contains("HP §c+3 "));
        // Fractional percentages keep their decimals: the fall reduction shows as -12.5%, not
        // rounded.
        assertTrue(p.chat.get(1).contains("空腹 §a-5% §f/ 落下 §b-12.5%"));
        assertEquals(1, count(p.chat, "洞窟と崖 §7達成: §e落下軽減 §a-12.5%"));
        String text = MaikuraBlessingsMod.BLESSINGS.statusText(p);
        assertTrue(text.startsWith("最大HP +2.5 / 攻撃力 +0% / 移動速度 +0% / 作業効率 +0% / 空腹減少 -5% / 落下軽減 -12.5%"), text);
    }
}
