/*
 * Listener for the free-reward tab. Each time its button becomes checked, it clears the shared
 * scroll view and builds a fresh list of game entries. It gives every entry a random reward value
 * and adds one FlowCrossAppLayout over that list as the scroll view's content. Nothing is cached
 * between checks, so entries and rewards are rebuilt on every selection.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class FreeRewardTabListener implements CompoundButton.OnCheckedChangeListener {
    private final ScrollView scrollView;
    private final Activity activity;
    FreeRewardTabListener(ScrollView scrollView, Activity activity) {
        super();
        this.scrollView = scrollView;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // An uncheck is ignored here; whichever listener next sees a check clears and refills the
        // view.
        if (isChecked) {
            // A ScrollView accepts only one direct child, so the previous tab's content must be
            // removed before the addView below, or addView throws IllegalStateException.
            this.scrollView.removeAllViews();

            // This is the list handed to the layout. The inner block fills a local list and copies
            // it in with addAll, keeping insertion order.
            List<CrossAppInfo> allGames = new ArrayList<CrossAppInfo>();

            {
                // Holds 21 entries: the same seven title, image URL and store URL triples appear
                // three times in a row. Each is its own CrossAppInfo object, so each copy gets its
                // own reward below.
                List<CrossAppInfo> games = new ArrayList<CrossAppInfo>();
                games.add(new CrossAppInfo("英雄", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182400ro06zooqt06c6bnc.png", "https://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("火柴人", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182401y7kz7bd5q0120a1f.jpg", "http://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("愤怒的小鸡", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182404ijmsd9hqshahum2m.png", "https://play.google.com/store/apps/details?id=air.com.amateral.LastJourney"));
                games.add(new CrossAppInfo("Stickman Rope Hero", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182406nqc5fjjywzwwjly3.jpg", "https://play.google.com/store/apps/details?id=me.fendedex.stickman"));
                games.add(new CrossAppInfo("Nano Golf", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182409bkwwakkvzoz5awyv.png", "https://play.google.com/store/apps/details?id=com.fendedex.DiabloLOL"));
                games.add(new CrossAppInfo("tank", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.mjbros.marvinthecube"));
                games.add(new CrossAppInfo("Fight King", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.doofah.cubeology"));
                games.add(new CrossAppInfo("英雄", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182400ro06zooqt06c6bnc.png", "https://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("火柴人", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182401y7kz7bd5q0120a1f.jpg", "http://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("愤怒的小鸡", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182404ijmsd9hqshahum2m.png", "https://play.google.com/store/apps/details?id=air.com.amateral.LastJourney"));
                games.add(new CrossAppInfo("Stickman Rope Hero", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182406nqc5fjjywzwwjly3.jpg", "https://play.google.com/store/apps/details?id=me.fendedex.stickman"));
                games.add(new CrossAppInfo("Nano Golf", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182409bkwwakkvzoz5awyv.png", "https://play.google.com/store/apps/details?id=com.fendedex.DiabloLOL"));
                games.add(new CrossAppInfo("tank", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.mjbros.marvinthecube"));
                games.add(new CrossAppInfo("Fight King", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.doofah.cubeology"));
                games.add(new CrossAppInfo("英雄", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182400ro06zooqt06c6bnc.png", "https://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("火柴人", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182401y7kz7bd5q0120a1f.jpg", "http://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("愤怒的小鸡", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182404ijmsd9hqshahum2m.png", "https://play.google.com/store/apps/details?id=air.com.amateral.LastJourney"));
                games.add(new CrossAppInfo("Stickman Rope Hero", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182406nqc5fjjywzwwjly3.jpg", "https://play.google.com/store/apps/details?id=me.fendedex.stickman"));
                games.add(new CrossAppInfo("Nano Golf", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182409bkwwakkvzoz5awyv.png", "https://play.google.com/store/apps/details?id=com.fendedex.DiabloLOL"));
                games.add(new CrossAppInfo("tank", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.mjbros.marvinthecube"));
                games.add(new CrossAppInfo("Fight King", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.doofah.cubeology"));


                allGames.addAll(games);
            }
            // A new unseeded Random is made per check. nextInt(100) yields 0 to 99 inclusive, so a
            // reward can be 0. Repeated entries can show different values, e.g. 17 and 83 for two
            // copies of the same game.
            Random random = new Random();
            for (CrossAppInfo game : allGames) {
                game.setReward(random.nextInt(100));
            }

            // Rewards are assigned before the layout is built from the list, so any reward the
            // layout reads at construction is already set; the layout becomes the scroll view's
            // single child.
            FlowCrossAppLayout freeRewardLayout = new FlowCrossAppLayout(this.activity, allGames);
            this.scrollView.addView(freeRewardLayout);


        }
    }
}
