/*
 * Holds one achievement's name, its progress and its created and updated times as strings. Only
 * progress and the updated time can change.
 */
package com.lorbeto;

public class UserAchievement {
	private String _created_at;
	private String _updated_at;
	private String _name;
	private Double _progress;
	
	UserAchievement(String created_at, String updated_at,
			String name, Double progress) {
		_created_at = created_at;
		_updated_at = updated_at;
		_name = name;
		_progress = progress;
	}
	
	public String getCreated_at() {
		return _created_at;
	}
	
	public String getUpdated_at() {
		return _updated_at;
	}
	
	public String getName() {
		return _name;
	}

	public Double getProgress() {
		return _progress;
	}
	
	/**
	 * Progress and the updated time are always set together here.
	 */
	void setProgress(double progress, String updated_at)
	{
		_progress = progress;
		_updated_at = updated_at;
	}
}
