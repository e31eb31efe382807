/*
 * Tracks at most one game download at a time and starts it through DownloadGameService.
 * startDownload refuses with a toast while a status exists; otherwise it records a new status for
 * the game and launches the service with the link, tag and name. Progress calls write sizes into
 * that status, and remove clears it so another download can start. pause and resume post the same
 * event and differ only in the state code they store.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.data.DownloadGameStatus;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.event.DownloadGamePauseEvent;
import in.renvalio.Yuki.event.DownloadGameProgressEvent;
import in.renvalio.Yuki.service.DownloadGameService;

public class GameDownloadManager {
    private DownloadGameStatus downloadGameStatus;

    private static GameDownloadManager instance;


    public static synchronized GameDownloadManager getInstance() {
        if (instance == null) {
            instance = new GameDownloadManager();
        }
        return instance;
    }


    /**
     * Returns the status only for the game being tracked. Any other id, or no active download,
     * gives null.
     */
    public DownloadGameStatus getStatus(String gameId) {
        return downloadGameStatus != null && downloadGameStatus.getGameId().equals(gameId) ? downloadGameStatus : null;
    }

    public void startDownload(Context context, GamePromotion game) {
        // The status is set before the service starts, so a second call made straight after is
        // already refused.
        if (downloadGameStatus != null) {
            Toast.makeText(context, "要等之前的游戏下载完成哦 ~", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, DownloadGameService.class);
            intent.putExtra("url", game.getAndroidDownloadlink());
            intent.putExtra("game", game);
            DownloadGameStatus gameStatus = new DownloadGameStatus();
            gameStatus.setGameId(game.get_id());
            // 1: downloading
            gameStatus.setState(1);
            this.downloadGameStatus = gameStatus;

            // For example, game id 42 gives the tag "game_promotion/42".
            intent.putExtra("tag", "game_promotion/" + game.get_id());
            intent.putExtra("downloadName", game.getName());
            context.startService(intent);
        }


    }

    public void update(String gameId, DownloadGameProgressEvent event) {
        DownloadGameStatus status = getStatus(gameId);
        if (status != null) {
            status.setDownloadSize(event.getDownloadSize());
            status.setTotalSize(event.getTotalSize());
        }
    }


    public void remove() {
        downloadGameStatus = null;

    }

    /**
     * Updates the sizes without checking the game id, for callers that only know of the single
     * active download.
     */
    public void update(int total, int fileLength) {
        if (downloadGameStatus != null) {
            downloadGameStatus.setDownloadSize(total);
            downloadGameStatus.setTotalSize(fileLength);
        }
    }

    public void pause() {
        EventBus.getDefault().post(new DownloadGamePauseEvent());
        // 2: paused
        downloadGameStatus.setState(2);
    }

    /**
     * Posts the same DownloadGamePauseEvent as pause, so only the stored state tells the two
     * apart.
     */
    public void resume() {
        EventBus.getDefault().post(new DownloadGamePauseEvent());
        downloadGameStatus.setState(1);
    }

}
