package in.renvalio.Yuki.event;

/**
 * Posted when a screen has loaded its data; carries the loaded object.
 */
public class DataLoadedEvent {
    private Object data;

    public DataLoadedEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
