package keyboard.theme.config;

/**
 * Package ids of the keyboard apps this theme works with.
 */
public final class KeyboardIds {
    /**
     * Package names, used as they are for lookups and in store links.
     */
    public static final String KEYBOARD_ID_UNIKEY = "com.example.keyboard.unikey";
    public static final String KEYBOARD_ID_UNIKEY_LED = "com.example.keyboard.unikey.led";
    public static final String KEYBOARD_ID_UNIKEY_OLD = "com.example.keyboard.unikey.old";

    private KeyboardIds() {
    }
}
