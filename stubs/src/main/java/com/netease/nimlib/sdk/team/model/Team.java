// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.team.model): a team as held by the in-memory IM service.
package com.netease.nimlib.sdk.team.model;

public interface Team {
    String getName();

    /** Whether the signed-in account is a member now. */
    boolean isMyTeam();
}
