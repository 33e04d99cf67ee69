package com.fendedex.model;

import com.google.gson.JsonObject;

/**
 * A server event record (logevent.json, querylastevent.json). A null or failed reply gives an
 * EventData that is not successful.
 */
public class EventData {
	private final boolean success;
	private final JsonObject data;

	EventData(JsonObject reply) {
		// Success needs "code" equal to 1000. A null reply or a missing code is a failure.
		success = reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000;
		// data is null unless "data" is a JSON object; an array or a string gives null.
		data = reply != null && reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return "EventData [success=" + success + ", data=" + data + "]";
	}
}
