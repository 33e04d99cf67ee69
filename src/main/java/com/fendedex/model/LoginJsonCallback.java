package com.fendedex.model;

/**
 * Login result for the game: the login data as a JSON object string.
 */
public interface LoginJsonCallback {
	void callback(boolean success, String loginJson);
}
