/*
 * Passes an encrypted string to RxAppsFlyer.decryptString and returns its result unchanged.
 */
package it.company.api.hard;

public class CanvasApi {
    public static String decryptString(String encryptedString) {
        return RxAppsFlyer.decryptString(encryptedString);
    }
}
