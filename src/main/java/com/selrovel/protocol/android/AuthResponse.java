package com.selrovel.protocol.android;

/**
 * The value type of the SEND_BY request attribute.
 */
public class AuthResponse {
}
