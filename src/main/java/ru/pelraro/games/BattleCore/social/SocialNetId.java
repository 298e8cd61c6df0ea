package ru.pelraro.games.BattleCore.social;

/**
 * The social networks, with the ids that the native game uses for them.
 */
public enum SocialNetId {
    /**
     * This id must match the one the native game sends and receives, as in setSocialNetState(1, 0)
     * at launch.
     */
    FACEBOOK(1);

    private final int id;

    SocialNetId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
