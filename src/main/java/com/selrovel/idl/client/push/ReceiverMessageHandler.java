/*
 * Serves as the base class for push message handlers bound to a topic. Each instance registers
 * itself with PushHandlerRegistry during construction and exposes its payload type through
 * getReturnType. Subclasses process each message in onReceived.
 */
package com.selrovel.idl.client.push;

import com.selrovel.protocol.util.AndroidUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.PushHandlerRegistry;

public abstract class ReceiverMessageHandler<T> {

    private String topic;

    private Type type;

    @Deprecated
    public ReceiverMessageHandler(String aTopic) {
        // Reads the type argument from the runtime class's direct generic superclass. The subclass
        // must therefore extend ReceiverMessageHandler directly with a concrete type argument;
        // otherwise the cast or the index fails.
        ParameterizedType aType = (ParameterizedType) this.getClass().getGenericSuperclass();
        type = aType.getActualTypeArguments()[0];
        topic = aTopic;
        PushHandlerRegistry.INSTANCE.register((ReceiverMessageHandler<Object>) this);
        AndroidUtils.throwExceptionWhenInDebug(new String[]{
                "Please use constructor ReceiverMessageHandler(String topic, Class<T> clazz), topic ",
                topic});
    }

    public ReceiverMessageHandler(String aTopic, Class<T> clazz) {
        this.type = clazz;
        this.topic = aTopic;
        // Registration happens inside the base constructor, before any subclass constructor body
        // runs.
        PushHandlerRegistry.INSTANCE.register((ReceiverMessageHandler<Object>) this);
    }

    public String getTopic() {
        return topic;
    }


    public Type getReturnType() {
        return type;
    }


    public abstract void onReceived(T t, MessageCallback callback);


    public interface MessageCallback {

        void onStart();


        void onError(String reason);


        String getPayload();
    }
}
