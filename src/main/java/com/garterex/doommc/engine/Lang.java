/*
 * Maps text keys to fixed Turkish, English, German and Spanish strings, held in a table built once
 * when the class loads. set picks a column index from the prefix of a language code, and get reads
 * that column for a key. Until set is called, get returns the English column.
 */
package com.garterex.doommc.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Language table of the HUD and game overlay texts: TR / EN / DE / ES.
 *
 * <p>The language follows the Minecraft language code passed to
 * {@link #set}; the default is English.</p>
 */
public final class Lang {
    private Lang() {}

    /**
     * Column positions in every row, matching the argument order of put. A new language needs a
     * constant here, an extra put argument in each row and a branch in set.
     */
    private static final int TR = 0, EN = 1, DE = 2, ES = 3;

    /**
     * volatile, so a language chosen by set on one thread is seen by later get calls on any other
     * thread.
     */
    private static volatile int current = EN;

    /**
     * Filled only by the static initializer and only read afterwards, so the unsynchronized
     * HashMap is never written after class loading.
     */
    private static final Map<String, String[]> TEXTS = new HashMap<>();

    /**
     * Each row holds exactly four strings in TR, EN, DE, ES order. Putting the same key again
     * replaces the earlier row.
     */
    private static void put(String k, String tr, String en, String de, String es) {
        TEXTS.put(k, new String[]{tr, en, de, es});
    }

    static {
        // HUD
        put("hud.health", "SAGLIK", "HEALTH", "LEBEN", "SALUD");
        put("hud.armor", "ZIRH", "ARMOR", "PANZER", "ARMADURA");
        put("hud.ammo", "MERMI", "AMMO", "MUNITION", "BALAS");
        put("hud.weapon", "SILAH", "WEAPON", "WAFFE", "ARMA");
        put("hud.kills", "OLDU", "KILLS", "KILLS", "BAJAS");
        put("wp.0", "TABANCA", "PISTOL", "PISTOLE", "PISTOLA");
        put("wp.1", "POMPALI", "SHOTGUN", "SCHROTFLINTE", "ESCOPETA");
        put("wp.2", "MAKINELI", "CHAINGUN", "MINIGUN", "AMETRALLADORA");

        // game messages
        put("msg.start", "SICAK ETTEN BASLAYALIM", "RIP AND TEAR", "AUF IN DEN KAMPF", "A POR ELLOS");
        put("msg.died", "OLDUN", "YOU DIED", "DU BIST TOT", "HAS MUERTO");
        put("msg.noammo", "MERMI YOK", "OUT OF AMMO", "KEINE MUNITION", "SIN BALAS");
        put("msg.nodoor", "BURADA ACILACAK BIRSEY YOK", "NOTHING TO OPEN HERE", "HIER IST NICHTS ZU OEFFNEN", "NADA QUE ABRIR AQUI");
        put("msg.health", "SAGLIK PAKETI", "MEDIKIT", "MEDIKIT", "BOTIQUIN");
        put("msg.ammo", "CEPHANE", "AMMO", "MUNITION", "MUNICION");
        put("msg.armor", "ZIRH", "ARMOR", "PANZERUNG", "ARMADURA");
        put("msg.shotgun", "POMPALI TUFEK!", "YOU GOT THE SHOTGUN!", "SCHROTFLINTE!", "ESCOPETA!");
        put("msg.chaingun", "MAKINELI!", "YOU GOT THE CHAINGUN!", "MINIGUN!", "AMETRALLADORA!");

        // overlays
        put("ov.dead", "OLDUN", "YOU DIED", "TOT", "MUERTO");
        put("ov.retry", "ENTER = TEKRAR DENE", "ENTER = TRY AGAIN", "ENTER = NOCHMAL", "ENTER = REINTENTAR");
        put("ov.leveldone", "BOLUM TAMAM", "LEVEL COMPLETE", "LEVEL GESCHAFFT", "NIVEL COMPLETADO");
        put("ov.killed", "OLDURULEN", "KILLS", "GETOETET", "BAJAS");
        put("ov.continue", "ENTER = DEVAM", "ENTER = CONTINUE", "ENTER = WEITER", "ENTER = SEGUIR");
        put("ov.win1", "CEHENNEM TEMIZ", "HELL IS CLEANSED", "HOELLE GESAEUBERT", "INFIERNO LIMPIO");
        put("ov.win2", "TEBRIKLER", "CONGRATULATIONS", "GLUECKWUNSCH", "FELICIDADES");
        put("ov.win3", "ENTER = BASTAN BASLA", "ENTER = PLAY AGAIN", "ENTER = NEUSTART", "ENTER = OTRA VEZ");
        put("ov.paused", "DURAKLATILDI", "PAUSED", "PAUSIERT", "PAUSADO");
        put("ov.paused2", "KUMANDAYLA SAG TIK = DEVAM",
            "RIGHT CLICK REMOTE = RESUME", "RECHTSKLICK = WEITER", "CLIC DERECHO = SEGUIR");

        // controls help
        put("t.help1", "FARE ILE NISAN AL    W/S ILERI GERI",
            "MOUSE TO AIM    W/S MOVE", "MAUS ZIELEN    W/S LAUFEN", "RATON APUNTA    W/S MUEVE");
        put("t.help2", "A/D YAN ADIM    SOL TIK ATES    SPACE KAPI",
            "A/D STRAFE    CLICK FIRE    SPACE DOOR", "A/D SEITWAERTS    KLICK FEUER    SPACE TUER", "A/D LADO    CLIC DISPARA    SPACE PUERTA");
        put("t.help3", "SHIFT KOS    1 2 3 SILAH    F10 CIKIS",
            "SHIFT RUN    1 2 3 WEAPON    F10 QUIT", "SHIFT RENNEN    1 2 3 WAFFE    F10 ENDE", "SHIFT CORRE    1 2 3 ARMA    F10 SALIR");
        put("t.start", "ENTER = BASLA", "ENTER = START", "ENTER = START", "ENTER = EMPEZAR");
    }

    /** Switches to the client's Minecraft language — "tr…" → TR, "de…" → DE, "es…" → ES, anything else (or null) EN. */
    public static void set(String mcCode) {
        // A null code falls back to English instead of failing on toLowerCase.
        if (mcCode == null) {
            current = EN;
            return;
        }
        // Only the first two letters matter, regardless of case. For example, "de_de" gives DE,
        // "TR_tr" gives TR, and "en_us" or "pt_br" give EN.
        String c = mcCode.toLowerCase();
        if (c.startsWith("tr")) current = TR;
        else if (c.startsWith("de")) current = DE;
        else if (c.startsWith("es")) current = ES;
        else current = EN;
    }

    /** A key's text in the current language; for an unknown key the key itself is returned. */
    public static String get(String key) {
        // A key with no row is shown as itself; for example, get("hud.fuel") returns "hud.fuel",
        // so a missing entry shows up on screen without throwing.
        String[] row = TEXTS.get(key);
        return row == null ? key : row[current];
    }
}
