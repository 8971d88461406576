/*
 * A read-only chat message: the constructor sets the sender id, text, date and read flag, and each
 * field has only a getter.
 */
package com.lorbeto;

import java.util.Date;

public class ChatMessage 
{
	public ChatMessage(String userId, String msg, Date date, boolean read) 
	{
		_userId = userId;
		_msg = msg;
		_date = date;
		_read = read;
	}
	
	private String _userId;
	public String getUserId(){
		return _userId;
	}
	
	private String _msg;
	public String getMsg(){
		return _msg;
	}
	
	private Date _date;
	public Date getDate(){
		return _date;
	}
	
	private boolean _read;
	public boolean isRead(){
		return _read;
	}
}
