// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.cache): team lookup, answered from the in-memory IM service.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /** null for a team the IM service does not know. */
    public Team getTeamById(String tid) {
        return ImStandIn.team(tid);
    }
}
