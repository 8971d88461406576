/*
 * A read-only record of one friend invitation. The constructor takes the timestamps as strings and
 * parses them once into Date objects through LorbetoUtil.convertDate; every other field is stored
 * as given.
 */
package com.lorbeto;

import java.util.Date;

public class FriendInvitation {

	private String _message;
	private String _response_message;
	private String _id;
	private Date _created_at;
	private Date _updated_at;
	private String _username;
	private String _type;

	FriendInvitation(String message, String response_message,
			String id, String created_at, String updated_at, String username,
			String type) {
		super();
		_message = message;
		_response_message = response_message;
		_id = id;
		// Both dates are logged right after parsing, so the constructor needs convertDate to
		// return non-null Dates.
		_created_at = LorbetoUtil.convertDate(created_at);
		_updated_at = LorbetoUtil.convertDate(updated_at);
		Lorbeto.LOGE("Check this date", _created_at.toString());
		Lorbeto.LOGE("Check this date", _updated_at.toString());
		_username = username;
		_type = type;
	}
	public String getMessage() {
		return _message;
	}
	public String getResponseMessage() {
		return _response_message;
	}
	public String getId() {
		return _id;
	}
	public Date getCreatedAt() {
		return _created_at;
	}
	public Date getUpdatedAt() {
		return _updated_at;
	}
	public String getUsername() {
		return _username;
	}
	public String getType() {
		return _type;
	}
	
	
}
