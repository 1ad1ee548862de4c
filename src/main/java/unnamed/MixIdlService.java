package unnamed;

/**
 * An IDL interface of several back-end applications: ServiceLocator.getService gives the object that calls it on the server.
 */
public interface MixIdlService {
}
