/*
 * Stands for the Mtop client SDK (mtopsdk): the HTTP method of an API call.
 */
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET,
    POST
}
