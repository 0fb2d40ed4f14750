/*
 * Keeps the advancement reward table read from a JSON resource bundled in the jar, keyed by
 * identifier. load throws away the old contents and rebuilds the map, get looks up one entry, and
 * entries hands out the live map itself.
 */
package jp.lanvato.blessings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

public class RewardData {
    private static final Gson GSON = new Gson();
    private final Map<class_2960, RewardEntry> entries = new HashMap<>();

    public void load() {
        entries.clear();
        try (InputStream stream = RewardData.class.getResourceAsStream("/data/maikurablessings/advancement_rewards.json")) {
            // The exception is caught below and logged, so a missing resource leaves the table
            // empty rather than stopping startup.
            if (stream == null) {
                throw new IllegalStateException("advancement_rewards.json not found");
            }
            Type type = new TypeToken<Map<String, RewardEntry>>() {
            }.getType();
            Map<String, RewardEntry> raw = GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), type);
            // If Gson returns null for an empty document, or an id fails to parse, the catch logs
            // the error. Entries added before that point stay in the map. When two ids parse to
            // the same identifier, the later one wins.
            raw.forEach((id, entry) -> entries.put(class_2960.method_60654(id), entry));
        } catch (Exception e) {
            MaikuraBlessingsMod.LOGGER.error("Failed to load advancement rewards", e);
        }
        // Runs after a failure as well, so a count of 0 here points to a load problem.
        MaikuraBlessingsMod.LOGGER.info("Loaded {} Maikura Blessings reward entries", entries.size());
    }

    public RewardEntry get(class_2960 id) {
        // Returns null for any id that has no entry.
        return entries.get(id);
    }

    public Map<class_2960, RewardEntry> entries() {
        // Returns the internal map rather than a copy, so callers see every later load and can
        // change the table themselves.
        return entries;
    }
}
