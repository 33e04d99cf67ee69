/*
 * Serializes the friend list to JSON with Gson and stores it locally under a key built from the
 * unid and the Google platform code. It then uploads the JSON to the account server for the
 * signed-in Google account.
 */
package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

final class GoogleFriendsUploadRunnable implements Runnable {
    private final List friends;

    GoogleFriendsUploadRunnable(List friends) {
        super();
        this.friends = friends;
    }

    @Override
    public final void run() {
        try {
            String friendsJson = new Gson().toJson(this.friends);
            AppUtils.logger.info("upload friends:{}", friendsJson);
            AppUtils.saveString("FRIEND_STATUS_" + AppUtils.getUnid() + '_' + LoginPlatform.GOOGLE.getCode(), friendsJson);
            JsonObject jsonObject = AccountServerApi.uploadFriends(AppUtils.googleCalls.getAccount().getId(), friendsJson);
            AppUtils.logger.info("upload friend result:{}", jsonObject);
            return;
        }
        catch (Exception e) {
            AppUtils.logger.warn("Exception", e);
            return;
        }
    }
}
