/*
 * Tests achievements and leaderboards against the backend. It covers the app's definitions read
 * from the dashboard, per-user progress, setting scores, ranks, member lists and how rows mark
 * friends and Facebook friends. The older list and action classes are held to the same results, to
 * calling their target on failure and to leaving a board's members as they were. Because other
 * users share the boards, ranks are compared as differences, or against the first returned row,
 * rather than as absolute numbers. names and members turn apps and rows into lists of member ids,
 * so row order can be compared directly.
 */
package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Achievements and leaderboards. Scores here sit in bands no other test reaches, so ranks among a
 * test's own users hold whatever the other tests scored.
 */
public class ScoreTest extends BackendTest
{
	@Test
	public void appAchievementsComeFromTheDashboard()
	{
		LorbetoApp app = newApp();
		assertEquals(StatusCodes.SUCCESS, app.getAchievements().get().sync(null));
		// Definitions are keyed by id, while getName gives the name used when setting progress.
		AppAchievement collector = app.getAchievements().get("a2");
		assertEquals("collector", collector.getName());
		assertEquals("Collector", collector.getTitle());
		assertEquals("app1", collector.getApp_id());
		assertTrue(collector.getHidden());
		// The update time is read as a Date and must keep its exact milliseconds.
		assertEquals(1700000100000L, collector.getUpdated_at().getTime());
		assertFalse(app.getAchievements().get("a1").getHidden());
	}

