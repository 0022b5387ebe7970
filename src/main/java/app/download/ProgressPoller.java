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
            DownloadTracker.getHandler(owner).postDelayed(DownloadTracker.getProgressChecker(owner),
                    1000L);
        }
    }
}
