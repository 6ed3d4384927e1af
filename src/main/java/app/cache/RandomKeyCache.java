/*
 * Keeps one random hex key per integer type in a single shared instance and creates it lazily.
 * When getValue finds no key, it builds one and stores it through generate and put. Later calls
 * for the same type return that same string until generate or put replaces it.
 */
package app.cache;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class RandomKeyCache {

    private static final RandomKeyCache INSTANCE = new RandomKeyCache();
    private static final int KEY_LENGTH = 16;
    private HashMap<Integer, String> cache = new HashMap();

    private RandomKeyCache() {
    }

    public static RandomKeyCache getInstance() {
        return INSTANCE;
    }

    public String getValue(int sType) {
        // A type whose stored value is null, including one set to null through put, gets a new key
        // here.
        if (this.cache.get(sType) == null) {
            generate(sType);
        }
        return this.cache.get(sType);
    }

    public void generate(int sType) {
        put(generateKey(), sType);
    }

    public void put(String value, int sType) {
        this.cache.put(sType, value);
    }

    private String generateKey() {
        // The UUID string with its four hyphens removed is 32 hex digits.
        return padKey(UUID.randomUUID().toString().replace("-", ""));
    }

    // Left-pads shorter keys with zeros up to 16 characters.
    private String padKey(String source) {
        if (source.length() >= KEY_LENGTH) {
            return source;
        }
        return String.format(Locale.ENGLISH, "%16s", new Object[]{source}).replaceAll("\\s", "0");
    }
}
