/*
 * Holds one move of a match as a plain value holder: its number, id, timestamps, payload string,
 * author id and three item collections, exposed through getters only.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MatchMove {
	private int _moveNumber;
	private String _moveId;
	private Date _createdUTC;
	private Date _updatedUTC;
	private String _data;
	private String _userId;
	private ArrayList<String> _rewardItems;
	/**
	 * Both maps are keyed by String with Integer values. They and the list can be null, because
	 * the constructor stores whatever it receives.
	 */
	private HashMap<String, Integer> _attackItems;
	private HashMap<String, Integer> _selectedItems;
	
	
	/**
	 * getMoveId returns the moveId argument. The lists and maps are kept by reference, not copied.
	 */
	MatchMove(int moveNumber, String moveId, Date createdUTC, Date updatedUTC, String data, String userId, ArrayList<String> rewardItems, HashMap<String, Integer> attackItems, HashMap<String, Integer> selectedItems) {
		
		_moveNumber = moveNumber;
		_moveId = moveId;
		_createdUTC = createdUTC;
		_updatedUTC = updatedUTC;
		_data = data;
		_userId = userId;
		_rewardItems = rewardItems;
		_attackItems = attackItems;
		_selectedItems = selectedItems;
	}
	
	public int getMoveNumber() {
		return _moveNumber;
	}
	
	public String getMoveId() {
		return _moveId;
	}
	
	public Date getCreatedUTC() {
		return _createdUTC;
	}
	
	public Date getUpdatedUTC() {
		return _updatedUTC;
	}
	
	public String getData() {
		return _data;
	}
	
	public String getUserId() {
		return _userId;
	}
	
	/**
	 * The getters return the stored references, so changes made through a returned list or map
	 * affect this move.
	 */
	public ArrayList<String> getRewardItems() {
		return _rewardItems;
	}
	
	public HashMap<String, Integer> getAttackItems() {
		return _attackItems;
	}
	
	public HashMap<String, Integer> getSelectedItems() {
		return _selectedItems;
	}
}
