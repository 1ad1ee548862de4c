/*
 * Stands for the back-end servers (part of the gateway): registers the services of the app.
 */
package gateway;

final class AppServices {

    static void register(Gateway gateway) {
        new UserServices(gateway).register();
        new CourseServices(gateway).register();
        new FileServices(gateway).register();
        new ConversationServices(gateway).register();
        new MtopServices(gateway).register();
        LiveServices.register(gateway);
        try {
            new NtpService(gateway).register();
        } catch (Exception e) {
            gateway.log("ntp: " + e);
        }
        AdService.register(gateway);
        AuthServices.register(gateway);
        new UploadServices(gateway).register();
        PlayInfoService.register(gateway);
        HttpDnsService.register(gateway);
    }
}
