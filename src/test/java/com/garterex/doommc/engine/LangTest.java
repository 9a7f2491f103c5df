/*
 * Checks that Lang.set picks a language from the prefix of a locale code in any case, falls back
 * to English for other codes and for null, and that Lang.get returns an unknown key unchanged.
 */
package com.garterex.doommc.engine;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LangTest {
    // Language by code prefix, anything else or null English; an unknown key shows itself.
    @Test
    void languageByCodePrefixAndUnknownKey() {
        String[][] cases = {{"tr_tr", "DURAKLATILDI"}, {"de_at", "PAUSIERT"}, {"es_mx", "PAUSADO"},
            {"en_us", "PAUSED"}, {"DE_DE", "PAUSIERT"}, {"fr_fr", "PAUSED"}, {"es_es", "PAUSADO"}, {null, "PAUSED"}};
        try {
            for (String[] c : cases) {
                Lang.set(c[0]);
                assertEquals(c[1], Lang.get("ov.paused"), c[0]);
            }
            assertEquals("no.such.key", Lang.get("no.such.key"));
        } finally {
            // Lang's language is static, so English is restored for any later test.
            Lang.set("en_us");
        }
    }
}
