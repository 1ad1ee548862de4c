package unnamed;

/**
 * An IDL interface: ServiceLocator.getService gives the object that calls it on the server.
 */
public interface RpcService {
}
