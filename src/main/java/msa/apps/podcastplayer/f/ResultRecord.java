package msa.apps.podcastplayer.f;

import msa.apps.podcastplayer.changelog.MessageType;

public class ResultRecord {
    private final String name;
    private final int code;
    private final MessageType result;

    /**
     * Name, numeric code and changelog MessageType; the code gets no range check here.
     */
    public ResultRecord(String name, int code, MessageType result) {
        this.result = result;
        this.code = code;
        this.name = name;
    }

    public MessageType getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    // The name is the message shown, the code its snackbar duration, the result its type.

    public String getMessage() {
        return name;
    }

    public int getDuration() {
        return code;
    }

    public MessageType getType() {
        return result;
    }
}
