/*
 * Inflates the attack layout, adds it to the content area and hands out its inner battle layout
 * for other code to fill; setVisibility shows or hides the whole page.
 */
package com.example.bodymnq.view;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.R;

/**
 * 战斗页: 战斗区是 AttackUnit.X × AttackUnit.Y 格(1:2)。打开游戏时显示的页。
 */
public class AttackView {
    private final ConstraintLayout page;
    private final ConstraintLayout attackLayout;

    public AttackView(ConstraintLayout content, Activity activity) {
        // Inflated with no parent, so it can be added to content by hand on the next line.
        page = activity.getLayoutInflater().inflate(R.layout.attack, null).findViewById(R.id.attack_main);
        content.addView(page);
        ViewUnit.SetLayoutParams(content, page);
        attackLayout = page.findViewById(R.id.attack_layout);
    }

    public ConstraintLayout getAttackLayout() {
        return attackLayout;
    }

    public void setVisibility(int visibility) {
        page.setVisibility(visibility);
    }
}
