/*
 * Stands for the Mtop client SDK (mtopsdk): the base of a typed answer, whose "data" member
 * holds the API's payload.
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    public abstract Object getData();
}
