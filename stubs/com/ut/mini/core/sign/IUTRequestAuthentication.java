/*
 * Stand-in for the UT analytics SDK's request signing type.
 */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
