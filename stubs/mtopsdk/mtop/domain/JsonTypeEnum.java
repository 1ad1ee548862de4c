/*
 * Stands for the Mtop client SDK (mtopsdk): the form the answer's JSON is asked in.
 */
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON("json"),
    ORIGINALJSON("originaljson");

    private final String type;

    JsonTypeEnum(String type) {
        this.type = type;
    }

    public String getJsonType() {
        return type;
    }
}
