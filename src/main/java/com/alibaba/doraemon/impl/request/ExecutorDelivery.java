/*
 * Posts a request's outcome to a deliver thread obtained from RequestThreadFactory at IMMEDIATE
 * priority, or runs it on the calling thread when no such thread is available. Successful
 * responses go through deliver, which drops the result of a cancelled request. Errors reach
 * deliverError only if the request is not cancelled, and both paths then call finish.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Priority;

/**
 * Delivers results on the request library's deliver threads; a cancelled request gets nothing.
 */
public class ExecutorDelivery implements ResponseDelivery {

    @Override
    public void postResponse(final VolleyRequest<?> request, final VolleyResponse<?> response) {
        // Marked delivered at post time, before the task runs, so the request already counts as
        // delivered while the task waits for its thread.
        request.markDelivered();
        post(new Runnable() {
            @Override
            public void run() {
                deliver(request, response);
            }
        });
    }

    @Override
    public void postResponse(VolleyRequest<?> request, Runnable task) {
        // The task runs exactly as given; no cancel check or finish call is added around it.
        post(task);
    }

    @Override
    public void postError(final VolleyRequest<?> request, final VolleyError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverError(error);
                }
                request.finish("done");
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(VolleyRequest<T> request, VolleyResponse<?> response) {
        if (request.isCanceled()) {
            // A cancelled request still gets finish, with its own reason, so it is closed without
            // receiving a result.
            request.finish("canceled-at-delivery");
            return;
        }
        if (response.isSuccess()) {
            VolleyResponse<T> result = (VolleyResponse<T>) response;
            request.deliverResponse(result.statusCode, result.result, result.dataLength, result.headers);
        } else {
            request.deliverError(response.error);
        }
        request.finish("done");
    }

    private static void post(Runnable runnable) {
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getDeliverThread(Priority.IMMEDIATE);
        if (thread != null) {
            thread.start(runnable);
        } else {
            runnable.run();
        }
    }
}
