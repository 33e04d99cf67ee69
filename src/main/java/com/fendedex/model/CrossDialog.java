/*
 * Full-screen dialog with two radio tabs that share one scroll view. The constructor inflates its
 * layout by resource name, makes the close control cancel the dialog, and gives each radio button
 * a tab listener. Each listener rebuilds the scroll view's content when its button becomes
 * checked. Checking the more-games button last fills the view as soon as the dialog opens.
 * buildSection is the helper the more-games tab uses to turn each GameSection into a column.
 */
package com.fendedex.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class CrossDialog extends FullScreenDialog {
    public CrossDialog(final Activity activity) {
        super(activity);
        // Layout and view IDs are looked up by name at runtime, so these names must exist in the
        // host app's package; getIdentifier returns 0 when no resource of that name and type
        // exists.
        setContentView(getResourceId(activity, "dssdk_cross", "layout"));
        RadioButton rbM = (RadioButton) findViewById(getResourceId(activity, "moregame_button", "id"));
        RadioButton rbR = (RadioButton) findViewById(getResourceId(activity, "reward_button", "id"));
        final ScrollView scrollView = (ScrollView) findViewById(getResourceId(activity, "view_data", "id"));
        findViewById(getResourceId(activity, "cross_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                cancel();
            }
        });

        rbM.setOnCheckedChangeListener(new MoreGamesTabListener(scrollView, activity));


        rbR.setOnCheckedChangeListener(new FreeRewardTabListener(scrollView, activity));


        // This runs after both listeners are attached, so the more-games listener fires and the
        // tab already has content when the dialog first appears.
        rbM.setChecked(true);


    }

    private static int getResourceId(Activity activity, String id, String type) {
        return activity.getResources().getIdentifier(id, type, activity.getPackageName());
    }

    /**
     * Builds a vertical column of an optional bold 18sp title, the game row, and a 1 px gray
     * divider. The title and divider appear only when showTitle is set. Margins are pixels: 40 on
     * the left and 20 above and below.
     */
    static View buildSection(GameSection section, Activity activity) {
        LinearLayout s1 = new LinearLayout(activity);
        s1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams s1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        s1Params.setMargins(40, 20, 0, 20);
        s1.setLayoutParams(s1Params);
        if (section.showTitle) {
            TextView title = new TextView(activity);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            title.setText(section.title);
            title.getPaint().setFakeBoldText(true);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, 0, 0, 20);
            title.setLayoutParams(titleParams);

            s1.addView(title);
        }
        s1.addView(new GameRow(activity, section.games));

        if (section.showTitle) {
            View line = new View(activity);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineParams.setMargins(0, 20, 0, 0);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(Color.GRAY);
            s1.addView(line);
        }
        return s1;
    }

}
