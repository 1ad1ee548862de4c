/*
 * Stands for the Mtop client SDK (mtopsdk): the server environments a client can be switched to.
 * Every one is served by the gateway.
 */
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST
}
