/*
 * Listener for the more-games tab. When its button becomes checked, it clears the shared scroll
 * view and fills it with one vertical column. Top to bottom, that column holds a banner of seven
 * entries and three titled sections. Those sections show the same seven recommended entries, first
 * in listed order and then in two independent random orders. Everything is rebuilt on every check,
 * so the shuffles differ between selections; an uncheck does nothing.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MoreGamesTabListener implements CompoundButton.OnCheckedChangeListener {
    private final ScrollView scrollView;
    private final Activity activity;
    MoreGamesTabListener(ScrollView scrollView, Activity activity) {
        super();
        this.scrollView = scrollView;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // ScrollView allows one direct child, so prior content goes first; the single column
            // built here is added last.
            this.scrollView.removeAllViews();
            // Root column; its width matches the scroll view and its height wraps the stacked
            // sections.
            LinearLayout linearLayout = new LinearLayout(this.activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            {
                List<CrossAppInfo> games = new ArrayList<CrossAppInfo>();
                games.add(new CrossAppInfo("test1", "http://files.cocos2d-x.org/screenshots/files/8362/original_1024x500%20Chicken%20Run%202.png", "https://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("test1", "http://files.cocos2d-x.org/screenshots/files/5453/original_Banner_1024x500.png", "http://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                games.add(new CrossAppInfo("test1", "http://blog.huaban.com/wp-content/uploads/2015/06/ED1024x5001.jpg", "https://play.google.com/store/apps/details?id=air.com.amateral.LastJourney"));
                games.add(new CrossAppInfo("test1", "http://blog.huaban.com/wp-content/uploads/2015/06/IW1024x500.jpg", "https://play.google.com/store/apps/details?id=me.fendedex.stickman"));
                games.add(new CrossAppInfo("test1", "http://blog.huaban.comxxx/wp-content/uploads/2015/06/IW1024x500.jpg", "https://play.google.com/store/apps/details?id=com.fendedex.DiabloLOL"));
                games.add(new CrossAppInfo("test1", "http://www.appgame.com/wp-content/uploads/2012/05/1024x500_en.png", "https://play.google.com/store/apps/details?id=com.mjbros.marvinthecube"));
                games.add(new CrossAppInfo("test1", "http://www.appgame.com/wp-content/uploads/2012/05/1024x500_en1.png", "https://play.google.com/store/apps/details?id=com.doofah.cubeology"));
                // The title and showTitle false are never displayed: only the games list reaches
                // GameBanner, unlike the sections below that go through buildSection.
                GameSection gameSection = new GameSection("测试banner", false, games);

                // Wrapper that spaces the banner 20 px above and below; setMargins takes pixels,
                // not dp.
                LinearLayout linearLayout2 = new LinearLayout(this.activity);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(0, 20, 0, 20);
                linearLayout2.setLayoutParams(layoutParams2);
                linearLayout2.addView(new GameBanner(this.activity, gameSection.games));

                linearLayout.addView(linearLayout2);
            }
            // The shuffled sections below reuse the entries of the recommended list
            List<CrossAppInfo> recommendedGames = new ArrayList<CrossAppInfo>();
            {
                recommendedGames.add(new CrossAppInfo("英雄", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182400ro06zooqt06c6bnc.png", "https://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                recommendedGames.add(new CrossAppInfo("火柴人", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182401y7kz7bd5q0120a1f.jpg", "http://play.google.com/store/apps/details?id=com.ironhorse.swarmsimulator"));
                recommendedGames.add(new CrossAppInfo("愤怒的小鸡", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182404ijmsd9hqshahum2m.png", "https://play.google.com/store/apps/details?id=air.com.amateral.LastJourney"));
                recommendedGames.add(new CrossAppInfo("Stickman Rope Hero", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182406nqc5fjjywzwwjly3.jpg", "https://play.google.com/store/apps/details?id=me.fendedex.stickman"));
                recommendedGames.add(new CrossAppInfo("Nano Golf", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182409bkwwakkvzoz5awyv.png", "https://play.google.com/store/apps/details?id=com.fendedex.DiabloLOL"));
                recommendedGames.add(new CrossAppInfo("tank", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.mjbros.marvinthecube"));
                recommendedGames.add(new CrossAppInfo("Fight King", "http://dl.bbs.9game.cn/attachments/forum/201409/01/182412etuzxzmzcmu2jizj.jpg", "https://play.google.com/store/apps/details?id=com.doofah.cubeology"));

                // Titled section, so buildSection adds the title above the row and a divider below
                // it.
                GameSection gameSection = new GameSection("为你专门推荐", true, recommendedGames);

                linearLayout.addView(CrossDialog.buildSection(gameSection, this.activity));

            }

            {

                // Shuffling a copy leaves recommendedGames itself in listed order for the section
                // above and for the next copy.
                List<CrossAppInfo> copy1 = new ArrayList<CrossAppInfo>(recommendedGames);

                // Collections.shuffle uses its own default random source, so each check gives a
                // new order; with seven entries it may also leave the original order.
                Collections.shuffle(copy1);

                GameSection gameSection = new GameSection("热门游戏", true, copy1);

                linearLayout.addView(CrossDialog.buildSection(gameSection, this.activity));

            }

            {

                // Copied from recommendedGames, not from copy1, so this order is independent of
                // the previous section's shuffle.
                List<CrossAppInfo> copy2 = new ArrayList<CrossAppInfo>(recommendedGames);

                Collections.shuffle(copy2);

                GameSection gameSection = new GameSection("最新游戏", true, copy2);




                linearLayout.addView(CrossDialog.buildSection(gameSection, this.activity));

            }


            // Added only after all sections are attached to the column, making the column the
            // scroll view's sole child.
            this.scrollView.addView(linearLayout);
        }
    }
}
