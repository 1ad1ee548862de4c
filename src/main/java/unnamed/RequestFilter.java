/*
 * Single-method hook that FilterChain calls with the current RequestContext.
 */
package unnamed;

public interface RequestFilter {

    void filter(RequestContext context);
}
