/*
 * Request filter that adds the header "dt: p" to each request; one shared instance is exposed
 * through InstanceHolder.
 */
package unnamed;

public final class HeaderFilter implements RequestFilter {
    private HeaderFilter() {
    }

    public void filter(RequestContext context) {
        context.getRequestBuilder()
                .header("dt", "p");
    }
    public static final class InstanceHolder {
        private InstanceHolder() {
        }
        public static HeaderFilter INSTANCE = new HeaderFilter();
    }
}
