/*
 * Drives the match API end to end against the backend that BackendTest supplies, with two freshly
 * signed-up apps, a and b, playing each other. Actions run either through sync, which returns the
 * status code, or through async, with the test waiting on an AtomicBoolean that the callback sets.
 * Several checks read a side's OpenMatchMap only after a fresh list call, because the other
 * player's moves reach a map only when it is re-listed or its status is fetched. The older action
 * classes are also exercised, to show that they call their target even when refused.
 */
package com.lorbeto;

import static com.lorbeto.StatusCodes.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

public class MatchTest extends BackendTest
{
	/**
	 * Reassigned by twoUsers before every test, so no test reuses another test's apps.
	 */
	private LorbetoApp a;
	private LorbetoApp b;

	@Before
	public void twoUsers()
	{
		a = signedUpApp();
		b = signedUpApp();
	}

	private static String id(LorbetoApp app)
	{
		return app.getUser().getId();
	}

	/** A new match of from against to, as it stands in from's open matches. */
	private static OpenMatch create(LorbetoApp from, LorbetoApp to)
	{
		// Creates the match by the opponent's username. The creator's map is read straight after
		// sync with no list call, so the create action itself must put the new match into that
		// map.
		ActionMatchCreate create = from.getUser().getOpenedMatches().createNewMatch(to.getUser().getName());
		assertEquals(SUCCESS, create.sync(null));
		return from.getUser().getOpenedMatches().get(create.match.getMatchId());
	}

	/** The match with this id in app's freshly listed open matches; null when it is not open. */
	private static OpenMatch listed(LorbetoApp app, String matchId)
	{
		// get() with no argument is the list action. Its sync refills the map, and get(matchId)
		// then returns null for a match that is no longer open.
		assertEquals(SUCCESS, app.getUser().getOpenedMatches().get().sync(null));
		return app.getUser().getOpenedMatches().get(matchId);
	}

	/**
	 * Builds a one-entry item map. The tests pass it as reward, attack or selected items and
	 * compare it with what the moves return.
	 */
	private static HashMap<String, Integer> items(String id, int count)
	{
		HashMap<String, Integer> items = new HashMap<String, Integer>();
		items.put(id, count);
		return items;
	}

	@Test
	public void createAgainstNameOnCreatorsTurnAndUnknownNameRefused()
	{
		OpenMatch match = create(a, b);
		// The creator gets the first turn.
		assertEquals(id(a), match.getTurn());
		assertEquals(id(b), match.getOpponentId());
		assertEquals(b.getUser().getName(), match.getOpponentUsername());
		assertFalse(match.getRandomMatch());

		OpenMatchMap open = a.getUser().getOpenedMatches();
		// A refused create with an unknown name leaves the map at its single earlier match, so
		// failure adds nothing.
		assertEquals(StatusCodes.MATCH_USER_NOT_FOUND, open.createNewMatch(uniqueName()).sync(null));
		assertEquals(1, open.size());
	}

	@Test
	public void createAsyncAnswersTarget()
	{
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<ActionMatchCreate> answer = new AtomicReference<ActionMatchCreate>();
		a.getUser().getOpenedMatches().createNewMatch(b.getUser().getName()).async(action -> {
			answer.set(action);
			done.set(true);
		});
		// The callback receives the finished action itself, so its status and match are read from
		// there once done is set.
		await(done);
		assertEquals(SUCCESS, answer.get().getStatusCode());
		// By the time the callback runs, the created match is already in a's map.
		assertEquals(id(b), a.getUser().getOpenedMatches().get(answer.get().match.getMatchId()).getOpponentId());
	}

	@Test
	public void randomMatchWaitsThenPairs()
	{
		// The earlier match against b means a's list is not empty when the random match is checked
		// below.
		create(a, b);
		ActionMatchCreateRandom first = a.getUser().getOpenedMatches().createRandomMatch();
		assertEquals(SUCCESS, first.sync(null));
		String matchId = first.match.getMatchId();
		assertTrue(a.getUser().getOpenedMatches().get(matchId).getRandomMatch());
		// listed after a match against b, the waiting one still has no opponent
		assertNull(listed(a, matchId).getOpponentId());

		// b's random request joins a's waiting match rather than opening a new one, since b's map
		// holds the same match id.
		assertEquals(SUCCESS, b.getUser().getOpenedMatches().createRandomMatch().sync(null));
		assertEquals(id(a), b.getUser().getOpenedMatches().get(matchId).getOpponentId());
		// a learns of the pairing only after re-listing.
		assertEquals(id(b), listed(a, matchId).getOpponentId());
	}

