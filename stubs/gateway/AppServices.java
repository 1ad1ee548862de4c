/*
 * Stands for the back-end servers (part of the gateway): registers the services of the app.
 */
package gateway;

final class AppServices {

    static void register(Gateway gateway) {
        PlayInfoService.register(gateway);
    }
}
