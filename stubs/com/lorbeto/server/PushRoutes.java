// Part of the stand-in back-end server (see BackendServer): the push calls.
package com.lorbeto.server;

import com.lorbeto.server.BackendServer.Call;
import com.lorbeto.server.BackendServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushRoutes
{
	/** A device registered for push. */
	public static final class Device
	{
		public final String udid;
		final String userId;
		public String token;
		public boolean muted;
		public int badge;

		Device(String udid, String userId)
		{
			this.udid = udid;
			this.userId = userId;
		}
	}

	/** Devices by udid; a udid belongs to the user who registered it last. */
	private final Map<String, Device> _devices = new LinkedHashMap<String, Device>();
	/** The udid registered in each session, the device that mute, badge and delete act on. */
	private final Map<String, String> _sessionDevices = new HashMap<String, String>();

	PushRoutes(BackendServer server)
	{
		server.route("POST", "/push/device", this::register);
		server.route("DELETE", "/push/device", this::unregister);
		server.route("POST", "/push/mute", call -> mute(call, true));
		server.route("POST", "/push/unmute", call -> mute(call, false));
		server.route("POST", "/push/device/badge", this::badge);
	}

	/** The user's devices, oldest first. */
	public List<Device> devices(String userId)
	{
		List<Device> devices = new ArrayList<Device>();
		for (Device device : _devices.values())
		{
			if (device.userId.equals(userId))
			{
				devices.add(device);
			}
		}
		return devices;
	}

	private Map<String, Object> register(Call call) throws Fail
	{
		Account account = call.user();
		String udid = call.string("udid");
		Device device = _devices.get(udid);
		if (device == null || !device.userId.equals(account.id))
		{
			device = new Device(udid, account.id);
			_devices.put(udid, device);
		}
		device.token = call.string("token");
		_sessionDevices.put(call.headers.getFirst("SESSION_ID"), udid);
		return null;
	}

	private Map<String, Object> unregister(Call call) throws Fail
	{
		_devices.remove(device(call).udid);
		return null;
	}

	private Map<String, Object> mute(Call call, boolean muted) throws Fail
	{
		device(call).muted = muted;
		return null;
	}

	private Map<String, Object> badge(Call call) throws Fail
	{
		Object badge = call.body.get("badge");
		if (!(badge instanceof Integer))
		{
			throw new Fail(8, "badge: is missing");
		}
		device(call).badge = (Integer) badge;
		return null;
	}

	/** The device the caller registered in this session; 7000 when there is none. */
	private Device device(Call call) throws Fail
	{
		Account account = call.user();
		Device device = _devices.get(_sessionDevices.get(call.headers.getFirst("SESSION_ID")));
		if (device == null || !device.userId.equals(account.id))
		{
			throw new Fail(7000, "device: is not registered");
		}
		return device;
	}
}
