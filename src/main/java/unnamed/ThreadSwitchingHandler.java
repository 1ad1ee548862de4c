/*
 * The invocation handler behind ProxyFactory proxies. Each call runs on the thread named by the
 * method's MethodDes annotation, or else on the handler's default thread. A call already on that
 * thread runs at once and returns the real result. Otherwise the call is posted to that thread's
 * handler, and the proxy returns null without waiting.
 */
package unnamed;

import com.alibaba.dingtalk.study.common.multiThread.MethodDes;
import com.alibaba.dingtalk.study.common.multiThread.TargetThread;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ThreadSwitchingHandler implements InvocationHandler {

    private Object target;

    private TargetThread targetThread;

    ThreadSwitchingHandler(TargetThread targetThread, Object target) {
        this.targetThread = targetThread;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        MethodDes methodDes = method.getAnnotation(MethodDes.class);
        if (methodDes != null) {
            TargetThread commandThread = methodDes.thread();
            if (commandThread != null) {
                return invokeOnThread(commandThread, target, method, args);
            }
        }
        return invokeOnThread(targetThread, target, method, args);
    }

    private Object invokeOnThread(TargetThread targetThread, final Object target, final Method method, final Object[] args) throws Throwable{
        Object result = null;
        // A posted call's return value is discarded, and any exception it throws is only printed.
        if (targetThread != null && targetThread.thread() != Thread.currentThread()) {
            targetThread.handler().post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Passing null as the thread makes the recursive call take the direct
                        // branch, so the posted task invokes the target instead of posting again.
                        invokeOnThread(null, target, method, args);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } else {
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so the proxy caller sees the target's own
                // exception.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
        return result;
    }
}
