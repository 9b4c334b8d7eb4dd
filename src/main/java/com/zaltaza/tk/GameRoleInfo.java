package com.zaltaza.tk;

import com.calvero.client.api.entity.RoleInfo;

/**
 * The game's current role, as Unity last sent it.
 */
public class GameRoleInfo extends RoleInfo {
    private static final GameRoleInfo INSTANCE = new GameRoleInfo();

    public static GameRoleInfo getInstance() {
        return INSTANCE;
    }
}
