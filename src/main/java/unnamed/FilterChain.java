/*
 * Keeps two ordered lists of request filters and runs each list, in the order its filters were
 * added, against one RequestContext. Registration is synchronized. The run methods iterate the
 * lists directly and catch nothing, so a filter that throws stops the filters after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FilterChain {

    private List<RequestFilter> beforeFilters = new ArrayList<>();
    private List<RequestFilter> afterFilters = new ArrayList<>();

    public FilterChain() {
        super();
    }

    public synchronized final void addBeforeFilter(RequestFilter requestFilter){
        beforeFilters.add(requestFilter);
    }

    public synchronized final void addAfterFilter(RequestFilter requestFilter){
        afterFilters.add(requestFilter);
    }

    public final void runBeforeFilters(RequestContext context) {
        for (RequestFilter requestFilter : beforeFilters) {
            requestFilter.filter(context);
        }
    }

    public final void runAfterFilters(RequestContext context) {
        for (RequestFilter requestFilter : afterFilters) {
            requestFilter.filter(context);
        }
    }


}
