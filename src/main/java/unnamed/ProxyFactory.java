/*
 * Wraps an object in a dynamic proxy over the interfaces its class declares directly, so every
 * call passes through ThreadSwitchingHandler. The default thread is Main unless the class carries
 * a ClassDes annotation. getOrCreateProxy keeps one proxy per target in a lock-guarded map until
 * removeProxy drops it, while createProxy always builds a new, uncached one.
 */
package unnamed;

import com.alibaba.dingtalk.study.common.multiThread.ClassDes;
import com.alibaba.dingtalk.study.common.multiThread.TargetThread;

import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class ProxyFactory {

    private final static HashMap<Object,Object> proxyCache = new HashMap<>();

    private final static Object lock = new Object();

    private ProxyFactory(){}

    public static <T>T createProxy(T target) {
        Class<?> cls = target.getClass();
        Class<?>[] interfaces = cls.getInterfaces();
        ClassDes classDes = cls.getAnnotation(ClassDes.class);
        TargetThread commandThread = TargetThread.Main;
        // Interfaces inherited only through a superclass are not counted, so such objects come
        // back unwrapped and run on the caller's thread.
        if (interfaces == null || interfaces.length == 0) {
            LiveLogger.log("[M] not has interface ");
            return target;
        }
        if (classDes != null) {
            commandThread = classDes.thread();
        }

        Object proxy = Proxy.newProxyInstance(
                cls.getClassLoader(),
                interfaces,
                new ThreadSwitchingHandler(commandThread, target));
        // Callers must assign the result to one of the target's interfaces, not to its concrete
        // class, or the cast fails at the call site.
        return (T) proxy;
    }

    public static <T>T getOrCreateProxy(T target) {
        Class<?> cls = target.getClass();
        Class<?>[] interfaces = cls.getInterfaces();

        if (interfaces == null || interfaces.length == 0) {
            LiveLogger.log("[M] not has interface ");
            return target;
        }

        synchronized (lock) {
            LiveLogger.log("[M] interface count:" + interfaces.length);
            // The HashMap is keyed by the target itself, so lookup uses its equals and hashCode,
            // and each entry keeps its target reachable until removeProxy is called.
            Object proxy = proxyCache.get(target);
            if(proxy == null){
                ClassDes classDes = cls.getAnnotation(ClassDes.class);
                TargetThread commandThread = TargetThread.Main;
                if (classDes != null) {
                    commandThread = classDes.thread();
                }
                proxy = Proxy.newProxyInstance(cls.getClassLoader(),
                        interfaces,
                        new ThreadSwitchingHandler(commandThread, target));
                proxyCache.put(target, proxy);
            }
            return (T) proxy;
        }
    }

    public static void removeProxy(Object target){
        synchronized (lock){
            proxyCache.remove(target);
            LiveLogger.log("[M] remove :" + proxyCache.size());
        }
    }
}
