/*
 * Holds the player's current state as one of the int codes declared below; the value is static, so
 * every instance shares it, and each new instance resets it to noinitial.
 */
package in.renvalio.Yuki.tencent;

public class PlayState {
    public static int noinitial = 0;
    public static int initial = 1;
    public static int playing = 2;
    public static int pausing = 3;
    public static int adPlaying = 4;
    public static int adPausing = 5;
    public static int end = 6;

    private static int state;

    public PlayState() {
        state = PlayState.noinitial;
    }

    public int getplayerstate() {
        return state;
    }

    public void setplayerstate(int sta) {
        state = sta;
    }
}
