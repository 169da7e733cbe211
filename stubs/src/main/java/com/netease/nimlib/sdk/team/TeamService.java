// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.team): team membership in the in-memory IM service.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/** Each call fails with code 404 for a team the stand-in does not know. */
public interface TeamService {
    InvocationFuture<Void> quitTeam(String tid);

    InvocationFuture<Void> addMembers(String tid, List<String> accounts);

    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);
}
