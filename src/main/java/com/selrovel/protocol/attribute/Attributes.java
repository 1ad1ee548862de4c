/*
 * Typed keys that code attaches to requests through attr() and tests with hasAttr().
 * LWPConnection, for example, sets RETRY and checks SLAVER. Each key is made by
 * AttributeKey.valueOf from a string name, and its type parameter fixes the type of value stored
 * under it.
 */
package com.selrovel.protocol.attribute;

import com.selrovel.protocol.android.AuthResponse;
import com.selrovel.protocol.android.IoTaskExecutor;
import com.selrovel.protocol.android.RosterPushHandler;
import com.selrovel.protocol.connection.LWPConnection;

public interface Attributes {
	
	AttributeKey<AuthResponse> SEND_BY = AttributeKey.valueOf("sendBy");

	/**
	 * Dispatch in LWPConnection forwards only requests that carry this key; any others get an
	 * UNKNOWN reply.
	 */
	AttributeKey<Boolean> SLAVER = AttributeKey.valueOf("slaver");

    AttributeKey<LWPConnection.ConnectionType> CONNECTION_TYPE = AttributeKey.valueOf("connection-type");
	AttributeKey<Boolean> PRE_SLAVER =AttributeKey.valueOf("pre-slaver");
    
	AttributeKey<Boolean> REMOTE = AttributeKey.valueOf("remote");
    @Deprecated
	AttributeKey<Boolean> HEART_BEAT = AttributeKey.valueOf("heart-beat");

	AttributeKey<Boolean> WIFI_ONLY = AttributeKey.valueOf("wifi-only");

	/**
	 * Set to true by LWPConnection for UP_SMALL, UP_LARGE and DOWN_SMALL connections.
	 */
	AttributeKey<Boolean> RETRY = AttributeKey.valueOf("retry");
	
	AttributeKey<Boolean> ENCODE = AttributeKey.valueOf("encode");

	AttributeKey<Boolean> ZIP = AttributeKey.valueOf("zip");

	AttributeKey<Boolean> SKIP_ZIP = AttributeKey.valueOf("skip-zip");

	@Deprecated
	AttributeKey<IoTaskExecutor.NamedTask> CONNECTION_READ_TASK = AttributeKey.valueOf("conn-read");
	@Deprecated
    AttributeKey<IoTaskExecutor.NamedTask> CONNECTION_WRITE_TASK = AttributeKey.valueOf("conn-write");

	AttributeKey<IoTaskExecutor.NamedTask> TIMEOUT_TASK = AttributeKey.valueOf("task-timeout");

	/**
	 * These two keys store integers, unlike the boolean flags around them.
	 */
	AttributeKey<Integer> SIZE_OF_HEADER = AttributeKey.valueOf("header-size");
	AttributeKey<Integer> SIZE_OF_BODY = AttributeKey.valueOf("body-size");

    AttributeKey<Boolean> NO_AUTH = AttributeKey.valueOf("no-auth");

	/**
	 * Stores a RosterPushHandler; distinct from CONNECTION_TYPE, which stores a ConnectionType.
	 */
	AttributeKey<RosterPushHandler> CONNECT_TYPE = AttributeKey.valueOf("connect-type");

	AttributeKey<Boolean> NO_ACK = AttributeKey.valueOf("no-ack");

	AttributeKey<Boolean> ABANDON_NETWORK_FAILED = AttributeKey.valueOf("abandon-network-failed");

	AttributeKey<String> REQUEST_BIZ_NAME = AttributeKey.valueOf("req-biz-name");

	AttributeKey<Boolean> FROM_LOCAL = AttributeKey.valueOf("from-local");

	/**
	 * Stores a String value, not a boolean flag.
	 */
	AttributeKey<String> BACKGROUND = AttributeKey.valueOf("background");

}
