package msa.app.downloader;

/**
 * The error code doubles as a download status, such as 498 from validateDestination.
 */
public class DownloadException extends Exception {

    int errorCode;
    String errorMessage;

    public DownloadException(int errorCode, String message) {
        // Throwable's own message stays empty; getMessage is overridden to return errorMessage.
        super();
        this.errorCode = errorCode;
        this.errorMessage = message;
    }


    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the error message of this DownloadException. If there is no error
     * message, null is returned.
     *
     * @return the error message string of this DownloadException
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }

}
