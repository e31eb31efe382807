/*
 * Carries one int progress that is fixed at construction and returned unchanged.
 */
package in.renvalio.Yuki.event.audio;

public class SeekCommand {
    private int progress;

    public SeekCommand(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
