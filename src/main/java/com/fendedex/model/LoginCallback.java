package com.fendedex.model;

import android.os.Bundle;

/**
 * The SDK's own login result: the server's user data, or null or empty on failure.
 */
interface LoginCallback {
	void callback(boolean success, Bundle data);
}
