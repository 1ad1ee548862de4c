package unnamed;

/**
 * Builds the course service at start, so its disk cache is open before the first screen asks.
 */
public final class Preloader {

    public static void preload() {
        LessonService service = LessonService.Holder.INSTANCE;
        LiveLogger.log("Preloader", "[preload]", service.getClass().getSimpleName());
    }
}
