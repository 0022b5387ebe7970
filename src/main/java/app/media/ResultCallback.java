package app.media;

/**
 * An interface which is used for results.
 */
public interface ResultCallback<Result> {
    /**
     * Called with the produced value, whose type each user chooses.
     */
    void onResult(Result result);
}
