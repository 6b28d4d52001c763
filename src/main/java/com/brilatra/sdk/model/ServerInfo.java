package com.brilatra.sdk.model;

/**
 * A game server that has been transferred; the login reply lists them.
 */
public class ServerInfo {
    private final String id;
    private final String name;

    /**
     * AccountManager.onLogin builds one of these for each entry of the reply's servers array.
     */
    public ServerInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