	@Test
	public void openMatchesSplitByTurn()
	{
		String mine = create(a, b).getMatchId();
		String theirs = create(b, a).getMatchId();
		OpenMatchMap open = a.getUser().getOpenedMatches();
		assertEquals(SUCCESS, open.get().sync(null));
		// Both matches are open for a. mine is on a's turn because creators move first, and
		// theirs, created by b, is on b's turn.
		assertEquals(2, open.size());
		assertEquals(Set.of(mine), open.getMyTurn().keySet());
		assertEquals(Set.of(theirs), open.getTheirTurn().keySet());
	}

	@Test
	public void acceptAndRejectSeenInNextList()
	{
		String accepted = create(a, b).getMatchId();
		String rejected = create(a, b).getMatchId();
		// b has to list first to know either match. The reject on the next line uses the map that
		// this list call filled.
		assertEquals(SUCCESS, listed(b, accepted).accept().sync(null));
		assertEquals(SUCCESS, b.getUser().getOpenedMatches().get(rejected).reject().sync(null));

		assertTrue(listed(b, accepted).getAccepted());
		// The rejected match leaves b's open list and shows up in the closed list, flagged
		// rejected, once that list is fetched.
		assertNull(b.getUser().getOpenedMatches().get(rejected));
		assertEquals(SUCCESS, b.getUser().getClosedMatches().get().sync(null));
		assertTrue(b.getUser().getClosedMatches().get(rejected).getRejected());
	}

	@Test
	public void movePassesTurnAndCloseEndsMatch()
	{
		OpenMatch match = create(a, b);
		assertEquals(SUCCESS, match.sendMove(1, "e2e4", null, null, false, null).sync(null));
		// After move 1 the turn belongs to b, so a second move from a is refused.
		assertEquals(StatusCodes.MATCH_WRONG_TURN, match.sendMove(2, "d2d4", null, null, false, null).sync(null));

		OpenMatch seen = listed(b, match.getMatchId());
		assertEquals(id(b), seen.getTurn());
		// moveNum is the number of the last move sent, here 1.
		assertEquals(1, seen.getMoveNum());
		// The fifth argument set to true closes the match with this move, so b's next listing no
		// longer has it.
		assertEquals(SUCCESS, seen.sendMove(2, "e7e5", null, null, true, null).sync(null));
		assertNull(listed(b, match.getMatchId()));
	}

	@Test
	public void movesCarryWhatWasSent()
	{
		OpenMatch match = create(a, b);
		assertEquals(SUCCESS, match.sendMove(1, "e2e4", null, null, false, null).sync(null));
		assertEquals(SUCCESS, listed(b, match.getMatchId()).sendMove(2, "e7e5", items("gold", 2), items("sword", 1), false, null).sync(null));

		OpenMatch seen = listed(a, match.getMatchId());
		// The call with 2 returns one move, the one numbered 2, although moves 1 and 2 were both
		// sent.
		assertEquals(SUCCESS, seen.getMoves(2).sync(null));
		assertEquals(1, seen.getMoves().size());
		MatchMove move = seen.getMoves().get(0);
		assertEquals(2, move.getMoveNumber());
		assertEquals("e7e5", move.getData());
		assertEquals(id(b), move.getUserId());
		// Reward items come back as names only, so the count 2 is lost, while attack items keep
		// their counts.
		assertEquals(Arrays.asList("gold"), move.getRewardItems());
		assertEquals(items("sword", 1), move.getAttackItems());
	}

	@Test
	public void statusRefreshesMatch()
	{
		OpenMatch match = create(a, b);
		assertEquals(SUCCESS, match.sendMove(1, "e2e4", null, null, false, null).sync(null));
		// getStatus updates a's entry in place, with no list call, showing the turn passed to b
		// after move 1.
		assertEquals(SUCCESS, match.getStatus().sync(null));
		OpenMatch now = a.getUser().getOpenedMatches().get(match.getMatchId());
		assertEquals(id(b), now.getTurn());
		assertEquals(1, now.getMoveNum());
	}

	@Test
	public void selectedItemsShownInMove()
	{
		OpenMatch match = create(a, b);
		assertEquals(SUCCESS, match.sendMove(1, "e2e4", null, items("sword", 1), false, null).sync(null));
		OpenMatch seen = listed(b, match.getMatchId());
		Map<String, Integer> shield = items("shield", 1);
		// b picks the shield against a's sword attack on move 1, calling the method by its name as
		// it stands. The move fetched next carries that choice.
		assertEquals(SUCCESS, seen.seletcItems(shield, 1).sync(null));
		assertEquals(SUCCESS, seen.getMoves(1).sync(null));
		assertEquals(shield, seen.getMoves().get(0).getSelectedItems());
	}

