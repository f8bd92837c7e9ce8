package com.example.bodymnq;

public interface MenuListener {
    /**
     * 菜单项点击: menu 为选中的菜单项, lastMenu 为上一个。
     */
    interface MainMenu {
        void onItemClick(String menu, String lastMenu);
    }
}