	@Test
	public void progressIsSetAndReadPerUser()
	{
		LorbetoApp app = signedUpApp();
		UserAchievementMap achievements = app.getUser().achievements();
		assertEquals(StatusCodes.SUCCESS, achievements.set("first_win", 50.0).sync(null));
		// A second set for the same name overwrites the first value, so one entry remains, holding
		// 75.
		assertEquals(StatusCodes.SUCCESS, achievements.set("first_win", 75.0).sync(null));
		assertEquals(StatusCodes.SUCCESS, achievements.get().sync(null));
		assertEquals(1, achievements.size());
		assertEquals(75.0, achievements.findAchievement("first_win").getProgress(), 0);
		// findAchievement returns null for an achievement on which this user has no progress.
		assertNull(achievements.findAchievement("collector"));

		LorbetoApp other = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, other.getUser().achievements().get().sync(null));
		// Progress belongs to each user, so a new user's map comes back empty.
		assertTrue(other.getUser().achievements().isEmpty());
	}

	@Test
	public void refusedProgressAndScoresCarryTheirCodes()
	{
		LorbetoApp app = signedUpApp();
		// An unknown achievement name and a progress value outside the accepted range each fail
		// with their own code.
		assertEquals(StatusCodes.ACHIEVE_BAD_NAME, app.getUser().achievements().set("no_such", 10.0).sync(null));
		assertEquals(StatusCodes.ACHIEVE_INVALID_RANGE, app.getUser().achievements().set("first_win", 150.0).sync(null));
		assertEquals(StatusCodes.LEADERBOARD_BAD_NAME, new Leaderboard(app, "no_such").setUserScore(1).sync(null));
		// A range whose start, 3, is past its end, 1, is refused.
		assertEquals(StatusCodes.LEADERBOARD_INVALID_RANGE, new Leaderboard(app, "high_score").getMembsGivenRange(3, 1).sync(null));
	}

	@Test
	public void olderListActionsFillTheAppsAchievementsAndLeaderboards()
	{
		LorbetoApp app = newApp();
		// The older list actions fill the same app maps that the newer calls use.
		assertEquals(StatusCodes.SUCCESS, new AppAchievementList(app).get().sync(null));
		assertEquals(1700000100000L, app.getAchievements().get("a2").getUpdated_at().getTime());
		assertEquals(StatusCodes.SUCCESS, new LeaderboardList(app).get().sync(null));
		assertEquals("fastest", app.getLeaderboards().get("l2").getName());
	}

	@Test
	public void olderActionsTellTheTargetOfAFailureAndKeepTheMembers()
	{
		// The backend refuses this app with APP_DASHBOARD_VERSION_INVALID for the values it was
		// constructed with.
		LorbetoApp stale = new LorbetoApp("key-" + UUID.randomUUID(), 0, 1.0f, activity);
		LorbetoApp app = newApp();
		Leaderboard board = new Leaderboard(app, "high_score");
		// One member is put in beforehand, so the final size check shows that none of the four
		// failures cleared the list.
		board.getMembers().add(new LeaderboardMember());
		AtomicInteger told = new AtomicInteger();
		assertEquals(StatusCodes.APP_DASHBOARD_VERSION_INVALID, new AppAchievementList(stale).get().sync(action -> told.incrementAndGet()));
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, new UserAchievementList(app).get().sync(action -> told.incrementAndGet()));
		// The range in this path runs from 3 down to 1, which gives the invalid-range code seen
		// above.
		assertEquals(StatusCodes.LEADERBOARD_INVALID_RANGE, new ActionLeaderboardMemberListGet(app, board, "/high_score/3/1").sync(action -> told.incrementAndGet()));
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, new ActionUserRankOnLeaderboard(app, board, "/high_score/rank").sync(action -> told.incrementAndGet()));
		assertEquals(4, told.get());
		assertEquals(1, board.getMembers().size());
	}

	@Test
	public void olderMemberAndRankActionsKeepTheirRowsInTheLeaderboard()
	{
		LorbetoApp app = signedUpApp();
		Leaderboard board = new Leaderboard(app, "fastest");
		// A user who has no score yet still gets a row with score 0.
		assertEquals(StatusCodes.SUCCESS, new ActionUserRankOnLeaderboard(app, board, "/fastest/rank").sync(null));
		assertEquals(0, board.getMembers().get(0).getScore());
		assertEquals(StatusCodes.SUCCESS, board.setUserScore(-5000000).sync(null));
		// The one-argument setUserScore uses the board's own name. After it, the centered path
		// returns just this user, and the member list replaces the earlier rank row.
		assertEquals(StatusCodes.SUCCESS, new ActionLeaderboardMemberListGet(app, board, "/fastest/0/centered").sync(null));
		assertEquals(names(app), members(board));
		assertEquals(-5000000, board.getMembers().get(0).getScore());
	}

	/** The stand-in writes progress as a double; another server may write 100 for 100.0. */
	@Test
	public void wholeNumberProgressIsRead()
	{
		LorbetoApp app = newApp();
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("achievement_name", "first_win");
		entry.put("progress", 100);
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("achievements_progress", new ArrayList<Object>(Arrays.asList(entry)));
		// Both the current achievements get action and the older UserAchievementList must read an
		// integer 100 as 100.0.
		for (LorbetoActionBase action : Arrays.asList(app.getUser().achievements().get(), new UserAchievementList(app).get()))
		{
			// Cleared before each pass, so a value read by the first action cannot satisfy the
			// check on the second.
			app.getUser().achievements().clear();
			// Passes a hand-built response body straight into the response handler, with no
			// request sent.
			new LorbetoHttpProduct(app, action).onResponse(new LorbetoHttpResponse(null, body));
			assertEquals(100.0, app.getUser().achievements().findAchievement("first_win").getProgress(), 0);
		}
	}

	@Test
	public void leaderboardsComeFromTheDashboard()
	{
		LorbetoApp app = newApp();
		assertEquals(StatusCodes.SUCCESS, app.getLeaderboards().get().sync(null));
		Leaderboard fastest = app.getLeaderboards().get("l2");
		assertEquals("fastest", fastest.getName());
		assertEquals("Fewest seconds", fastest.getDescription());
		// fastest is marked reverse and high_score is not. That mark decides which way the ranking
		// test below expects the order to run.
		assertTrue(fastest.getReverseMark());
		assertFalse(app.getLeaderboards().get("l1").getReverseMark());
		assertEquals(1700000000, fastest.getCreatedAt());
	}

	@Test
	public void scoresRankBestFirstAndReverseTurnsTheOrder()
	{
		LorbetoApp slow = signedUpApp();
		LorbetoApp quick = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, slow.getLeaderboards().get().sync(null));
		Leaderboard fastest = slow.getLeaderboards().get("l2");
		assertEquals(StatusCodes.SUCCESS, fastest.setUserScore(-1000007).sync(null));
		assertEquals(StatusCodes.SUCCESS, new Leaderboard(slow).setUserScore("high_score", -1000007).sync(null));
		assertEquals(StatusCodes.SUCCESS, new Leaderboard(quick).setUserScore("fastest", -1000009).sync(null));
		assertEquals(StatusCodes.SUCCESS, new Leaderboard(quick).setUserScore("high_score", -1000009).sync(null));

		// slow scores -1000007 and quick scores -1000009. On the reversed board the lower score
		// ranks first, so quick is one rank ahead (difference -1). On high_score quick is one
		// behind (difference +1).
		assertEquals(-1, rank(quick, "fastest") - rank(slow, "fastest"));
		assertEquals(1, rank(quick, "high_score") - rank(slow, "high_score"));
	}

	private static int rank(LorbetoApp app, String board)
	{
		Leaderboard leaderboard = new Leaderboard(app, board);
		assertEquals(StatusCodes.SUCCESS, leaderboard.getUserRank().sync(null));
		// A fresh Leaderboard is built for each call, so the user's rank row is at index 0.
		return leaderboard.getMembers().get(0).getRank();
	}

	@Test
	public void userRankHoldsRankAndScoreAndZerosWithoutScore()
	{
		LorbetoApp app = signedUpApp();
		Leaderboard board = new Leaderboard(app, "high_score");
		assertEquals(StatusCodes.SUCCESS, board.getUserRank().sync(null));
		LeaderboardMember none = board.getMembers().get(0);
		// With no score the user's row carries the username as member id, with rank 0 and score 0.
		assertEquals(app.getUser().getName(), none.getMemberId());
		assertEquals(0, none.getRank());
		assertEquals(0, none.getScore());

		assertEquals(StatusCodes.SUCCESS, board.setUserScore(2000000000).sync(null));
		AtomicBoolean done = new AtomicBoolean();
		board.getUserRank().async(action -> done.set(true));
		await(done);
		// Rows from rank calls are added after the earlier ones, so this answer is read at index
		// 2. 2000000000 puts the user at rank 1.
		LeaderboardMember ranked = board.getMembers().get(2);
		assertEquals(2000000000, ranked.getScore());
		assertEquals(1, ranked.getRank());
	}

	@Test
	public void membersComeRankedFromTheScoresUsersSet()
	{
		LorbetoApp[] apps = { signedUpApp(), signedUpApp(), signedUpApp() };
		for (int i = 0; i < apps.length; i++)
		{
			// The scores are -2000000, -1999999 and -1999998. On the reversed board they rank in
			// app order, lowest first.
			assertEquals(StatusCodes.SUCCESS, new Leaderboard(apps[i], "fastest").setUserScore(-2000000 + i).sync(null));
		}
		Leaderboard board = new Leaderboard(apps[1], "fastest");
		// Centering on apps[1] with 1 returns one row on each side of it, which gives all three
		// apps.
		assertEquals(StatusCodes.SUCCESS, board.getMembsCenteredOnUser(1).sync(null));
		assertEquals(names(apps), members(board));
		int first = board.getMembers().get(0).getRank();
		assertEquals(-2000000, board.getMembers().get(0).getScore());
		// The range just after the first row's rank returns apps[1] and apps[2]. The second of
		// those is ranked first+2.
		assertEquals(StatusCodes.SUCCESS, board.getMembsGivenRange(first + 1, first + 2).sync(null));
		assertEquals(names(apps[1], apps[2]), members(board));
		assertEquals(first + 2, board.getMembers().get(1).getRank());
	}

	@Test
	public void friendAndOpponentListsHoldOnlyTheUserWithoutFriends()
	{
		LorbetoApp app = signedUpApp();
		// Another user scores just above app in the same band, yet the friend and opponent lists
		// still hold only app, ranked 1.
		assertEquals(StatusCodes.SUCCESS, new Leaderboard(signedUpApp(), "high_score").setUserScore(-2999999).sync(null));
		Leaderboard board = new Leaderboard(app, "high_score");
		assertEquals(StatusCodes.SUCCESS, board.setUserScore(-3000000).sync(null));
		for (ActionLeaderboardGetMembers action : Arrays.asList(board.getFriends(), board.getFriendsCenteredOnUser(2), board.getFriendsGivenRange(1, 5), board.getOpponents()))
		{
			assertEquals(StatusCodes.SUCCESS, action.sync(null));
			assertEquals(names(app), members(board));
			assertEquals(1, board.getMembers().get(0).getRank());
		}
	}

	@Test
	public void facebookListsNeedTheCallersFacebookAccountAndKeepTheMembers()
	{
		LorbetoApp app = signedUpApp();
		Leaderboard board = new Leaderboard(app, "high_score");
		assertEquals(StatusCodes.SUCCESS, board.setUserScore(-3000001).sync(null));
		// The plain friends list fills the members. Each Facebook list must then fail, because app
		// has no Facebook login, and must leave those members in place.
		assertEquals(StatusCodes.SUCCESS, board.getFriends().sync(null));
		for (ActionLeaderboardGetMembers action : Arrays.asList(board.getFBFriends("fb-token-ann"), board.getFBFriendsCenteredOnUser(1, "fb-token-ann"), board.getFBFriendsGivenRange(1, 5, "fb-token-ann")))
		{
			assertEquals(StatusCodes.LEADERBOARD_FACEBOOK_ERROR, action.sync(null));
			assertEquals(names(app), members(board));
		}
	}

	@Test
	public void membersTellFriendsAndFacebookFriendsFromOthers()
	{
		LorbetoApp bob = newApp();
		assertEquals(StatusCodes.SUCCESS, bob.facebookLogin("fb-token-bob").sync(null));
		LorbetoApp ann = newApp();
		assertEquals(StatusCodes.SUCCESS, ann.facebookLogin("fb-token-ann").sync(null));
		LorbetoApp friend = signedUpApp();
		LorbetoApp stranger = signedUpApp();
		// The invite alone is enough to mark the invited user as a friend, once getInvitedFriends
		// has been fetched.
		assertEquals(StatusCodes.SUCCESS, ann.getUser().getFriends().sendFriendInvite(friend.getUser().getName(), "play?").sync(null));
		LorbetoApp[] apps = { ann, bob, friend, stranger };
		for (int i = 0; i < apps.length; i++)
		{
			// The scores -4000000 to -4000003 put the four apps next to each other on high_score,
			// so a window centered on the inviting app with 3 covers them all.
			assertEquals(StatusCodes.SUCCESS, new Leaderboard(apps[i], "high_score").setUserScore(-4000000 - i).sync(null));
		}
		assertEquals(StatusCodes.SUCCESS, ann.getUser().getFriends().getInvitedFriends().sync(null));
		// Fetching Facebook friends with the login's token lets the other Facebook-logged-in app
		// be marked as a Facebook friend.
		assertEquals(StatusCodes.SUCCESS, ann.getUser().getFacebookFriends().get("fb-token-ann").sync(null));
		Leaderboard board = new Leaderboard(ann, "high_score");
		assertEquals(StatusCodes.SUCCESS, board.getMembsCenteredOnUser(3).sync(null));
		List<String> rows = members(board);
		// Rows are found by username, because their order depends on the scores.
		LeaderboardMember bobRow = board.getMembers().get(rows.indexOf(bob.getUser().getName()));
		LeaderboardMember friendRow = board.getMembers().get(rows.indexOf(friend.getUser().getName()));
		LeaderboardMember strangerRow = board.getMembers().get(rows.indexOf(stranger.getUser().getName()));

		assertTrue(friendRow.isFriend());
		assertEquals(friend.getUser().getName(), friendRow.getFriend().getName());
		assertFalse(friendRow.isFriendFacebook());
		assertTrue(bobRow.isFriendFacebook());
		assertEquals(bob.getUser().getId(), bobRow.getFriendFacebook().getUser_id());
		assertFalse(bobRow.isFriend());
		assertFalse(strangerRow.isFriend());
		// A row for someone who is neither a friend nor a Facebook friend carries null for both.
		assertNull(strangerRow.getFriend());
		assertFalse(strangerRow.isFriendFacebook());
		assertNull(strangerRow.getFriendFacebook());
	}

	private static List<String> names(LorbetoApp... apps)
	{
		List<String> names = new ArrayList<String>();
		for (LorbetoApp app : apps)
		{
			names.add(app.getUser().getName());
		}
		return names;
	}

	private static List<String> members(Leaderboard board)
	{
		List<String> members = new ArrayList<String>();
		for (LeaderboardMember member : board.getMembers())
		{
			members.add(member.getMemberId());
		}
		return members;
	}
}
