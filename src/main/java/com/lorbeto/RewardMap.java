/*
 * Holds three item-to-count reward maps, which start empty until setRewards replaces them, and
 * builds the action that fetches them. Getters return the stored maps themselves, so callers
 * holding an old map miss a later replacement.
 */
package com.lorbeto;

import java.util.HashMap;

public class RewardMap
{
	private HashMap<String, Integer> _signup = new HashMap<String, Integer>();
	private HashMap<String, Integer> _facebook_signup = new HashMap<String, Integer>();
	private HashMap<String, Integer> _facebook_match = new HashMap<String, Integer>();
	private LorbetoApp _app;

	RewardMap(LorbetoApp app)
	{
		_app = app;
	}


	/**
	 * Stores the given maps without copying; a null argument makes the matching getter return
	 * null.
	 */
	protected void setRewards(HashMap<String, Integer> signup, HashMap<String, Integer> fbSignup, HashMap<String, Integer> fbMatch)
	{
		_signup = signup;
		_facebook_signup = fbSignup;
		_facebook_match = fbMatch;
	}

	public ActionAppGetRewardMap get()
	{
		return new ActionAppGetRewardMap(_app);
	}

	public HashMap<String, Integer>getSignupReward()
	{
		return _signup;
	}

	public HashMap<String, Integer>getFacebookSignupReward()
	{
		return _facebook_signup;
	}

	public HashMap<String, Integer>getFacebookMatchReward()
	{
		return _facebook_match;
	}

}
