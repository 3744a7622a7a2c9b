package event;

/**
 * A Bluetooth HID state that HidManager posts sticky: 2 connected, 0 disconnected, -100 failed,
 * -101 unsupported.
 */
public class HidStateEvent {
    public int state;

    public HidStateEvent(int state) {
        this.state = state;
    }
}
