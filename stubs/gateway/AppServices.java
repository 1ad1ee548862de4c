/*
 * Stands for the back-end servers (part of the gateway): registers the services of the app.
 */
package gateway;

final class AppServices {

    static void register(Gateway gateway) {
        new LoginServices(gateway).register();
        new UserServices(gateway).register();
        new CourseServices(gateway).register();
        new DeviceServices(gateway).register();
    }
}
