package app.download;

public class ProgressPoller implements Runnable {

    public final DownloadTracker owner;

    public ProgressPoller(DownloadTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            DownloadTracker.updateProgress(owner);
        } finally {
            // stopProgressPolling clears polling, so a stopped loop posts no next check.
            if (owner.polling)
                DownloadTracker.getHandler(owner).postDelayed(DownloadTracker.getProgressChecker(owner),
                        1000L);
        }
    }
}
