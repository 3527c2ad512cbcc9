/*
 * Holds the server's display name and website strings as static constants for other code to read.
 */
package net.runelite;

public final class ContentConstants {
    public static final String SERVER_NAME = "Velmoria";
    public static final String SERVER_WEBSITE = "https://velmoria.example";
    public static final String SERVER_WEBSITE_SHORT = "velmoria.example";

    private ContentConstants() {
        // Throwing here blocks instantiation, even by reflection.
        throw new UnsupportedOperationException();
    }
}
