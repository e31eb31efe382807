/*
 * Wraps one boolean that defaults to false; with a getter and no setter, it changes only by means
 * other than its methods, such as deserialization.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class HomeGameCenterConfig implements Serializable{
    /**
     * 首页游戏中心的配置
     * true or false
     * 是true的时候不显示“游戏”
     */
    private boolean home_game_center_disable;

    public boolean isHome_game_center_disable() {
        return home_game_center_disable;
    }
}