	@Test
	public void nudgeOnceOnly()
	{
		OpenMatch match = create(a, b);
		assertEquals(SUCCESS, match.sendMove(1, "e2e4", null, null, false, null).sync(null));
		assertEquals(SUCCESS, match.sendNudge().sync(null));
		// Only one nudge per match is accepted, and b's listing shows it.
		assertEquals(StatusCodes.MATCH_ALREADY_NUDGED, match.sendNudge().sync(null));
		assertTrue(listed(b, match.getMatchId()).getNudged());
	}

	@Test
	public void resignNamesWhoResigned()
	{
		OpenMatch match = create(a, b);
		OpenMatch seen = listed(b, match.getMatchId());
		// b resigns while it is a's turn.
		assertEquals(SUCCESS, seen.resign().sync(null));

		assertEquals(SUCCESS, match.getStatus().sync(null));
		// After getStatus the match is still in a's open map, and both sides name b as the one who
		// resigned.
		assertEquals(id(b), a.getUser().getOpenedMatches().get(match.getMatchId()).getResignedId());
		assertEquals(SUCCESS, seen.getStatus().sync(null));
		assertEquals(id(b), b.getUser().getOpenedMatches().get(match.getMatchId()).getResignedId());
	}

	@Test
	public void closedMatchesLeaveTheOpenList()
	{
		String resigned = create(a, b).getMatchId();
		String closed = create(a, b).getMatchId();
		String open = create(a, b).getMatchId();
		// Both resigning and closing move a match to the closed list. The set checks show the
		// untouched third match is the only one left open.
		assertEquals(SUCCESS, a.getUser().getOpenedMatches().get(resigned).resign().sync(null));
		assertEquals(SUCCESS, a.getUser().getOpenedMatches().get(closed).close().sync(null));

		assertEquals(SUCCESS, a.getUser().getClosedMatches().get().sync(null));
		assertEquals(Set.of(resigned, closed), a.getUser().getClosedMatches().keySet());
		assertEquals(SUCCESS, a.getUser().getOpenedMatches().get().sync(null));
		assertEquals(Set.of(open), a.getUser().getOpenedMatches().keySet());
	}

	@Test
	public void refusedClosedListAndEmptyChatStillAnswerTarget()
	{
		AtomicBoolean closed = new AtomicBoolean();
		ActionMatchGetClosed list = newApp().getUser().getClosedMatches().get();
		// A new app without sign-up is refused with APP_SESSION_ID_INVALID, yet the callback given
		// to sync still runs.
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, list.sync(action -> closed.set(true)));
		assertTrue(closed.get());

		AtomicBoolean chat = new AtomicBoolean();
		OpenMatch match = create(a, b);
		match.getChatMessages().async(action -> chat.set(true));
		await(chat);
		// Fetching chat for a match with no messages still completes and leaves an empty list.
		assertTrue(match.chatMessages.isEmpty());
	}

	@Test
	public void olderMatchCallsAnswerTargetWhenRefused()
	{
		AtomicInteger answers = new AtomicInteger();
		MatchCurrent current = new MatchCurrent(a);
		// Each of the four older calls must call its target once when refused, so the counter ends
		// at 4.
		assertEquals(StatusCodes.MATCH_USER_NOT_FOUND, current.createNewMatch(uniqueName()).sync(action -> answers.incrementAndGet()));
		LorbetoApp out = newApp();
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, new MatchCurrent(out).getChatMessages("1").sync(action -> answers.incrementAndGet()));
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, new ActionOpenMatchMap(out).sync(action -> answers.incrementAndGet()));
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, new ActionClosedMatchMap(out).sync(action -> answers.incrementAndGet()));
		assertEquals(4, answers.get());
	}

	@Test
	public void chatReachesOpponentAndIsRead()
	{
		OpenMatch match = create(a, b);
		assertEquals(SUCCESS, match.sendChatMessage("hello").sync(null));
		OpenMatch seen = listed(b, match.getMatchId());
		// A sent message sets newMessage only for the opponent, not for the sender.
		assertTrue(seen.getNewMessage());
		assertFalse(listed(a, match.getMatchId()).getNewMessage());

		assertEquals(SUCCESS, seen.getChatMessages().sync(null));
		assertEquals(1, seen.chatMessages.size());
		ChatMessage message = seen.chatMessages.get(0);
		assertEquals(id(a), message.getUserId());
		assertEquals("hello", message.getMsg());
		// The fetched message still reports isRead false, yet the next listing no longer shows
		// newMessage for b.
		assertFalse(message.isRead());
		assertFalse(listed(b, match.getMatchId()).getNewMessage());

		// the older chat fetch reads the same reply
		assertEquals(SUCCESS, new MatchCurrent(a).getChatMessages(match.getMatchId()).sync(null));
		assertEquals("hello", a.getUser().getOpenedMatches().get(match.getMatchId()).chatMessages.get(0).getMsg());
	}
}
