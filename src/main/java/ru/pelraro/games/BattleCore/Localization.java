package ru.pelraro.games.BattleCore;

/**
 * The game's texts, kept by the native game.
 */
public class Localization {
    /**
     * lid is a text key such as LID.AndroidPermissions.header; this needs the game library loaded.
     */
    public static native String tr(String lid);
}
