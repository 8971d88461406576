/*
 * Exercises Facebook login, connection and friend lists, plus in-game friend invites, responses,
 * deletion and opponents, all against BackendServer. The server maps each token to a fixed
 * Facebook user, so free disconnects that user before a test that needs it unclaimed. Friend state
 * flows through FriendList: sendFriendInvite on one app, then getFriendInvitations on the other
 * fills friendInvitations. invitationFrom picks an id from that list for sendInviteResponse, and
 * befriend chains these three steps.
 */
package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorbeto.FriendList.InviteResponse;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FriendTest extends BackendTest
{
	@Test
	public void facebookSigninKeepsUserOnNextStart()
	{
		LorbetoApp app = newApp();
		assertEquals(StatusCodes.SUCCESS, app.facebookLogin("fb-token-ann").sync(null));
		User user = app.getUser();
		// Login gives the user the Facebook id the server holds for this token, a user id, a
		// session and a non-empty name.
		assertEquals("1001", user.getFacebookId());
		assertTrue(user.hasId() && user.hasSessionId() && !user.getName().isEmpty());

		// A new LorbetoApp on the same auth key must read the user id and name back from storage,
		// so the get that follows is sent with the restored session.
		User next = new LorbetoApp(app.getAuthKey(), 1, 1.0f, activity).getUser();
		assertEquals(user.getId(), next.getId());
		assertEquals(user.getName(), next.getName());
		assertEquals(StatusCodes.SUCCESS, next.get().sync(null));
		// No log line may contain the session id, whether it was written during login or during
		// the reload.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			assertFalse(item.msg, item.msg.contains(user.getSessionId()));
		}

		assertEquals(StatusCodes.FACEBOOK_TOKEN_ERROR, newApp().facebookLogin("fb-token-none").sync(null));
		AtomicBoolean told = new AtomicBoolean();
		// The listener passed to sync must run even when the call fails, which told records.
		assertEquals(StatusCodes.FACEBOOK_TOKEN_ERROR, new ActionFacebookLogin(newApp(), "udid", "fb-token-none").sync(action -> told.set(true)));
		assertTrue(told.get());
	}

	@Test
	public void facebookConnectRefusesSecondUser()
	{
		// An earlier test may have connected bob's Facebook user to an account; freeing it lets
		// the first connect succeed.
		free("fb-token-bob");
		LorbetoApp first = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, first.getUser().facebookConnectAccount("fb-token-bob").sync(null));
		// A second user connecting the same Facebook account gets FACEBOOK_ID_TAKEN.
		assertEquals(StatusCodes.FACEBOOK_ID_TAKEN, signedUpApp().getUser().facebookConnectAccount("fb-token-bob").sync(null));

		LorbetoApp again = newApp();
		// A later login with that token reaches the first user, because the connect made it that
		// user's Facebook login.
		again.facebookLogin("fb-token-bob").sync(null);
		assertEquals(first.getUser().getId(), again.getUser().getId());
	}

	@Test
	public void facebookDeauthorizeUnlinksAccount()
	{
		LorbetoApp app = newApp();
		app.facebookLogin("fb-token-cat").sync(null);
		assertEquals(StatusCodes.SUCCESS, app.getUser().facebookDeauthorizeAccount().sync(null));
		// Once deauthorized, a second deauthorize finds no Facebook link and gets
		// FACEBOOK_NOT_CONNECTED.
		assertEquals(StatusCodes.FACEBOOK_NOT_CONNECTED, app.getUser().facebookDeauthorizeAccount().sync(null));

		LorbetoApp again = newApp();
		again.facebookLogin("fb-token-cat").sync(null);
		// A fresh Facebook login then creates a different user id, because the old account lost
		// its link.
		assertNotEquals(app.getUser().getId(), again.getUser().getId());
	}

	@Test
	public void facebookFriendsSplitJoinedFromInvited()
	{
		// Unlinks the Facebook user of fb-token-cat from any account before the friends are split.
		free("fb-token-cat");
		LorbetoApp bob = newApp();
		bob.facebookLogin("fb-token-bob").sync(null);
		LorbetoApp ann = newApp();
		ann.facebookLogin("fb-token-ann").sync(null);

		FriendFacebookList friends = ann.getUser().getFacebookFriends();
		// The friends call takes a Facebook token. Friends with an account (bob, with user id and
		// name) go to getFriends, and the rest go to getInvitedFriends with only a Facebook id.
		assertEquals(StatusCodes.SUCCESS, friends.get("fb-token-ann").sync(null));
		assertEquals(1, friends.getFriends().size());
		assertEquals(bob.getUser().getId(), friends.getFriends().get(0).getUser_id());
		assertEquals(bob.getUser().getName(), friends.getFriends().get(0).getUsername());
		assertEquals(1, friends.getInvitedFriends().size());
		assertEquals("1003", friends.getInvitedFriends().get(0).getFacebook_id());

		// An unknown token fails with FACEBOOK_TOKEN_ERROR.
		assertEquals(StatusCodes.FACEBOOK_TOKEN_ERROR, friends.get("fb-token-none").sync(null));
		// A success reply without the data list, handed over as LorbetoHttpProduct does.
		ActionFacebookGetFriends noData = friends.get("fb-token-ann");
		// A success status with no data list ends the action with INVALID_KEY, and the lists
		// filled by the earlier get stay as they were.
		new LorbetoHttpProduct(ann, noData).onResponse(new LorbetoHttpResponse(null, Map.<String, Object>of("status", "success")));
		assertEquals(StatusCodes.INVALID_KEY, noData.getStatusCode());
		assertEquals(1, friends.getFriends().size());
	}

	@Test
	public void inviteByNameAndMalformedEmail()
	{
		FriendList friends = signedUpApp().getUser().getFriends();
		// An invite can name its target by user name.
		assertEquals(StatusCodes.SUCCESS, friends.sendFriendInvite(signedUpApp().getUser().getName(), "play?").sync(null));
		// A target with an @ but no dot after it is refused as an invalid email.
		assertEquals(StatusCodes.USER_EMAIL_INVALID, friends.sendFriendInvite("bad@mail", "play?").sync(null));
	}

	@Test
	public void invitationsArriveAsync()
	{
		LorbetoApp from = signedUpApp();
		LorbetoApp to = signedUpApp();
		from.getUser().getFriends().sendFriendInvite(to.getUser().getName(), "play?").sync(null);

		AtomicBoolean done = new AtomicBoolean();
		// async returns at once; the listener runs on the main looper, which await drives until
		// done is set.
		to.getUser().getFriends().getFriendInvitations().async(action -> {
			assertEquals(StatusCodes.SUCCESS, action.getStatusCode());
			done.set(true);
		});
		await(done);
		// The fetched invitation carries the sender's name, the message, a non-empty id and a
		// creation time within a minute of now.
		FriendInvitation invitation = to.getUser().getFriends().friendInvitations.get(0);
		assertEquals(from.getUser().getName(), invitation.getUsername());
		assertEquals("play?", invitation.getMessage());
		assertFalse(invitation.getId().isEmpty());
		assertTrue(Math.abs(System.currentTimeMillis() - invitation.getCreatedAt().getTime()) < 60000);
	}

	@Test
	public void invitedListsUsersAndEmails()
	{
		LorbetoApp app = signedUpApp();
		String name = signedUpApp().getUser().getName();
		FriendList friends = app.getUser().getFriends();
		friends.sendFriendInvite(name, "play?").sync(null);
		// An email address that belongs to no user is also accepted as a target.
		friends.sendFriendInvite(uniqueName() + "@example.com", "play?").sync(null);

		assertEquals(StatusCodes.SUCCESS, friends.getInvitedFriends().sync(null));
		// The invited list keeps send order: the user first, marked installed, then the email
		// address, not installed.
		assertEquals(2, friends.invitedFriends.size());
		assertEquals(name, friends.invitedFriends.get(0).getName());
		assertTrue(friends.invitedFriends.get(0).getInstalled());
		assertFalse(friends.invitedFriends.get(1).getInstalled());
	}

	@Test
	public void acceptMakesFriendsAndBlockRefusesInvites()
	{
		LorbetoApp to = signedUpApp();
		LorbetoApp accepted = signedUpApp();
		LorbetoApp blocked = signedUpApp();
		FriendList friends = to.getUser().getFriends();
		accepted.getUser().getFriends().sendFriendInvite(to.getUser().getName(), "play?").sync(null);
		blocked.getUser().getFriends().sendFriendInvite(to.getUser().getName(), "play?").sync(null);
		friends.getFriendInvitations().sync(null);

		assertEquals(StatusCodes.SUCCESS, friends.sendInviteResponse(invitationFrom(to, accepted), InviteResponse.accept, "yes").sync(null));
		assertEquals(StatusCodes.SUCCESS, friends.sendInviteResponse(invitationFrom(to, blocked), InviteResponse.block, null).sync(null));
		// An invitation already answered by a block cannot be accepted later.
		assertEquals(StatusCodes.FRIEND_INVITE_RESPONDED, friends.sendInviteResponse(invitationFrom(to, blocked), InviteResponse.accept, null).sync(null));
		// New invites are refused: the accepted sender gets FRIEND_EXISTING and the blocked one
		// gets FRIEND_BLOCKED.
		assertEquals(StatusCodes.FRIEND_EXISTING, accepted.getUser().getFriends().sendFriendInvite(to.getUser().getName(), "again").sync(null));
		assertEquals(StatusCodes.FRIEND_BLOCKED, blocked.getUser().getFriends().sendFriendInvite(to.getUser().getName(), "again").sync(null));
	}

	@Test
	public void deleteFriendByFriendThenByName()
	{
		LorbetoApp app = signedUpApp();
		LorbetoApp friend = signedUpApp();
		befriend(app, friend);
		FriendList friends = app.getUser().getFriends();
		// After befriend, the first entry of the invited list is the friend, which deleteFriend
		// takes as an object.
		friends.getInvitedFriends().sync(null);

		assertEquals(StatusCodes.SUCCESS, friends.deleteFriend(friends.invitedFriends.get(0)).sync(null));
		// Deleting again by name finds no friend left.
		assertEquals(StatusCodes.FRIEND_NOT_FOUND, friends.deleteFriend(friend.getUser().getName()).sync(null));
	}

	@Test
	public void opponentsIncludeFriends()
	{
		LorbetoApp app = signedUpApp();
		LorbetoApp friend = signedUpApp();
		befriend(friend, app);
		FriendList friends = app.getUser().getFriends();

		// With one friend made, the opponent list holds exactly that friend's id and name.
		assertEquals(StatusCodes.SUCCESS, friends.getOpponents(10).sync(null));
		assertEquals(1, friends.opponents.size());
		assertEquals(friend.getUser().getId(), friends.opponents.get(0).getId());
		assertEquals(friend.getUser().getName(), friends.opponents.get(0).getName());
	}

	/** Leaves the Facebook user of this token connected to no one. */
	private void free(String token)
	{
		LorbetoApp app = newApp();
		app.facebookLogin(token).sync(null);
		// The deauthorize unlinks the Facebook user from whatever account the login reached,
		// created or existing.
		app.getUser().facebookDeauthorizeAccount().sync(null);
	}

	private static void befriend(LorbetoApp from, LorbetoApp to)
	{
		FriendList friends = to.getUser().getFriends();
		from.getUser().getFriends().sendFriendInvite(to.getUser().getName(), "play?").sync(null);
		friends.getFriendInvitations().sync(null);
		// Needs the getFriendInvitations call just above, because invitationFrom searches only the
		// list that call filled.
		assertEquals(StatusCodes.SUCCESS, friends.sendInviteResponse(invitationFrom(to, from), InviteResponse.accept, null).sync(null));
	}

	/** The id of the invitation to's user has fetched from from's user. */
	private static String invitationFrom(LorbetoApp to, LorbetoApp from)
	{
		for (FriendInvitation invitation : to.getUser().getFriends().friendInvitations)
		{
			if (invitation.getUsername().equals(from.getUser().getName()))
			{
				return invitation.getId();
			}
		}
		// Fails the test when no fetched invitation came from that sender.
		throw new AssertionError("no invitation from " + from.getUser().getName());
	}
}
